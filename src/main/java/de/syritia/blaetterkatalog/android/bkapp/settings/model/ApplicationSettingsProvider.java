package de.syritia.blaetterkatalog.android.bkapp.settings.model;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;

/**
 * Read-only application settings from the app's bk.properties asset, for getApplicationSetting.
 */
public class ApplicationSettingsProvider extends NmeSettingsProvider {

    public ApplicationSettingsProvider(AppModule pAppModule) {
        super(pAppModule, null);
    }
}
