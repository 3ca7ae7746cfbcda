/*
 * Tests how the settings module looks up a key: bk.properties, then the engine's preferences (mode
 * 1), then the app's (mode 0), and also the current display language's texts. Writes are not
 * visible until commitSettings, and a new SettingsModule reads back what was committed or removed.
 * getApplicationSetting answers from bk.properties only.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.daltarix.kiosk.makinggames.TestApp;
import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velritor.nme.ApplicationProperties;
import org.velritor.nme.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsModuleTest {

    private ISettingsModule mSettings;

    @Before
    public void startApp() {
        TestApp.start();
        mSettings = AppModule.getInstance().provideSettingsModule();
    }

    @Test
    public void firstProviderThatKnowsTheKeyAnswers() {
        // bk.properties, then the engine's preferences (mode 1) over it, then the app's (mode 0)
        assertEquals("bkbo", mSettings.getSetting("login.handler"));
        mSettings.putString("login.handler", "fromEngine", 1);
        mSettings.commitSettings();
        assertEquals("fromEngine", mSettings.getSetting("login.handler"));
        // The value is stored in quotes but comes back as fromApp, so surrounding quotes are
        // removed on reading.
        mSettings.putString("login.handler", "\"fromApp\"", 0);
        mSettings.commitSettings();
        assertEquals("fromApp", mSettings.getSetting("login.handler"));
        // the texts of the current display language
        assertEquals("Anmelden", mSettings.getSetting("login.fragment.btn.login"));
        assertEquals("fallback", mSettings.getSetting("no.such.key", "fallback"));
        // The one-argument form gives null for an unknown key.
        assertNull(mSettings.getSetting("no.such.key"));
    }

    @Test
    public void committedSettingsOutliveTheModuleAndRemovedOnesAreGone() throws Exception {
        mSettings.putString("test.app", "a", 0);
        mSettings.putString("test.engine", "b", 1);
        assertNull("not before commit", mSettings.getSetting("test.app"));
        mSettings.commitSettings();
        // A preference written directly through GameActivity after the commit is also found by a
        // new module under its plain key.
        GameActivity.setUserPreference("deviceToken", "token-1");

        ISettingsModule restarted = new SettingsModule(AppModule.getInstance());
        assertEquals("a", restarted.getSetting("test.app"));
        assertEquals("b", restarted.getSetting("test.engine"));
        assertEquals("token-1", restarted.getSetting("deviceToken"));

        // Removals also take a mode and only last once committed.
        restarted.removeString("test.app", 0);
        restarted.removeString("test.engine", 1);
        restarted.commitSettings();
        restarted = new SettingsModule(AppModule.getInstance());
        assertEquals("gone", restarted.getSetting("test.app", "gone"));
        assertEquals("gone", restarted.getSetting("test.engine", "gone"));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void anotherPersistenceModeThrows() {
        // Only modes 0 and 1 are used in these tests; mode 2 throws.
        mSettings.putString("test.key", "value", 2);
    }

    @Test
    public void applicationSettingsComeFromBkPropertiesAlone() {
        mSettings.putString("login.loginrequest.requestmethod", "get", 0);
        mSettings.commitSettings();
        // The app preference set just above is ignored. bk.properties holds "\"post\"", and
        // getApplicationSetting returns it unquoted.
        assertEquals("post", mSettings.getApplicationSetting("login.loginrequest.requestmethod", "get"));
        assertEquals("dflt", mSettings.getApplicationSetting("no.such.key", "dflt"));

        final ApplicationProperties properties = ApplicationProperties.getInstance(AppModule.getInstance().provideAppContext());
        assertEquals("\"post\"", properties.getProperty("login.loginrequest.requestmethod"));
        // The raw properties object returns the quotes as stored, and "" rather than null for a
        // missing key.
        assertEquals("", properties.getProperty("no.such.key"));
    }
}
