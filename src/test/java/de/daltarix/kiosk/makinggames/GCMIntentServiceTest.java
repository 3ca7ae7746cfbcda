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

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private GCMIntentService mService;
    private Context mContext;

    @Before
    public void startApp() {
        TestApp.start();
        mService = Robolectric.buildService(GCMIntentService.class).create().get();
        mContext = mService.getApplicationContext();
    }

    private Intent message(String text, String id) {
        return new Intent().putExtra("message", text).putExtra("message_id", id);
    }

    @Test
    public void aMessageIsNotifiedKeptAndOpensNotificationActivity() {
        mService.onMessage(mContext, message("New issue!", "42"));
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("Making Games", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New issue!", notification.extras.getString(Notification.EXTRA_TEXT));
        final Intent opens = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        final SharedPreferences kept = mContext.getSharedPreferences("de.syritia.blaetterkatalog.android.GCM", Context.MODE_PRIVATE);
        assertEquals("New issue!", kept.getString("GCM_MESSAGE", null));

        mService.onMessage(mContext, message("Not shown", "x"));
        mService.onMessage(mContext, message("Not shown", null));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("New issue!", kept.getString("GCM_MESSAGE", null));
    }

    @Test
    public void registrationIsStoredAndSentToThePushServer() throws Exception {
        final BackOfficeStub pushServer = TestApp.backOffice("anna", "secret");
        try {
            mService.onRegistered(mContext, "reg-1");
            assertEquals("reg-1", AppModule.getInstance().provideSettingsModule().getSetting("deviceToken"));
            assertTrue(pushServer.getRegistrationIds().contains("reg-1"));

            mService.onUnregistered(mContext, "reg-1");
            assertEquals("", AppModule.getInstance().provideSettingsModule().getSetting("deviceToken"));
            assertFalse(pushServer.getRegistrationIds().contains("reg-1"));
        } finally {
            pushServer.stop();
        }
    }
}
