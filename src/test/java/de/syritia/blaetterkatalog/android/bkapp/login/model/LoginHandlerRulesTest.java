/*
 * Tests the two login handlers against a local back office stub that knows one user and records
 * each request as "METHOD path?query body". The anonymous SettingsModule subclass makes
 * getApplicationSetting read from an in-test map, so each test chooses the request method and
 * udid/eid appending itself; unset keys fall back to the caller's default. The listener turns
 * every callback into a string in mHeard, so outcomes are compared as one list. mBase is the login
 * URL from the settings with "/login" removed, from which each test builds its own login and
 * logout URLs.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.daltarix.kiosk.makinggames.TestApp;
import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.SettingsModule;
import de.syritia.blaetterkatalog.stubs.BackOfficeStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHandlerRulesTest {

    private final Map<String, String> mApplicationSettings = new HashMap<>();
    private final List<String> mHeard = new ArrayList<>();
    private BackOfficeStub mBackOffice;
    private SettingsModule mSettings;
    private ILoginListener mListener;
    private BkboLoginHandler mHandler;
    /**
     * replace removes every "/login" in the URL, not only a trailing one.
     */
    private String mBase;

    @Before
    public void startApp() throws Exception {
        TestApp.start();
        mBackOffice = TestApp.backOffice("anna", "secret");
        mBase = AppModule.getInstance().provideSettingsModule().getSetting("url.login").replace("/login", "");
        mSettings = new SettingsModule(AppModule.getInstance()) {
            @Override
            public String getApplicationSetting(String pKey, String pDefaultValue) {
                return mApplicationSettings.containsKey(pKey) ? mApplicationSettings.get(pKey) : pDefaultValue;
            }
        };
        mHandler = new BkboLoginHandler(mSettings, AppModule.getInstance().provideLocalizationModule());
        mListener = new ILoginListener() {
            public void onLoginSuccess() { mHeard.add("login"); }
            public void onLoginFailure(String pErrorCode) { mHeard.add("login " + pErrorCode); }
            public void onLogoutSuccess() { mHeard.add("logout"); }
            public void onLogoutFailure(String pErrorCode) { mHeard.add("logout " + pErrorCode); }
        };
        // Only mHandler gets this listener here; the shelfmanager test adds it to its own handler.
        mHandler.addLoginListener(mListener);
    }

    @After
    public void stopBackOffice() {
        mBackOffice.stop();
    }

    @Test
    public void udidAndEidAreAppendedAndPostCarriesTheCredentials() {
        // "true" and "TRUE" both switch appending on, so the flags are read without regard to
        // case.
        mApplicationSettings.put("login.loginrequest.appendudid", "true");
        mApplicationSettings.put("login.loginrequest.appendeid", "TRUE");
        mHandler.setLoginUri(mBase + "/login");
        // With no requestmethod setting the request is a POST. The given udid goes into the query
        // as both udid and eid, and into the body with the credentials.
        mHandler.login("anna", "secret", "extra-udid");
        assertEquals("POST /bkbo/login?udid=extra-udid&eid=extra-udid name=anna&password=secret&udid=extra-udid", mBackOffice.requests.get(0));
        assertEquals("[login]", mHeard.toString());
    }

    @Test
    public void getSendsTheCredentialsInTheQueryBesideTheUrlsOwnUdid() {
        mApplicationSettings.put("login.loginrequest.requestmethod", "get");
        mApplicationSettings.put("login.loginrequest.appendudid", "true");
        mHandler.setLoginUri(mBase + "/login?udid=url-udid");
        mHandler.login("anna", "secret");
        // GET puts the credentials in the query after the URL's own udid and adds no second udid.
        assertEquals("GET /bkbo/login?udid=url-udid&name=anna&password=secret ", mBackOffice.requests.get(0));

        mHandler.setLogoutUri(mBase + "/logout");
        mHandler.logout("anna", "url-udid");
        assertEquals("GET /bkbo/logout?udid=url-udid&name=anna ", mBackOffice.requests.get(1));
        assertEquals("[login, logout]", mHeard.toString());

        // a second login and logout on the same handler send only their own values
        mHandler.login("bob", "pw");
        assertEquals("GET /bkbo/login?udid=url-udid&name=bob&password=pw ", mBackOffice.requests.get(2));
        // The logout URL carries no udid, so the udid sent is the one passed to logout, here
        // different from the login URL's.
        mHandler.logout("bob", "udid-2");
        assertEquals("GET /bkbo/logout?udid=udid-2&name=bob ", mBackOffice.requests.get(3));
    }

    @Test
    public void shelfmanagerRetriesAGetLoginWithTheNewCredentialsOnly() {
        mApplicationSettings.put("login.loginrequest.requestmethod", "get");
        final ShelfmanagerLoginHandler handler = new ShelfmanagerLoginHandler(mSettings);
        handler.addLoginListener(mListener);
        handler.setLoginUri(mBase + "/login");
        // The wrong password is reported as 401. The retry that follows must carry the new
        // password only, and, for this handler, no udid.
        handler.login("anna", "wrong");
        handler.login("anna", "secret");
        assertEquals("GET /bkbo/login?name=anna&password=secret ", mBackOffice.requests.get(1));
        assertEquals("[login 401, login]", mHeard.toString());
    }

    @Test
    public void withoutAnyUdidNothingIsSent() {
        mHandler.setLoginUri(mBase + "/login");
        mHandler.login("anna", "secret");
        mHandler.setLogoutUri(mBase + "/logout");
        mHandler.logout("anna");
        assertEquals("[login -1, logout -1]", mHeard.toString());
        assertTrue(mBackOffice.requests.isEmpty());
    }

    @Test
    public void responseHandlersReadTheErrorCode() {
        final LoginXmlResponseHandler login = new LoginXmlResponseHandler();
        // Cases in order: a code with spaces around it still reads as 401, bk_error takes
        // precedence over code, an error without a code gives -1, a logout error reports 404, and
        // a root without an error counts as logout success. The callbacks reach mListener because
        // each response is handled through mHandler.
        login.handleResponse(mHandler, "<root><error code=\" 401 \"/></root>");
        login.handleResponse(mHandler, "<root><error code=\"401\" bk_error=\"7\"/></root>");
        login.handleResponse(mHandler, "<root><error/></root>");
        new LogoutXmlResponseHandler().handleResponse(mHandler, "<root><error code=\"404\"/></root>");
        new LogoutXmlResponseHandler().handleResponse(mHandler, "<root/>");
        assertEquals("[login 401, login 7, login -1, logout 404, logout]", mHeard.toString());
    }
}
