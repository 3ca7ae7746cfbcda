/*
 * Receives the outcome of a login or logout, with an error code on failure.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

public interface ILoginListener {

    void onLoginSuccess();

    void onLoginFailure(String pErrorCode);

    void onLogoutSuccess();

    void onLogoutFailure(String pErrorCode);
}
