package de.daltarix.kiosk.makinggames;

public class MainActivity extends org.velritor.nme.GameActivity {
	private static MainActivity mSelf = null;
	
	/**
	 * Creates new instance.
	 */
	public MainActivity() {
		// Each construction overwrites mSelf, including NotificationActivity instances, so
		// getInstance returns the newest one.
		mSelf = this;
	}

	/**
	 * Returns instance of MainActivity.
	 * @return the most recently created instance, or null if none exists.
	 */
	public static MainActivity getInstance() {
		return mSelf;
	}
}
