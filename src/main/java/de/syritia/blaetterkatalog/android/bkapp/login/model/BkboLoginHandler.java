/*
 * Logs a user in and out against the login and logout URIs, sending a device id (udid) along with
 * the credentials. login and logout each check their input and build the request URL and body from
 * application settings. Each then runs a request task, waits for its result and hands the XML
 * reply to the response handler set in the constructor, which calls back into the success or
 * failure hooks. A successful login first fetches permissions and updates the localization target
 * group, and only then tells listeners.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.model.UrlHelper;
import de.syritia.blaetterkatalog.android.bkapp.localization.controller.ILocalizationModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class BkboLoginHandler extends AbstractLoginHandler {

	private static final String LOG_TAG = BkboLoginHandler.class
			.getSimpleName();

	private static final String PARAM_UDID = "udid";
	private static final String PARAM_EID = "eid";
	private static final String PARAM_USERNAME = "name";
	private static final String PARAM_PASSWORD = "password";

	private final ISettingsModule mSettingsModule;
	private final ILocalizationModule mLocalizationModule;

	public BkboLoginHandler(final ISettingsModule pSettingsModule,
			final ILocalizationModule pLocalizationModule) {
		this.mSettingsModule = pSettingsModule;
		this.mLocalizationModule = pLocalizationModule;
		// These handlers call the hooks on this instance, so the overridden handleLoginSuccess
		// below runs for every login the XML reply confirms.
		mLoginResponseHandler = new LoginXmlResponseHandler();
		mLogoutResponseHandler = new LogoutXmlResponseHandler();
	}

	@Override
	public void login(final String pUsername, final String pPassword,
			final String... pAdditional) {

		// Each check fails with code "-1" and returns before any request is made; an empty
		// password passes, and only null is rejected.
		if (mLoginUri == null || mLoginUri.isEmpty()) {
			handleLoginFailure("-1", "Login error: 'No loginUri provided.'");
			return;
		}

		if (pUsername == null || pUsername.isEmpty()) {
			handleLoginFailure("-1", "Login error: 'No username provided.'");
			return;
		}

		if (pPassword == null) {
			handleLoginFailure("-1", "Login error: 'No password provided.'");
			return;
		}

		// The fallback order is the URI's udid parameter, then the "bkudid" setting, then the
		// first extra argument; with none of them the login fails.
		String udid = getUdid(mLoginUri);
		if (udid == null && pAdditional != null && pAdditional.length > 0) {
			udid = pAdditional[0];
		}

		if (udid == null) {
			handleLoginFailure("-1", "Login error: 'No udid provided'.");
			return;
		}

		String loginUri = mLoginUri;
		// Example with udid "U": "/login?x=1" becomes "/login?x=1&udid=U", "/login" becomes
		// "/login?udid=U", and a URI that already carries udid is left as it is.
		if (mSettingsModule.getApplicationSetting("login.loginrequest.appendudid", "false").equalsIgnoreCase("true")) {
			
			
			if (!UrlHelper.urlHasQueryParam(loginUri, PARAM_UDID)
					&& UrlHelper.urlHasQuery(loginUri)) {
				
				loginUri += "&udid=" + udid;
			} else if (!UrlHelper.urlHasQueryParam(loginUri, PARAM_UDID)) {
				loginUri += "?udid=" + udid;
			}

		}
		
		if (mSettingsModule.getApplicationSetting("login.loginrequest.appendeid", "false").equalsIgnoreCase("true")) {

			if (!UrlHelper.urlHasQueryParam(loginUri, PARAM_EID)
					&& UrlHelper.urlHasQuery(loginUri)) {
				loginUri += "&eid=" + udid;
			} else if (!UrlHelper.urlHasQueryParam(loginUri, PARAM_EID)) {
				loginUri += "?eid=" + udid;
			}

		}


		// URLEncoder turns "p@ss word" into "p%40ss+word", so reserved characters in the
		// credentials cannot break the name=...&password=... pairs.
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

		// With "get" the credentials go into the query string; with the default "post" they stay
		// in the body, which also gets the udid, e.g. "name=bob&password=p%40ss&udid=U".
		if (mSettingsModule.getApplicationSetting("login.loginrequest.requestmethod", "post")
				.equalsIgnoreCase("get")) {
			if (UrlHelper.urlHasQuery(loginUri)) {
				loginUri += "&" + encodedData;
			} else {
				loginUri += "?" + encodedData;
			}
		} else {
			encodedData += "&" + PARAM_UDID + "=" + udid;
		}

		final LoginRequestTask task = new LoginRequestTask(this,
				mSettingsModule);
		String xmlResult = null;
		try {
			// get() blocks this thread until the task delivers its result; an interruption or a
			// failure inside the task becomes a login failure with code "-1". The body string is
			// passed in both modes.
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

		// A reply that is not null is judged only by the response handler, which picks success or
		// failure.
		if ( xmlResult != null ) {
			mLoginResponseHandler.handleResponse( this, xmlResult );
		} else {
			handleLoginFailure("-1", "There's no result");
		}
	}

	@Override
	public void logout(final String... pAdditional) {

		if (this.mLogoutUri == null || this.mLogoutUri.isEmpty()) {
			handleLogoutFailure("-1",
					"Logout error: 'Logout-URI is missing'.");
			return;
		}

		// Unlike login, the udid fallback for logout reads the second extra argument, because the
		// first one is the username.
		String udid = getUdid(mLogoutUri);
		if (udid == null && pAdditional != null && pAdditional.length > 1) {
			udid = pAdditional[1];
		}

		if (udid == null) {
			handleLogoutFailure("-1", "Logout error: 'No udid provided'.");
			return;
		}

		// The first extra argument, when given, overrides a name parameter found in the URI; a
		// missing name fails only when there are no extra arguments either.
		String username = UrlHelper.getQueryParam(mLogoutUri, PARAM_USERNAME);
		if (username == null && (pAdditional == null || pAdditional.length == 0)) {
			handleLogoutFailure("-1", "Logout error: 'Username is missing'.");
			return;
		} else if (pAdditional != null && pAdditional.length > 0) {
			username = pAdditional[0];
		}

		String postData = "";
		String logoutUri = mLogoutUri;
		// Example with udid "U" and user "bob" on "/logout": the separator gives "/logout?", then
		// "udid=U&" and "name=bob&" are appended, and the final cut removes the trailing "&",
		// giving "/logout?udid=U&name=bob".
		if (mSettingsModule.getApplicationSetting("login.loginrequest.requestmethod",
				"post").equalsIgnoreCase("get")) {
			if (UrlHelper.urlHasQuery(logoutUri)) {
				logoutUri += "&";
			} else {
				logoutUri += "?";
			}

			if (!UrlHelper.urlHasQueryParam(logoutUri, PARAM_UDID)) {
				logoutUri += PARAM_UDID + "=" + udid + "&";
			}

			if (!UrlHelper.urlHasQueryParam(logoutUri, PARAM_USERNAME)) {
				logoutUri += PARAM_USERNAME + "=" + username + "&";
			}

			// Drops the last character, which is the separator added last, whether "?" or "&".
			logoutUri = logoutUri.substring(0, logoutUri.length() - 1);
		} else {
			postData = PARAM_UDID + "=" + udid + "&" + PARAM_USERNAME + "="
					+ username;
		}

		final LogoutRequestTask task = new LogoutRequestTask(this,
				mSettingsModule);
		String xmlResult = null;
		try {
			xmlResult = task.execute(logoutUri, postData).get();
		} catch (final InterruptedException e) {
			handleLogoutFailure("-1",
					"Logout error: 'Logout-Thread interrupted'. " + e.getMessage());
			return;
		} catch (final ExecutionException e) {
			handleLogoutFailure("-1",
					"Logout error: 'Logout-Thread execution failed'. "
							+ e.getMessage());
			return;
		}

		if ( xmlResult != null ) {
			mLogoutResponseHandler.handleResponse( this, xmlResult );
		} else {
			handleLogoutFailure("-1", "No result for logout." );
		}
	}

	@Override
	protected void handleLoginSuccess() {

		Log.d( LOG_TAG, "Targetgroup-Preselection: " + mSettingsModule.getSetting( "feature.targetgroup.preselection", "false")+" Permissions-Url: " + mSettingsModule.getSetting("permissions.url"));

		// The target group is set from the first permission's group id, e.g. 42 becomes "42",
		// before the super call tells listeners, so they already see the new group; a null or
		// empty list leaves the group unchanged.
		final List<BkboPermission> permissions = LoginHelper
				.fetchBkboPermissions(mSettingsModule, mLocalizationModule);

		if (permissions != null && permissions.size() > 0) {
			mLocalizationModule.updateTargetgroupByGroupId(Long
					.toString(permissions.get(0).getGroupId()));
		}


		super.handleLoginSuccess();
	}

	/**
	 * Returns the URL's udid query parameter, else the "bkudid" setting, else null.
	 */
	private String getUdid(String url) {

		String udid;
		udid = UrlHelper.getQueryParam(url, PARAM_UDID);
		if (udid == null) {
			udid = mSettingsModule.getSetting("bkudid", null);
		}

		return udid;

	}

}
