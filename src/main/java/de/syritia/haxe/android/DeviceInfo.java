/*
 * Builds a JSON string with the device model, product, SDK level and OS version details, plus a
 * fixed app version, for callers that want device data as text.
 */
package de.syritia.haxe.android;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	public static String getDeviceInfos() {
		// Joins release, codename and incremental build with underscores, so 9, REL and 1234 give
		// 9_REL_1234.
		StringBuilder versionInfo = new StringBuilder();
		versionInfo.append( Build.VERSION.RELEASE );
		versionInfo.append( '_' );
		versionInfo.append( Build.VERSION.CODENAME );
		versionInfo.append( '_' );
		versionInfo.append( Build.VERSION.INCREMENTAL );

		JSONObject json = new JSONObject();
		try {
			json.put("device", Build.MODEL);
			json.put("product", Build.PRODUCT);
			json.put("sdkVersion", Build.VERSION.SDK_INT);
			json.put("systemVersion", versionInfo.toString());
			// TODO: do not use hard coded version!
			json.put("version", "4.4.1_7000047");
		} catch (JSONException e) {
			Log.e( DeviceInfo.class.getName(), "JSON error", e );
		}

		return json.toString();
	}

}
