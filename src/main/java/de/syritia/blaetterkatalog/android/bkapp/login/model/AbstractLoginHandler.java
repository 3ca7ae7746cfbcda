/*
 * Keeps a registry of login listeners and passes login and logout outcomes on to them, while
 * subclasses carry out login and logout against the URIs held here. A subclass checks its input
 * and sends its request. It then either calls the failure hooks directly or hands the reply text
 * to one of the two response handlers, which call back into the success or failure hooks below.
 * Listeners are told in the order they were added, and each hook writes the outcome to the log
 * first.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLoginHandler {

	

    private static final String LOG_TAG = "AbstractLoginHandler";

    /**
     * The order of registration is the order of notification, and duplicates are kept out by the
     * equals-based contains check in addLoginListener.
     */
    protected final List<ILoginListener> loginListener = new ArrayList<ILoginListener>();
    /**
     * Subclasses set these; the shown ones create XML handlers in their constructors, and those
     * handlers call the protected hooks of this class.
     */
    protected ILoginResponseHandler mLoginResponseHandler;
    protected ILogoutResponseHandler mLogoutResponseHandler;

    /**
     * Stays null until a setter is called; the shown subclasses report a failure while the URI
     * they need is null or empty.
     */
    protected String mLoginUri = null;
    protected String mLogoutUri = null;



    /**
     * Returns false when the listener is already present, so adding it twice still leaves one
     * entry that is told once.
     */
    public boolean addLoginListener( final ILoginListener pLoginListener ) {
        if ( !loginListener.contains( pLoginListener ) ) {
            return loginListener.add( pLoginListener );
        }

        return false;
    }


    /**
     * Returns false when the listener was never registered.
     */
    public boolean removeLoginListener( final ILoginListener pLoginListener ) {
        if ( loginListener.contains( pLoginListener ) ) {
            return loginListener.remove( pLoginListener );
        }

        return false;
    }


    /**
     * Handles a failure and notifies the listeners.
     */
    protected void handleLoginFailure( final String pErrorCode, final String pErrorMessage ) {
        Log.e( LOG_TAG, "Login failure with code: '" + pErrorCode + "' and message: '" + pErrorMessage + "'." );

        // Only the error code reaches listeners; the message goes to the log alone.
        for ( final ILoginListener curLoginListener : loginListener ) {
            curLoginListener.onLoginFailure( pErrorCode );

        }
    }


    /**
     * Handles a success and notifies the listeners.
     */
    protected void handleLoginSuccess() {
        Log.i( LOG_TAG, "Login success." );

        for ( final ILoginListener curLoginListener : loginListener ) {
            curLoginListener.onLoginSuccess();

        }
    }

    protected void handleLogoutFailure( final String pErrorCode, final String pErrorMessage ) {
        Log.e( LOG_TAG, "Logout failure with code: '" + pErrorCode + "' and message: '" + pErrorMessage + "'." );

        for ( final ILoginListener curLogoutListener : loginListener ) {
            curLogoutListener.onLogoutFailure( pErrorCode );

        }
    }

    protected void handleLogoutSuccess() {
        Log.i( LOG_TAG, "Logout success." );

        for ( final ILoginListener curLogoutListener : loginListener ) {
            curLogoutListener.onLogoutSuccess();

        }
    }

    public abstract void login( final String pUsername, final String pPassword, final String... pAdditional );

    public abstract void logout( final String... pAdditional );


    public String getLoginUri() {
        return mLoginUri;
    }


    public void setLoginUri( final String pLoginUri ) {
        mLoginUri = pLoginUri;
    }


    public String getLogoutUri() {
        return mLogoutUri;
    }


    public void setLogoutUri( final String pLogoutUri ) {
        mLogoutUri = pLogoutUri;
    }

}
