package de.syritia.blaetterkatalog.android.bkapp.localization.model;

/**
 * A target group of a catalog language, with its group id at the back office.
 */
public class TargetGroup extends LocalizationItem {

    private final String mGroupId;

    public TargetGroup(String pIdentifier, String pName, String pGroupId) {
        super(pIdentifier, pName);
        this.mGroupId = pGroupId;
    }

    public String getGroupId() {
        return mGroupId;
    }
}
