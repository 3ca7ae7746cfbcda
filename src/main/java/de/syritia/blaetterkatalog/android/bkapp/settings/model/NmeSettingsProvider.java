/*
 * Reads settings from the application properties of the engine library, looked up through the app
 * context on every call. A key counts as present only when its value is non-null and its text is
 * non-empty. For absent or empty keys, getAsString returns the default. The settings module passed
 * to the constructor is not kept.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.model;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

import org.velritor.nme.ApplicationProperties;

/**
 * Read-only settings from the app's bk.properties asset.
 */
public class NmeSettingsProvider implements ISettingsProvider {

    private final AppModule mAppModule;

    public NmeSettingsProvider(AppModule pAppModule, ISettingsModule pSettingsModule) {
        this.mAppModule = pAppModule;
    }

    @Override
    public boolean hasSettingsKey(String pKey) {
        final String myValue = ApplicationProperties.getInstance(mAppModule.provideAppContext()).getProperty(pKey);
        return myValue != null && !myValue.isEmpty();
    }

    @Override
    public String getAsString(String pKey, String pDefaultValue) {
        // The property is looked up twice, once for the check and once for the value.
        return hasSettingsKey(pKey) ? ApplicationProperties.getInstance(mAppModule.provideAppContext()).getProperty(pKey) : pDefaultValue;
    }
}
