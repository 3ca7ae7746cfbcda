/*
 * Staged writes to a settings store, made durable by commit.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.model;

public interface ISettingsPersistence {

    void putString(String pKey, String pValue);

    void removeString(String pKey);

    void commit();
}
