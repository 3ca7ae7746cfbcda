/*
 * Reads settings as texts of the localization module, using the key as the text id. A key counts
 * as present only when the translated text is non-null and non-empty. Each call translates afresh,
 * so a change of display language shows at the next lookup.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.model;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

/**
 * Read-only settings from the texts of the current display language.
 */
public class LocalizationSettingsProvider implements ISettingsProvider {

    private final AppModule mAppModule;

    public LocalizationSettingsProvider(AppModule pAppModule, ISettingsModule pSettingsModule) {
        this.mAppModule = pAppModule;
    }

    @Override
    public boolean hasSettingsKey(String pKey) {
        final String myText = mAppModule.provideLocalizationModule().translate(pKey);
        return myText != null && !myText.isEmpty();
    }

    @Override
    public String getAsString(String pKey, String pDefaultValue) {
        // The key is translated twice, once for the check and once for the value.
        return hasSettingsKey(pKey) ? mAppModule.provideLocalizationModule().translate(pKey) : pDefaultValue;
    }
}
