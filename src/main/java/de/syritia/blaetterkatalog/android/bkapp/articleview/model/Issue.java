/*
 * Mutable holder whose id is fixed: getArticles returns the live list, and DownloadXmlTask fills
 * it by adding to that list.
 */
package de.syritia.blaetterkatalog.android.bkapp.articleview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue of a summary, with its articles.
 */
public class Issue {

    private final String mId;
    private final List<Article> mArticles = new ArrayList<>();

    public Issue(String pId) {
        this.mId = pId;
    }

    public String getId() {
        return mId;
    }

    public List<Article> getArticles() {
        return mArticles;
    }
}
