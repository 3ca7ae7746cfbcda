/*
 * A settings facade that reads values from an ordered chain of providers and writes them through a
 * two-slot list of persistence back ends chosen by index. Both lists are built on first use, and
 * the persistence list reuses the provider instances from the read chain, so writes and reads
 * share the same objects. A read returns the value of the first provider that has the key, with
 * every double quote removed. Application settings come from one separate provider that is not
 * part of the chain.
 */
package de.syritia.blaetterkatalog.android.bkapp.settings.controller;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.app.exception.ModuleInitException;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.ApplicationSettingsProvider;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.HxSettingsProvider;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.ISettingsPersistence;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.ISettingsProvider;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.LocalizationSettingsProvider;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.MutablePreferencesSettingsProvider;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.NmeMutablePreferencesSettingsProvider;
import de.syritia.blaetterkatalog.android.bkapp.settings.model.NmeSettingsProvider;

import java.util.ArrayList;
import java.util.List;

public class SettingsModule implements ISettingsModule {

    private static final String LOG_TAG = SettingsModule.class.getSimpleName();

    private final AppModule mAppModule;

    /**
     * This provider is held apart from the chain and is used only by getApplicationSetting.
     */
    private ISettingsProvider mApplicationSettings;
    /**
     * The list order sets precedence: the first provider that reports a key supplies the value.
     */
    private List<ISettingsProvider> mSettingsProviderList;
    /**
     * Index 0 holds the MutablePreferencesSettingsProvider and index 1 the
     * NmeMutablePreferencesSettingsProvider; pPersistenceMode is an index into this list.
     */
    private List<ISettingsPersistence> mSettingsPersistenceList;

    public SettingsModule(AppModule pAppModule)
            throws ModuleInitException
    {
        // Every provider is built with the AppModule, so a missing one is rejected at construction
        // rather than on first lookup.
        if (pAppModule == null) {
            throw new ModuleInitException(LOG_TAG + " missing module-dependency: 'AppModule.'");
        }
        this.mAppModule = pAppModule;
    }

    @Override
    public void putString(String pKey, String pValue, int pPersistenceMode) {
        if (this.mSettingsPersistenceList == null) {
            setupSettingsPersistenceList();
        }
        // pPersistenceMode must be 0 or 1, the only indices the setup fills; any other value
        // throws IndexOutOfBoundsException from ArrayList.get.
        if (this.mSettingsPersistenceList.get(pPersistenceMode) != null) {
            this.mSettingsPersistenceList.get(pPersistenceMode).putString(pKey, pValue);
        }
    }

    @Override
    public void removeString(String pKey, int pPersistenceMode) {
        if (this.mSettingsPersistenceList == null) {
            setupSettingsPersistenceList();
        }
        if (this.mSettingsPersistenceList.get(pPersistenceMode) != null) {
            this.mSettingsPersistenceList.get(pPersistenceMode).removeString(pKey);
        }
    }

    @Override
    public void commitSettings() {
        if (mSettingsPersistenceList == null) {
            setupSettingsPersistenceList();
        }
        // Both back ends are committed, so writes made through either mode are persisted by one
        // call.
        for (ISettingsPersistence current : mSettingsPersistenceList) {
            current.commit();
        }
    }

    @Override
    public String getSetting(String pKey) {
        // With a null default, the result is null when no provider knows the key.
        return this.getSetting(pKey, null);
    }

    @Override
    public String getSetting(String pKey, String pDefaultValue) {
        if (this.mSettingsProviderList == null) {
            setupSettingsProviderList();
        }
        String result;
        for (ISettingsProvider curProvider : this.mSettingsProviderList) {
            // The first provider that has the key decides, even if it yields null; later providers
            // are not consulted. Quotes are stripped everywhere, for example "abc" becomes abc and
            // a"b becomes ab.
            if (curProvider.hasSettingsKey(pKey)) {
                result = curProvider.getAsString(pKey, pDefaultValue);
                if (result != null) {
                    result = result.replace("\"", "");
                }
                return result;
            }
        }
        // Reached only when no provider has the key; the default is returned as given, without
        // quote stripping.
        return pDefaultValue;
    }

    @Override
    public String getApplicationSetting(String pKey, String pDefaultValue) {
        if (this.mApplicationSettings == null) {
            setupApplicationSettingsProvider();
        }
        // The value is stripped of double quotes the same way as in getSetting.
        String result = this.mApplicationSettings.getAsString(pKey, pDefaultValue);
        if (result != null) {
            result = result.replace("\"", "");
        }
        return result;
    }

    private void setupApplicationSettingsProvider() {

        this.mApplicationSettings = new ApplicationSettingsProvider(this.mAppModule);
    }

    /**
     * The order of the adds is the lookup order; several providers also get this module, so they
     * can read other settings through it.
     */
    private void setupSettingsProviderList() {

        this.mSettingsProviderList = new ArrayList<>();
        this.mSettingsProviderList.add(new MutablePreferencesSettingsProvider(this.mAppModule, this));
        this.mSettingsProviderList.add(new NmeMutablePreferencesSettingsProvider(this.mAppModule));
        this.mSettingsProviderList.add(new NmeSettingsProvider(this.mAppModule, this));
        this.mSettingsProviderList.add(new LocalizationSettingsProvider(this.mAppModule, this));
        this.mSettingsProviderList.add(new HxSettingsProvider(this.mAppModule, this));
    }

    private void setupSettingsPersistenceList() {

        // Building the provider chain first lets the persistence list reuse those exact instances
        // instead of creating separate copies.
        if (this.mSettingsProviderList == null || this.mSettingsProviderList.size() == 0) {
            setupSettingsProviderList();
        }

        this.mSettingsPersistenceList = new ArrayList<>();
        boolean providerFound = false;
        for (ISettingsProvider curProvider : this.mSettingsProviderList) {
            if (curProvider instanceof MutablePreferencesSettingsProvider) {
                // add(0) on the empty list and later add(1) on a one-element list place the two
                // back ends at fixed indices; a fresh instance is created only if the chain lacks
                // that type.
                this.mSettingsPersistenceList.add(0, (MutablePreferencesSettingsProvider) curProvider);
                providerFound = true;
                break;
            }
        }
        if (!providerFound) {
            this.mSettingsPersistenceList.add(0, new MutablePreferencesSettingsProvider(this.mAppModule, this));
        }

        providerFound = false;
        for (ISettingsProvider curProvider : this.mSettingsProviderList) {
            if (curProvider instanceof NmeMutablePreferencesSettingsProvider) {
                this.mSettingsPersistenceList.add(1, (NmeMutablePreferencesSettingsProvider) curProvider);
                providerFound = true;
                break;
            }
        }
        if (!providerFound) {
            this.mSettingsPersistenceList.add(1, new NmeMutablePreferencesSettingsProvider(this.mAppModule));
        }
    }
}
