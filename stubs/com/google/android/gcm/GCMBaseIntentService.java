// Stand-in for the GCM client library's GCMBaseIntentService (not served by any registry here).
// It dispatches the GCM intents it receives to the four callbacks an app overrides.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    /**
     * senderIds is ignored in this stub, whereas the GCM library keeps the sender ids it is given.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.getStringExtra("error") != null) {
                onError(context, intent.getStringExtra("error"));
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(context, intent.getStringExtra("registration_id"));
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
