/*
 * Only the first issue element is read, and any failure, from the network, the parser or number
 * parsing, makes the whole result null rather than a partial issue.
 */
package de.syritia.blaetterkatalog.android.bkapp.articleview.model;

import android.os.AsyncTask;
import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.util.IOUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the summary XML at a url or file path, in the form ArticleListWriter writes, into an
 * Issue: execute(url).get() gives the first issue of the summary, or null where it can't be read.
 */
public class DownloadXmlTask extends AsyncTask<String, Void, Issue> {

    private static final String LOG_TAG = DownloadXmlTask.class.getSimpleName();

    @Override
    protected Issue doInBackground(String... pUrls) {
        InputStream myIn = null;
        try {
            // A string that contains :// is opened as a URL, anything else as a local file path.
            myIn = pUrls[0].contains("://") ? new URL(pUrls[0]).openStream() : new FileInputStream(pUrls[0]);
            final Element myIssueElement = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(myIn).getElementsByTagName("issue").item(0);
            final Issue myIssue = new Issue(myIssueElement.getAttribute("id"));
            final NodeList myArticles = myIssueElement.getElementsByTagName("article");
            // getElementsByTagName matches article elements at any depth below the issue, in
            // document order.
            for (int i = 0; i < myArticles.getLength(); i++) {
                final Element myArticle = (Element) myArticles.item(i);
                // A missing child element or a non-numeric value throws here and is caught below,
                // so one bad article drops the whole issue.
                myIssue.getArticles().add(new Article(Long.parseLong(myArticle.getAttribute("id")),
                        Integer.parseInt(getValue(myArticle, "page")), getValue(myArticle, "url"),
                        Integer.parseInt(getValue(myArticle, "readorder"))));
            }
            return myIssue;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not read the summary '" + pUrls[0] + "': " + e);
            return null;
        } finally {
            // Runs after both success and failure; myIn is still null here if opening failed.
            IOUtil.close(myIn);
        }
    }

    private static String getValue(Element pArticle, String pTag) {
        // Reads the value attribute of the first child element with that tag, so a page element
        // whose value is 7 gives "7".
        return ((Element) pArticle.getElementsByTagName(pTag).item(0)).getAttribute("value");
    }
}
