/*
 * Activity that push notifications open; it inherits MainActivity's behaviour unchanged.
 */
package de.syritia.haxe.android.gcm;

import de.daltarix.kiosk.makinggames.MainActivity;

public class NotificationActivity extends MainActivity {
}
