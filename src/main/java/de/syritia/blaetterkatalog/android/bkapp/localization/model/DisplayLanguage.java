package de.syritia.blaetterkatalog.android.bkapp.localization.model;

import java.util.Map;

/**
 * A language of the app's texts, with its texts by key.
 */
public class DisplayLanguage extends LocalizationItem {

    private final Map<String, String> mTexts;

    public DisplayLanguage(String pIdentifier, String pName, Map<String, String> pTexts) {
        super(pIdentifier, pName);
        this.mTexts = pTexts;
    }

    public Map<String, String> getTexts() {
        return mTexts;
    }
}
