/*
 * Tests ArticleViewModule with a summary XML of issue 7 holding two articles. The first test shows
 * the article fragment in the started app, checks which URL its web view loads, and closes it
 * through the toolbar to check the callback. The second test rewrites the summary for offline
 * reading and checks that bad paths change nothing.
 */
package de.syritia.blaetterkatalog.android.bkapp.articleview.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import de.daltarix.kiosk.makinggames.MainActivity;
import de.daltarix.kiosk.makinggames.TestApp;
import de.syritia.blaetterkatalog.android.bkapp.articleview.view.ArticleViewFragment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.velritor.nme.HaxeObject;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewModuleTest {

    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();

    private File mSummary;

    @Before
    public void writeSummary() throws Exception {
        // The summary sits in its own folder, which the offline rewrite uses as the base for the
        // local article paths.
        mSummary = new File(mFolder.newFolder("issue7"), "summary.xml");
        try (FileWriter out = new FileWriter(mSummary)) {
            // Articles 31 and 32 are on pages 4 and 9. Their read orders, 2 and 1, are the reverse
            // of their order in the file.
            out.write("<summary><issue id=\"7\">"
                    + "<article id=\"31\"><page value=\"4\"/><url value=\"http://localhost/a31.html\"/><readorder value=\"2\"/></article>"
                    + "<article id=\"32\"><page value=\"9\"/><url value=\"http://localhost/a32.html\"/><readorder value=\"1\"/></article>"
                    + "</issue></summary>");
        }
    }

    @Test
    public void closingTheArticleTellsTheCallbackItsPage() throws Exception {
        final MainActivity activity = TestApp.start();
        final List<String> calls = new ArrayList<>();
        final ArticleViewModule module = new ArticleViewModule();
        module.setArticleUri("http://localhost/a32.html");
        module.setArticleId("32");
        module.setSummaryUri(mSummary.getPath());
        // Each call to the Haxe layer is recorded as "function argument".
        module.setHxCallback(new HaxeObject() {
            @Override
            public Object call1(String function, Object arg0) {
                calls.add(function + " " + arg0);
                return null;
            }
        });
        // The fragment gets no arguments of its own and works only from what the module set.
        final ArticleViewFragment fragment = TestApp.show(activity, module.provideArticleViewFragment(), null);
        // View ids are found by resource name at run time, in the app's own package.
        final WebView webView = (WebView) fragment.getView().findViewById(
                activity.getResources().getIdentifier("articleview_fragment_webview", "id", activity.getPackageName()));
        // The web view must load the article URL set on the module.
        assertEquals("http://localhost/a32.html", shadowOf(webView).getLastLoadedUrl());

        final Toolbar toolbar = (Toolbar) fragment.getView().findViewById(
                activity.getResources().getIdentifier("articleview_fragment_toolbar", "id", activity.getPackageName()));
        // The toolbar's first child is clicked as the close action.
        toolbar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.isAdded());
        // Closing calls "notify" once with 9, the page of article 32, and then removes the
        // fragment.
        assertEquals("[notify 9]", calls.toString());
    }

    @Test
    public void offlineSummaryPointsAtTheLocalArticles() throws Exception {
        final ArticleViewModule module = new ArticleViewModule();
        // The file is rewritten in place, with no return value.
        module.modifyOfflineSummaryXml(mSummary.getPath());
        final String base = mSummary.getParent();
        // Each article's url is replaced by its folder path plus "/html/<id>.html", so article 31
        // points to base/html/31.html. All other attributes are kept. replaceFirst removes an XML
        // declaration that the rewrite may add.
        assertEquals("<summary><issue id=\"7\">"
                + "<article id=\"31\"><page value=\"4\"/><url value=\"" + base + "/html/31.html\"/><readorder value=\"2\"/></article>"
                + "<article id=\"32\"><page value=\"9\"/><url value=\"" + base + "/html/32.html\"/><readorder value=\"1\"/></article>"
                + "</issue></summary>", new String(Files.readAllBytes(mSummary.toPath()), "UTF-8").replaceFirst("^<\\?xml[^>]*>", ""));

        final File missing = new File(mSummary.getParent(), "missing.xml");
        // A missing file, a blank path and null must each return without an exception.
        module.modifyOfflineSummaryXml(missing.getPath());
        module.modifyOfflineSummaryXml(" ");
        module.modifyOfflineSummaryXml(null);
        // No call creates the missing file, and the rewritten summary is left in place.
        assertFalse(missing.exists());
        assertTrue(mSummary.exists());
    }
}
