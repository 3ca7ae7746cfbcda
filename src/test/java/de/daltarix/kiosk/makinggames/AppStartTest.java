/*
 * Checks that MainActivity starts and registers itself as the instance MainActivity.getInstance
 * returns. It also checks that a NotificationActivity started afterwards takes over that instance,
 * and that both windows are shown.
 */
package de.daltarix.kiosk.makinggames;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.syritia.haxe.android.gcm.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityAndNotificationActivityStart() {
        final MainActivity main = TestApp.start();
        assertSame(main, MainActivity.getInstance());
        assertTrue(main.getWindow().getDecorView().isShown());

        final NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // After the second activity starts, getInstance returns it and no longer returns the first
        // one.
        assertSame(opened, MainActivity.getInstance());
        assertTrue(opened.getWindow().getDecorView().isShown());
    }
}
