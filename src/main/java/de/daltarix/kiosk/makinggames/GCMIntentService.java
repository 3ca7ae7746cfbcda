package de.daltarix.kiosk.makinggames;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import de.syritia.haxe.android.gcm.NotificationActivity;
import de.syritia.haxe.android.gcm.ServerUtilities;

import org.velritor.nme.GameActivity;

/**
 * IntentService responsible for handling GCM messages (registration,
 * error, messages).
 */
public class GCMIntentService extends GCMBaseIntentService {

    /** Debug tag log messages. */
    private static final String LOG_TAG = "Haxalog";
    private static final boolean debug = false;

    /** Project id for GCM service api usage. */
    private static final String SENDER_ID = "";

    /**
     * Create new instance with project id.
     */
    public GCMIntentService() {
        super(SENDER_ID);
    }

    /**
     * Application specific error handling. Errors are ignored.
     * 
     * @param errorId
     *            Error framework identifier.
     */
    @Override
    protected void onError(final Context context, final String errorId) {
    }

    /**
     * Application specific message handling. The method creates the actual
     * notification, stores the message and passes it to the haxe layer.
     */
    @Override
    protected void onMessage(final Context context, final Intent intent) {
        // A missing or non-numeric message_id throws here, so nothing is shown, stored or passed
        // on for that message.
        try {
            final String message = intent.getStringExtra("message");
                // Also used as the notification id; a repeated id replaces the earlier
                // notification instead of adding one.
                final int message_id = Integer.parseInt(intent.getStringExtra("message_id"));

                final Intent resultIntent = new Intent(this, NotificationActivity.class);
                // The stack builder object will contain an artificial back stack for the started
                // Activity.
                final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(resultIntent);

                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, updated in place; each tap opens NotificationActivity.
                final PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        );

                final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // Auto cancel removes the notification once it is tapped.
                builder.setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message);
                final Notification notification = builder.build();
                nm.notify(message_id, notification);

                // Only the newest message is kept; each one overwrites GCM_MESSAGE. commit writes
                // synchronously before the haxe call.
                final SharedPreferences sharedPref = context.getSharedPreferences("de.syritia.blaetterkatalog.android.GCM",
                        Context.MODE_PRIVATE);

                final SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("GCM_MESSAGE", message);
                editor.commit();

                // Separate catch so a failing haxe callback keeps the notification and stored
                // message already made.
                try {
                    GameActivity.onGCMMessage(message);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception calling GameActivity onGCMMessage: " + e.getMessage());
                }

        } catch (Exception e) { Log.e(LOG_TAG, "Unable to notify: " + e.getMessage()); }
    }

    /**
     * Application specific service registration stuff.
     */
    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        GameActivity.setUserPreference("deviceToken", registrationId);
        // send registration id to server
        ServerUtilities.register(context, registrationId);
    }

    /**
     * Application specific service deregistration stuff.
     */
    @Override
    protected void onUnregistered(final Context context, final String registrationId) {
        // Unregistering sets deviceToken to an empty string rather than removing it.
        GameActivity.setUserPreference("deviceToken", "");
        // remove registration from the server
        ServerUtilities.unregister(context, registrationId);
    }

}
