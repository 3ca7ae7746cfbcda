/*
 * Parses DeviceInfo.getDeviceInfos() as JSON and checks its fields against android.os.Build, plus
 * a fixed version string.
 */
package de.syritia.haxe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceInfosDescribeTheDevice() throws Exception {
        final JSONObject infos = new JSONObject(DeviceInfo.getDeviceInfos());
        assertEquals(android.os.Build.MODEL, infos.getString("device"));
        assertEquals(android.os.Build.PRODUCT, infos.getString("product"));
        assertEquals(android.os.Build.VERSION.SDK_INT, infos.getInt("sdkVersion"));
        // Only the release and underscore prefix is checked, since the rest of the value is not
        // fixed here.
        assertTrue(infos.getString("systemVersion").startsWith(android.os.Build.VERSION.RELEASE + "_"));
        assertEquals("4.4.1_7000047", infos.getString("version"));
    }
}
