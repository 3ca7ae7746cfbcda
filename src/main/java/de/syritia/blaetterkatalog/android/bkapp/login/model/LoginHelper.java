package de.syritia.blaetterkatalog.android.bkapp.login.model;

import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.model.UrlHelper;
import de.syritia.blaetterkatalog.android.bkapp.localization.controller.ILocalizationModule;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.TargetGroup;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoginHelper {

    private static final String LOG_TAG = LoginHelper.class.getSimpleName();

    /**
     * @return the trimmed error code, or "-1" where there is none.
     */
    public static String sanitizeErrorCode(final String pErrorCode) {
        if (pErrorCode == null || pErrorCode.trim().isEmpty()) {
            return "-1";
        }
        return pErrorCode.trim();
    }

    /**
     * Asks the back office (setting permissions.url) for the permissions of the user logged in on
     * this device (setting bkudid), when the setting feature.targetgroup.preselection is true and
     * the device has a bkudid. The
     * answer, &lt;root&gt;&lt;permission groupid="..."/&gt;...&lt;/root&gt;, is kept for the groups
     * that the current catalog language has.
     *
     * @return the permissions, empty where there are none or the request failed.
     */
    public static List<BkboPermission> fetchBkboPermissions(final ISettingsModule pSettingsModule,
            final ILocalizationModule pLocalizationModule) {
        final List<BkboPermission> myPermissions = new ArrayList<>();
        String myUrl = pSettingsModule.getSetting("permissions.url");
        final String myUdid = pSettingsModule.getSetting("bkudid");
        if (!"true".equalsIgnoreCase(pSettingsModule.getSetting("feature.targetgroup.preselection", "false"))
                || myUrl == null || myUrl.isEmpty() || myUdid == null) {
            return myPermissions;
        }
        myUrl += (UrlHelper.urlHasQuery(myUrl) ? "&" : "?") + "udid=" + myUdid;
        try {
            final String myXml = new LoginRequestTask(null, pSettingsModule).execute(myUrl, null).get();
            if (myXml == null) {
                return myPermissions;
            }
            final NodeList myNodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("/root/permission", new InputSource(new StringReader(myXml)), XPathConstants.NODESET);
            for (int i = 0; i < myNodes.getLength(); i++) {
                final String myGroupId = ((Element) myNodes.item(i)).getAttribute("groupid");
                for (final TargetGroup myTargetGroup : pLocalizationModule.provideCurrentTargetGroups()) {
                    if (myTargetGroup.getGroupId().equals(myGroupId)) {
                        myPermissions.add(new BkboPermission(Long.parseLong(myGroupId)));
                    }
                }
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Could not fetch the permissions: " + e.getMessage());
        }
        return myPermissions;
    }
}
