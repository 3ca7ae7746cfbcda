/*
 * Contract for turning a logout reply text into an outcome on the given handler.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

public interface ILogoutResponseHandler {
    public void handleResponse( final AbstractLoginHandler pLoginHandler, final String pResponseText );
}
