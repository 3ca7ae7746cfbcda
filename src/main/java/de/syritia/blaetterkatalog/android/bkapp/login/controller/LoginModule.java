/*
 * Registers itself as a listener on the chosen handler, so the handler's callbacks decide the
 * logged-in state. login() only records the requested user and passes the credentials on, and
 * onLoginSuccess() later makes that user current. Logout likewise clears the user only on success.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.controller;

import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.login.model.AbstractLoginHandler;
import de.syritia.blaetterkatalog.android.bkapp.login.model.BkboLoginHandler;
import de.syritia.blaetterkatalog.android.bkapp.login.model.ILoginListener;
import de.syritia.blaetterkatalog.android.bkapp.login.model.ShelfmanagerLoginHandler;
import de.syritia.blaetterkatalog.android.bkapp.login.model.User;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

/**
 * Logs the user in and out through the login handler the setting login.handler names ("bkbo", the
 * default, or "shelfmanager"), with the urls of the settings url.login and url.logout, and keeps
 * the logged-in user.
 */
public class LoginModule implements ILoginListener {

    private static final String LOG_TAG = LoginModule.class.getSimpleName();

    private final ISettingsModule mSettingsModule;
    private final AbstractLoginHandler mLoginHandler;

    private User mCurrentUser;
    private User mRequestedUser;

    public LoginModule(final AppModule pAppModule) {
        this.mSettingsModule = pAppModule.provideSettingsModule();
        // Any value other than shelfmanager, in any letter case, selects the Bkbo handler, which
        // also needs the localization module.
        if ("shelfmanager".equalsIgnoreCase(mSettingsModule.getSetting("login.handler", "bkbo"))) {
            this.mLoginHandler = new ShelfmanagerLoginHandler(mSettingsModule);
        } else {
            this.mLoginHandler = new BkboLoginHandler(mSettingsModule, pAppModule.provideLocalizationModule());
        }
        this.mLoginHandler.addLoginListener(this);
    }

    public boolean isLoggedIn() {
        return mCurrentUser != null;
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public void login(final String pUsername, final String pPassword) {
        // Kept before the request so that onLoginSuccess() can adopt it; a later login()
        // overwrites it.
        mRequestedUser = new User(pUsername, pPassword);
        // The url is read on each call, so a changed setting applies to the next login.
        mLoginHandler.setLoginUri(mSettingsModule.getSetting("url.login"));
        mLoginHandler.login(pUsername, pPassword);
    }

    public void logout(final String pUsername, final String pUdid) {
        mLoginHandler.setLogoutUri(mSettingsModule.getSetting("url.logout"));
        mLoginHandler.logout(pUsername, pUdid);
    }

    @Override
    public void onLoginSuccess() {
        mCurrentUser = mRequestedUser;
    }

    @Override
    public void onLoginFailure(final String pErrorCode) {
        // Failures are only logged, and the current user, if any, stays as it was.
        Log.w(LOG_TAG, "Login refused, code " + pErrorCode);
    }

    @Override
    public void onLogoutSuccess() {
        mCurrentUser = null;
    }

    @Override
    public void onLogoutFailure(final String pErrorCode) {
        Log.w(LOG_TAG, "Logout refused, code " + pErrorCode);
    }
}
