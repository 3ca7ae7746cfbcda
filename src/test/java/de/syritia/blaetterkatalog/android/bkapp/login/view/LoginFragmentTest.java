/*
 * Robolectric tests for the login screen against a local back office stub that knows one user and
 * is given the group ids 99 and 12. Before each test the engine preference "bkudid" is set to
 * "device-1", and the expected requests show that value sent as udid. showLogin opens the screen
 * with or without the wizard flag, view finds a child by resource name, and logIn fills both
 * fields and clicks the login button. Results are read from the LoginModule that AppModule
 * provides, from the stub's recorded requests and from Robolectric's captured log.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.daltarix.kiosk.makinggames.MainActivity;
import de.daltarix.kiosk.makinggames.TestApp;
import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.login.controller.LoginModule;
import de.syritia.blaetterkatalog.stubs.BackOfficeStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.velritor.nme.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private MainActivity mActivity;
    private BackOfficeStub mBackOffice;

    @Before
    public void startApp() throws Exception {
        mActivity = TestApp.start();
        GameActivity.setUserPreference("bkudid", "device-1");
        mBackOffice = TestApp.backOffice("anna", "secret", 99, 12);
    }

    @After
    public void stopBackOffice() {
        mBackOffice.stop();
    }

    private LoginFragment showLogin(boolean wizard) {
        final Bundle args = new Bundle();
        args.putBoolean("argLoginIsWizard", wizard);
        return TestApp.show(mActivity, new LoginFragment(), args);
    }

    /**
     * The cast is unchecked. The caller picks the type, often explicitly as this.<EditText>view,
     * and a mismatch fails where the result is used.
     */
    private <T> T view(LoginFragment fragment, String name) {
        return (T) fragment.getView().findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
    }

    /**
     * Assertions follow the click directly, with no looper idling, so the tests expect the login
     * to have finished by then.
     */
    private void logIn(LoginFragment fragment, String username, String password) {
        this.<EditText>view(fragment, "login_fragment_edit_username").setText(username);
        this.<EditText>view(fragment, "login_fragment_edit_password").setText(password);
        this.<Button>view(fragment, "login_fragment_button_login").performClick();
    }

    @Test
    public void loginLocksTheScreenPreselectsTheTargetGroupAndLogoutClearsIt() {
        final LoginFragment fragment = showLogin(false);
        // Outside the wizard the layout is expected to contain the toolbar.
        assertTrue(view(fragment, "login_fragment_toolbar") != null);
        logIn(fragment, "anna", "secret");

        final LoginModule login = AppModule.getInstance().provideLoginModule();
        assertTrue(login.isLoggedIn());
        assertEquals("anna", login.getCurrentUser().getUsername());
        // The body carries the udid taken from the "bkudid" preference.
        assertEquals("POST /bkbo/login name=anna&password=secret&udid=device-1", mBackOffice.requests.get(0));
        // After login the username field is locked and logout is enabled.
        assertFalse(this.<EditText>view(fragment, "login_fragment_edit_username").isEnabled());
        assertTrue(this.<Button>view(fragment, "login_fragment_button_logout").isEnabled());
        // the back office permits groups 99 (unknown here) and 12
        assertEquals("12", AppModule.getInstance().provideLocalizationModule().getCurrentTargetGroup().getGroupId());

        this.<Button>view(fragment, "login_fragment_button_logout").performClick();
        assertFalse(login.isLoggedIn());
        // Logout empties the username field and unlocks it again.
        assertEquals("", this.<EditText>view(fragment, "login_fragment_edit_username").getText().toString());
        assertTrue(this.<EditText>view(fragment, "login_fragment_edit_username").isEnabled());
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldsSendNothing() {
        final LoginFragment fragment = showLogin(true);
        // Empty fields produce German error messages on both fields, and no request reaches the
        // stub.
        logIn(fragment, "", "");
        assertEquals("Bitte geben Sie Ihren Benutzernamen ein.", this.<EditText>view(fragment, "login_fragment_edit_username").getError().toString());
        assertEquals("Bitte geben Sie Ihr Passwort ein.", this.<EditText>view(fragment, "login_fragment_edit_password").getError().toString());
        assertTrue(mBackOffice.requests.isEmpty());

        logIn(fragment, "anna", "wrong");
        assertFalse(AppModule.getInstance().provideLoginModule().isLoggedIn());
        boolean codeReachedListener = false;
        // Scans the "LoginModule" log tag for the refusal line to confirm that the server's 401
        // reached the module's listener.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoginModule")) {
            codeReachedListener |= item.msg.equals("Login refused, code 401");
        }
        assertTrue(codeReachedListener);
    }

    @Test
    public void passwordForgottenOpensTheConfiguredUrl() {
        final LoginFragment fragment = showLogin(false);
        this.<Button>view(fragment, "login_fragment_button_pwforgotten").performClick();
        // The click must start an ACTION_VIEW activity for the configured password-forgotten URL.
        final Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://localhost:18765/bkbo/forgottenpw", started.getDataString());
    }

    @Test
    public void shelfmanagerConfigurationLogsInToo() {
        // Switching the handler in the app preferences (mode 0) takes effect after the commit. The
        // expected body then has no udid, unlike the default handler's.
        AppModule.getInstance().provideSettingsModule().putString("login.handler", "shelfmanager", 0);
        AppModule.getInstance().provideSettingsModule().commitSettings();
        logIn(showLogin(false), "anna", "secret");
        assertTrue(AppModule.getInstance().provideLoginModule().isLoggedIn());
        assertEquals("POST /bkbo/login name=anna&password=secret", mBackOffice.requests.get(0));
    }

    /** A login layout without the username field. */
    public static class LoginWithoutUsernameFragment extends LoginFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Lets the normal layout be built, then removes the username field from its parent.
            final View root = super.onCreateView(inflater, container, savedInstanceState);
            final View username = root.findViewById(getResources().getIdentifier("login_fragment_edit_username", "id", root.getContext().getPackageName()));
            ((ViewGroup) username.getParent()).removeView(username);
            return root;
        }
    }

    @Test
    public void logoutWorksInALayoutWithoutTheUsernameField() {
        final LoginModule login = AppModule.getInstance().provideLoginModule();
        // Logs in through the module before the screen exists, so the screen opens already logged
        // in.
        login.login("anna", "secret");
        final LoginFragment fragment = TestApp.show(mActivity, new LoginWithoutUsernameFragment(), new Bundle());
        this.<Button>view(fragment, "login_fragment_button_logout").performClick();
        assertFalse(login.isLoggedIn());
        // The name in the logout request comes from the logged-in user, since the field it could
        // be read from is gone.
        assertEquals("POST /bkbo/logout udid=device-1&name=anna", mBackOffice.requests.get(mBackOffice.requests.size() - 1));
    }
}
