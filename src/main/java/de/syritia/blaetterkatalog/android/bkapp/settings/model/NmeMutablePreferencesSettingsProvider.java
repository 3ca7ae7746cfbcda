package de.syritia.blaetterkatalog.android.bkapp.settings.model;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;

import org.velritor.nme.GameActivity;

/**
 * Settings in the engine's user preferences, the store GameActivity.setUserPreference writes
 * (persistence mode 1).
 */
public class NmeMutablePreferencesSettingsProvider extends MutablePreferencesSettingsProvider {

    public NmeMutablePreferencesSettingsProvider(AppModule pAppModule) {
        super(pAppModule, GameActivity.USER_PREFERENCES);
    }
}
