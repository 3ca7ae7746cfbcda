/*
 * Drives the app's GCM intent service as the GCM platform would. A broadcast with the package
 * category is sent, and the test checks it starts GCMIntentService with the same action. The
 * service then runs synchronously. The tests check notifications, the kept last message, the
 * stored device token and the push server's registration list.
 */
package de.daltarix.kiosk.makinggames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.stubs.BackOfficeStub;
import de.syritia.haxe.android.gcm.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private Context mContext;

    @Before
    public void startApp() {
        TestApp.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    /** Sends a GCM broadcast as GCM does, then runs the service that it started. */
    private void deliver(Intent broadcast) {
        mContext.sendBroadcast(broadcast.addCategory(mContext.getPackageName()));
        // Running the main looper lets the broadcast receiver handle the intent and start the
        // service.
        ShadowLooper.idleMainLooper();
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(broadcast.getAction(), started.getAction());
        // handleIntent runs the service's work at once on the test thread, so the assertions after
        // deliver see its effects.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    private Intent message(String text, String id) {
        // The message_id extra is the id the test later looks the notification up by.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text).putExtra("message_id", id);
    }

    private Intent registration(String key, String id) {
        // The key chooses the case: "registration_id" registers the id, and "unregistered" removes
        // it.
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(key, id);
    }

    @Test
    public void aMessageIsNotifiedKeptAndOpensNotificationActivity() {
        deliver(message("Heft 3 ist da", "3"));
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message with id "3" is expected as notification 3.
        final Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("Making Games", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heft 3 ist da", notification.extras.getString(Notification.EXTRA_TEXT));
        final Intent opens = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        // The service keeps the last shown message text in its own preferences file under
        // GCM_MESSAGE.
        final SharedPreferences kept = mContext.getSharedPreferences("de.syritia.blaetterkatalog.android.GCM", Context.MODE_PRIVATE);
        assertEquals("Heft 3 ist da", kept.getString("GCM_MESSAGE", null));

        // A non-numeric id and a missing id must both be ignored. No second notification appears,
        // and the kept text stays the same.
        deliver(message("Not shown", "x"));
        deliver(message("Not shown", null));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Heft 3 ist da", kept.getString("GCM_MESSAGE", null));
    }

    @Test
    public void registrationIsStoredAndSentToThePushServer() throws Exception {
        // The server answers on the port of the configured login URL and records the registration
        // ids it receives.
        final BackOfficeStub pushServer = TestApp.backOffice("anna", "secret");
        try {
            deliver(registration("registration_id", "reg-1"));
            assertEquals("reg-1", AppModule.getInstance().provideSettingsModule().getSetting("deviceToken"));
            assertTrue(pushServer.getRegistrationIds().contains("reg-1"));

            deliver(registration("unregistered", "reg-1"));
            // After unregistering, the token is stored as an empty string, not removed.
            assertEquals("", AppModule.getInstance().provideSettingsModule().getSetting("deviceToken"));
            assertFalse(pushServer.getRegistrationIds().contains("reg-1"));
        } finally {
            pushServer.stop();
        }
    }
}
