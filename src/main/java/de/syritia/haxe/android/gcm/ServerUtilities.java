/*
 * Posts a device's registration id to the push server. The server's base URL comes from the
 * application properties, and the path chooses register or unregister. Every failure is logged and
 * not thrown, so callers get no result and cannot tell success from failure. The connection is
 * always disconnected at the end.
 */
package de.syritia.haxe.android.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.velritor.nme.ApplicationProperties;

/**
 * Tells the app's push server (bk.properties: gcm.server.url) of a device's GCM registration id:
 * a POST of regId to &lt;url&gt;/register or &lt;url&gt;/unregister.
 */
public final class ServerUtilities {

    private static final String LOG_TAG = "Haxalog";

    public static void register(final Context context, final String regId) {
        post(context, "/register", regId);
    }

    public static void unregister(final Context context, final String regId) {
        post(context, "/unregister", regId);
    }

    private static void post(final Context context, final String path, final String regId) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL raises MalformedURLException, which is an IOException, so the catch
            // below logs it like a network error.
            connection = (HttpURLConnection) new URL(ApplicationProperties.getInstance(context).getProperty("gcm.server.url") + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            final OutputStream out = connection.getOutputStream();
            // The id is form-encoded, so "a b" is sent as "regId=a+b".
            out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the request. The status is logged but not
            // checked, so an error answer is not treated as a failure.
            Log.i(LOG_TAG, "Push server answered " + connection.getResponseCode() + " for " + path);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Push server not reached for " + path + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
