package de.syritia.blaetterkatalog.android.bkapp.articleview.model;

/**
 * An article of an issue: its catalog page, its url and its place in the reading order.
 */
public class Article {

    private final long mId;
    private final int mPage;
    private String mUrl;
    private final int mReadorder;

    public Article(long pId, int pPage, String pUrl, int pReadorder) {
        this.mId = pId;
        this.mPage = pPage;
        this.mUrl = pUrl;
        this.mReadorder = pReadorder;
    }

    public long getId() {
        return mId;
    }

    public int getPage() {
        return mPage;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String pUrl) {
        this.mUrl = pUrl;
    }

    public int getReadorder() {
        return mReadorder;
    }
}
