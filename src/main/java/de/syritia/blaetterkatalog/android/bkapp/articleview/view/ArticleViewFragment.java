/*
 * Gets its layout and views by name at runtime through getIdentifier in mPackageName, so an
 * unknown resource name leaves the fragment without a view, a toolbar action or a loaded page. The
 * caller must set the article url before the view is created. The summary url and article id serve
 * only getPageString(), which reads the summary through DownloadXmlTask to find the article's
 * page.
 */
package de.syritia.blaetterkatalog.android.bkapp.articleview.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.syritia.blaetterkatalog.android.bkapp.app.exception.InvalidFragmentArgumentsException;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.Article;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.DownloadXmlTask;
import de.syritia.blaetterkatalog.android.bkapp.articleview.model.Issue;
import de.syritia.blaetterkatalog.android.bkapp.wizard.model.AbstractWizardFragment;

import java.util.concurrent.ExecutionException;

/**
 * Shows an article's url in a web view, below a toolbar whose close icon closes the screen. It is
 * set up through its setters, not through arguments.
 */
public class ArticleViewFragment extends AbstractWizardFragment {

    private static final String LOG_TAG = ArticleViewFragment.class.getSimpleName();

    private static final String VIEW_ID = "articleview_fragment";
    private static final String VIEW_TOOLBAR_ID = "articleview_fragment_toolbar";
    private static final String VIEW_WEBVIEW_ID = "articleview_fragment_webview";

    /**
     * Read once, in onViewCreated; setting it later does not reload the web view.
     */
    private String mInitialArticleUrl;
    /**
     * Stays 0 unless set, and getPageString() then looks for an article whose id is 0.
     */
    private long mInitialArticleId;
    private String mInitialSummaryUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getIdentifier returns 0 for an unknown name; then nothing is inflated and null is
        // returned.
        final int myViewId = getResources().getIdentifier(VIEW_ID, "layout", mPackageName);
        return myViewId != 0 ? inflater.inflate(myViewId, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View myToolbar = view.findViewById(getResources().getIdentifier(VIEW_TOOLBAR_ID, "id", mPackageName));
        // instanceof also rejects null, which findViewById returns where the id is not found.
        if (myToolbar instanceof Toolbar) {
            ((Toolbar) myToolbar).setNavigationIcon(getResources().getIdentifier("close", "drawable", mPackageName));
            ((Toolbar) myToolbar).setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through the inherited removeFromParent().
                    removeFromParent();
                }
            });
        }
        final View myWebView = view.findViewById(getResources().getIdentifier(VIEW_WEBVIEW_ID, "id", mPackageName));
        if (myWebView instanceof WebView && mInitialArticleUrl != null) {
            ((WebView) myWebView).loadUrl(mInitialArticleUrl);
        }
    }

    /**
     * Nothing to check, because the fragment is set up by its setters and not by arguments.
     */
    @Override
    protected void validateArguments() throws InvalidFragmentArgumentsException {
    }

    public void setInitialArticleUrl(String pArticleUrl) {
        this.mInitialArticleUrl = pArticleUrl;
    }

    public void setInitialArticleId(long pArticleId) {
        this.mInitialArticleId = pArticleId;
    }

    public void setInitialSummaryUrl(String pSummaryUrl) {
        this.mInitialSummaryUrl = pSummaryUrl;
    }

    /**
     * @return the catalog page of the shown article, read from the summary; null where the summary
     *         can't be read or does not hold the article.
     */
    public String getPageString() {
        try {
            // get() blocks the calling thread until the download and parse finish, and each call
            // builds a new task and reads the summary again. A null summary url fails inside the
            // task, which then yields null.
            final Issue myIssue = new DownloadXmlTask().execute(mInitialSummaryUrl).get();
            if (myIssue != null) {
                for (Article myArticle : myIssue.getArticles()) {
                    // Example: an id of 42 that matches an article on page 7 returns "7"; with no
                    // match the loop ends and null is returned.
                    if (myArticle.getId() == mInitialArticleId) {
                        return String.valueOf(myArticle.getPage());
                    }
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            Log.e(LOG_TAG, "Could not read the summary: " + e.getMessage());
        }
        return null;
    }
}
