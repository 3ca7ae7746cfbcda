/*
 * Logs a user in by sending name and password to the login URI and judging the XML reply, with no
 * device id involved. Input checks fail early with code "-1" and the credentials are URL-encoded.
 * The request method setting decides whether they also go into the query string. The request
 * task's result is awaited before the XML handler reports success or failure. Logout sends no
 * request and reports success to listeners at once.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

public class ShelfmanagerLoginHandler extends AbstractLoginHandler {

	private static final String PARAM_USERNAME = "name";
	private static final String PARAM_PASSWORD = "password";

	private final ISettingsModule mSettingsModule;

	public ShelfmanagerLoginHandler(final ISettingsModule pSettingsModule) {
		this.mSettingsModule = pSettingsModule;
		mLoginResponseHandler = new LoginXmlResponseHandler();
		mLogoutResponseHandler = new LogoutXmlResponseHandler();
	}

	@Override
	public void login(final String pUsername, final String pPassword,
			final String... pAdditional) {

		if (mLoginUri == null || mLoginUri.isEmpty()) {
			handleLoginFailure("-1", "Login error: 'No loginUri provided.'");
			return;
		}

		if (pUsername == null || pUsername.isEmpty()) {
			handleLoginFailure("-1", "Login error: 'No username provided.'");
			return;
		}

		// An empty password passes, and only null fails.
		if (pPassword == null) {
			handleLoginFailure("-1", "Login error: 'No password provided.'");
			return;
		}

		String encodedUser;
		String encodedPwd;
		try {
			encodedUser = URLEncoder.encode(pUsername, "UTF-8");
			encodedPwd = URLEncoder.encode(pPassword, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			handleLoginFailure("-1",
					"Login-error: 'Could not encode credentials in UTF-8'.");
			return;
		}

		String encodedData = PARAM_USERNAME + "=" + encodedUser + "&"
				+ PARAM_PASSWORD + "=" + encodedPwd;

		String loginUri = mLoginUri;
		// With "get", "/login" becomes "/login?name=bob&password=p%40ss" and "/login?x=1" gets
		// "&name=..." appended; the test is a plain search for "?" anywhere in the URI.
		if (mSettingsModule.getApplicationSetting("login.loginrequest.requestmethod",
				"post").equalsIgnoreCase("get")) {
			if (loginUri.contains("?")) {
				loginUri += "&" + encodedData;
			} else {
				loginUri += "?" + encodedData;
			}
		}

		final LoginRequestTask task = new LoginRequestTask(this,
				mSettingsModule);
		String xmlResult = null;
		try {
			// get() blocks until the task finishes; the encoded credentials are passed as the
			// second argument whatever the method is.
			xmlResult = task.execute(loginUri, encodedData).get();
		} catch (final InterruptedException e) {
			handleLoginFailure("-1",
					"Login error: 'Login-Thread interrupted'. " + e.getMessage());
			return;
		} catch (final ExecutionException e) {
			handleLoginFailure("-1",
					"Login error: 'Login-Thread execution failed'. "
							+ e.getMessage());
			return;
		}

		if (xmlResult == null) {
			return;
		}

		// The handler calls back into handleLoginSuccess or handleLoginFailure on this instance.
		mLoginResponseHandler.handleResponse(this, xmlResult);
	}

	@Override
	public void logout(final String... pAdditional) {
		// No server call is made; listeners get onLogoutSuccess at once, and any extra arguments
		// are ignored.
		handleLogoutSuccess();
	}

}
