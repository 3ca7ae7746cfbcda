package de.syritia.blaetterkatalog.android.bkapp.login.model;

import android.os.AsyncTask;
import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends a request of a login handler: execute(url, data). The data goes as the body of a POST,
 * unless it is empty or the application setting login.loginrequest.requestmethod is "get": then
 * the url, which the handler built with the data, is fetched with GET. The result is the response
 * text, or null where the request failed.
 */
public class LoginRequestTask extends AsyncTask<String, Void, String> {

    private static final String LOG_TAG = LoginRequestTask.class.getSimpleName();

    private final ISettingsModule mSettingsModule;

    public LoginRequestTask(final AbstractLoginHandler pLoginHandler, final ISettingsModule pSettingsModule) {
        this.mSettingsModule = pSettingsModule;
    }

    @Override
    protected String doInBackground(final String... pParams) {
        final String myData = pParams.length > 1 ? pParams[1] : null;
        final boolean myPost = myData != null && !myData.isEmpty()
                && !mSettingsModule.getApplicationSetting("login.loginrequest.requestmethod", "post").equalsIgnoreCase("get");
        HttpURLConnection myConnection = null;
        try {
            myConnection = (HttpURLConnection) new URL(pParams[0]).openConnection();
            if (myPost) {
                myConnection.setDoOutput(true);
                myConnection.setRequestMethod("POST");
                myConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final OutputStream myOut = myConnection.getOutputStream();
                myOut.write(myData.getBytes("UTF-8"));
                myOut.close();
            }
            final Scanner myScanner = new Scanner(myConnection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return myScanner.hasNext() ? myScanner.next() : "";
        } catch (final IOException e) {
            Log.e(LOG_TAG, "Request to '" + pParams[0] + "' failed: " + e.getMessage());
            return null;
        } finally {
            if (myConnection != null) {
                myConnection.disconnect();
            }
        }
    }
}
