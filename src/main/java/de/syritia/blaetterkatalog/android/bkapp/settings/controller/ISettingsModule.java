/*
 * Settings: staged writes per persistence mode, one commit, reads with optional defaults, and
 * separate application-setting lookups.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.controller;

public interface ISettingsModule {

    void putString(String pKey, String pValue, int pPersistenceMode);

    void removeString(String pKey, int pPersistenceMode);

    void commitSettings();

    String getSetting(String pKey);

    String getSetting(String pKey, String pDefaultValue);

    String getApplicationSetting(String pKey, String pDefaultValue);
}
