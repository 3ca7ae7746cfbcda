package de.daltarix.kiosk.makinggames;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.stubs.BackOfficeStub;

import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts the app as the host does and puts screens into it as the Haxe layer does.
 */
public final class TestApp {

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static <T extends Fragment> T show(MainActivity activity, T fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** The back-office stand-in, on the port of the app's configured login url. */
    public static BackOfficeStub backOffice(String username, String password, long... groupIds) throws Exception {
        return new BackOfficeStub(new URL(AppModule.getInstance().provideSettingsModule().getSetting("url.login")).getPort(),
                username, password, groupIds);
    }
}
