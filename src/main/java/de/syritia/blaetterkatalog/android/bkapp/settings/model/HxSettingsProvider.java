/*
 * Reads settings from the meta-data bundle of the manifest's application element. Each lookup asks
 * the package manager afresh, so nothing is cached. A key counts as present only when its value is
 * non-null and its text is non-empty. Any meta-data type is turned to text, so an integer entry of
 * 5 reads as "5". The settings module passed to the constructor is not kept.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

/**
 * Read-only settings from the meta-data entries of the manifest's application element.
 */
public class HxSettingsProvider implements ISettingsProvider {

    private static final String LOG_TAG = HxSettingsProvider.class.getSimpleName();

    private final AppModule mAppModule;

    public HxSettingsProvider(AppModule pAppModule, ISettingsModule pSettingsModule) {
        this.mAppModule = pAppModule;
    }

    @Override
    public boolean hasSettingsKey(String pKey) {
        // An empty value counts as absent here, so getAsString then returns the default.
        final String myValue = getMetaData(pKey);
        return myValue != null && !myValue.isEmpty();
    }

    @Override
    public String getAsString(String pKey, String pDefaultValue) {
        // The meta-data is read twice, once for the check and once for the value.
        return hasSettingsKey(pKey) ? getMetaData(pKey) : pDefaultValue;
    }

    private String getMetaData(String pKey) {
        final Context myContext = mAppModule.provideAppContext();
        try {
            final Bundle myMetaData = myContext.getPackageManager()
                    .getApplicationInfo(myContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null is returned both when the application has no meta-data bundle and when the key
            // is missing from it.
            return myMetaData == null || myMetaData.get(pKey) == null ? null : String.valueOf(myMetaData.get(pKey));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Could not read the manifest's meta-data: " + e.getMessage());
            return null;
        }
    }
}
