/*
 * Contract for a module that hands out the article view fragment and takes the article uri,
 * article id, summary uri and a HaxeObject callback, and is asked to modify an offline summary XML
 * by its url.
 */
package de.syritia.blaetterkatalog.android.bkapp.articleview.controller;

import de.syritia.blaetterkatalog.android.bkapp.articleview.view.ArticleViewFragment;

import org.velritor.nme.HaxeObject;

public interface IArticleViewModule {

    ArticleViewFragment provideArticleViewFragment();

    void modifyOfflineSummaryXml(String pOfflineSummaryUrl);

    void setArticleUri(String pArticleUri);

    void setArticleId(String pArticleId);

    void setSummaryUri(String pSummaryUri);

    void setHxCallback(HaxeObject pHxCallback);
}
