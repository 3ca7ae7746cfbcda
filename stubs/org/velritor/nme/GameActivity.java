// Stand-in for NME's GameActivity, the engine activity that hosts the Haxe layer. The engine is
// not rebuilt: this activity draws nothing of its own, keeps the engine's user preferences and
// takes the calls the app's Java side makes on it.
package org.velritor.nme;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class GameActivity extends FragmentActivity {

    /** Name of the SharedPreferences file that holds the engine's user preferences. */
    public static final String USER_PREFERENCES = "nmeUserPreferences";

    private static GameActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /** Stores a value in the engine's user preferences. */
    public static void setUserPreference(String inName, String inValue) {
        activity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(inName, inValue).commit();
    }

    /** Hands a push message on to the Haxe layer; there is none here, so it is only logged. */
    public static void onGCMMessage(String message) {
        Log.i("GameActivity", "GCM message for the Haxe layer: " + message);
    }
}
