/*
 * Contract for turning a login reply text into an outcome on the given handler.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

public interface ILoginResponseHandler {
    public void handleResponse( final AbstractLoginHandler pLoginHandler, final String pResponseText );
}
