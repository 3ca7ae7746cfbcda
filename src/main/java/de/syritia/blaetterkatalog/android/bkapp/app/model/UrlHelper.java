package de.syritia.blaetterkatalog.android.bkapp.app.model;

import android.net.Uri;

public class UrlHelper {

    public static boolean urlHasQuery(String pUrl) {
        return pUrl != null && Uri.parse(pUrl).getQuery() != null;
    }

    public static boolean urlHasQueryParam(String pUrl, String pParam) {
        return getQueryParam(pUrl, pParam) != null;
    }

    /**
     * @return the decoded value of the query parameter, or null where the url has none of that name.
     */
    public static String getQueryParam(String pUrl, String pParam) {
        return pUrl == null ? null : Uri.parse(pUrl).getQueryParameter(pParam);
    }
}
