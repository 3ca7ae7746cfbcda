package de.syritia.blaetterkatalog.android.bkapp.login.model;

/**
 * A permission the back office grants the logged-in user: a target group, by its group id.
 */
public class BkboPermission {

    private final long mGroupId;

    public BkboPermission(final long pGroupId) {
        this.mGroupId = pGroupId;
    }

    public long getGroupId() {
        return mGroupId;
    }
}
