/*
 * Reads and writes string settings in a named SharedPreferences file. Writes go to one lazily
 * created editor, which collects them until commit() writes them synchronously and discards it.
 * Reads go straight to the preferences, so they see only committed values. The write methods and
 * commit share the object's lock, so a put cannot land in an editor that is being committed.
 * Subclasses choose another file through the protected constructor.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.model;

import android.content.Context;
import android.content.SharedPreferences;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

/**
 * Settings in the app's own SharedPreferences (persistence mode 0). Changes are collected and
 * written by commit().
 */
public class MutablePreferencesSettingsProvider implements ISettingsProvider, ISettingsPersistence {

    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public MutablePreferencesSettingsProvider(AppModule pAppModule, ISettingsModule pSettingsModule) {
        // Package name plus "_preferences" is the file name Android uses for an app's default
        // shared preferences.
        this(pAppModule, pAppModule.provideAppContext().getPackageName() + "_preferences");
    }

    protected MutablePreferencesSettingsProvider(AppModule pAppModule, String pPreferencesName) {
        this.mPreferences = pAppModule.provideAppContext().getSharedPreferences(pPreferencesName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasSettingsKey(String pKey) {
        // Any stored type counts as present here, not only strings.
        return mPreferences.contains(pKey);
    }

    @Override
    public String getAsString(String pKey, String pDefaultValue) {
        // SharedPreferences.getString throws ClassCastException if the key holds a value that is
        // not a string.
        return mPreferences.getString(pKey, pDefaultValue);
    }

    @Override
    public synchronized void putString(String pKey, String pValue) {
        editor().putString(pKey, pValue);
    }

    @Override
    public synchronized void removeString(String pKey) {
        editor().remove(pKey);
    }

    @Override
    public synchronized void commit() {
        // With nothing staged, commit does nothing and writes no file.
        if (mEditor != null) {
            mEditor.commit();
            // Dropping the editor makes the next put start a fresh one, so changes are never
            // committed twice.
            mEditor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}
