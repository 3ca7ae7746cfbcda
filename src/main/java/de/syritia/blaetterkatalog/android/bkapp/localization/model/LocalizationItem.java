package de.syritia.blaetterkatalog.android.bkapp.localization.model;

/**
 * An entry of the localization data: an identifier and the name shown in the lists.
 */
public abstract class LocalizationItem {

    private final String mIdentifier;
    private final String mName;

    protected LocalizationItem(String pIdentifier, String pName) {
        this.mIdentifier = pIdentifier;
        this.mName = pName;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getName() {
        return mName;
    }
}
