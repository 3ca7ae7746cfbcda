/*
 * Read access to one source of string settings, with default fallback.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.model;

public interface ISettingsProvider {

    boolean hasSettingsKey(String pKey);

    String getAsString(String pKey, String pDefaultValue);
}
