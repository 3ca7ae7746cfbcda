/*
 * Parses the localization asset once, on the first call that needs it, and then answers lookups
 * and changes from lists held in memory: display languages, and catalog languages with their
 * target groups. Every public getter goes through load(), and each successful setter updates its
 * field and writes the item's identifier to the settings module, which load() reads back on the
 * next start. Setters accept only instances from the loaded lists, because LocalizationItem
 * defines no equals and contains() compares references.
 */
package de.syritia.blaetterkatalog.android.bkapp.localization.controller;

import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.CatalogLanguage;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.DisplayLanguage;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.LocalizationItem;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.TargetGroup;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display languages, catalog languages and their target groups from the asset "localization.json".
 * The current choices are kept as settings (persistence mode 0); the first entry of each list is
 * the default.
 */
public class LocalizationModule implements ILocalizationModule {

    private static final String LOG_TAG = LocalizationModule.class.getSimpleName();
    private static final String DATA_ASSET = "localization.json";

    /**
     * Keys under which save() stores identifiers and load() reads them back; load() therefore
     * calls find() with pByName false for them.
     */
    static final String KEY_DISPLAY_LANGUAGE = "localization.displaylanguage";
    static final String KEY_CATALOG_LANGUAGE = "localization.cataloglanguage";
    static final String KEY_TARGET_GROUP = "localization.targetgroup";

    private final AppModule mAppModule;

    /**
     * Null until load() runs and never null afterwards; the lists are empty where the asset could
     * not be read.
     */
    private List<DisplayLanguage> mDisplayLanguages;
    private List<CatalogLanguage> mCatalogLanguages;
    /**
     * Null only where the matching list is empty, or, for the target group, where the current
     * catalog language has no groups.
     */
    private DisplayLanguage mCurrentDisplayLanguage;
    private CatalogLanguage mCurrentCatalogLanguage;
    private TargetGroup mCurrentTargetGroup;

    public LocalizationModule(AppModule pAppModule) {
        this.mAppModule = pAppModule;
    }

    private synchronized void load() {
        // The lists are assigned before parsing, so a call that re-enters load() on the same
        // thread (the lock is reentrant) returns here at once and sees the state built so far
        // instead of loading twice. A failed parse is not retried either.
        if (mDisplayLanguages != null) {
            return;
        }
        mDisplayLanguages = new ArrayList<>();
        mCatalogLanguages = new ArrayList<>();
        try {
            // The \A delimiter makes next() return the whole asset as one string. A missing key
            // throws JSONException; entries added before the failure stay, and the later ones are
            // dropped.
            final JSONObject myData = new JSONObject(new Scanner(mAppModule.provideAppContext().getAssets().open(DATA_ASSET), "UTF-8").useDelimiter("\\A").next());
            final JSONArray myDisplayLanguages = myData.getJSONArray("displayLanguages");
            for (int i = 0; i < myDisplayLanguages.length(); i++) {
                final JSONObject myLanguage = myDisplayLanguages.getJSONObject(i);
                final Map<String, String> myTexts = new HashMap<>();
                final JSONObject myJsonTexts = myLanguage.getJSONObject("texts");
                for (Iterator<String> myKeys = myJsonTexts.keys(); myKeys.hasNext(); ) {
                    final String myKey = myKeys.next();
                    myTexts.put(myKey, myJsonTexts.getString(myKey));
                }
                mDisplayLanguages.add(new DisplayLanguage(myLanguage.getString("id"), myLanguage.getString("name"), myTexts));
            }
            final JSONArray myCatalogLanguages = myData.getJSONArray("catalogLanguages");
            for (int i = 0; i < myCatalogLanguages.length(); i++) {
                final JSONObject myLanguage = myCatalogLanguages.getJSONObject(i);
                final List<TargetGroup> myGroups = new ArrayList<>();
                final JSONArray myJsonGroups = myLanguage.getJSONArray("targetGroups");
                for (int j = 0; j < myJsonGroups.length(); j++) {
                    final JSONObject myGroup = myJsonGroups.getJSONObject(j);
                    myGroups.add(new TargetGroup(myGroup.getString("id"), myGroup.getString("name"), myGroup.getString("groupId")));
                }
                mCatalogLanguages.add(new CatalogLanguage(myLanguage.getString("id"), myLanguage.getString("name"), myGroups));
            }
        } catch (IOException | JSONException e) {
            // Only logged: the lists keep what was parsed before the failure, possibly nothing,
            // and the defaults below then come out null.
            Log.e(LOG_TAG, "Could not read " + DATA_ASSET + ": " + e.getMessage());
        }
        // The defaults are set before the saved choices are read: reading a setting asks the
        // LocalizationSettingsProvider, which translates through this module.
        mCurrentDisplayLanguage = find(mDisplayLanguages, null, false);
        mCurrentCatalogLanguage = find(mCatalogLanguages, null, false);
        mCurrentTargetGroup = mCurrentCatalogLanguage == null ? null : find(mCurrentCatalogLanguage.getTargetGroups(), null, false);

        final ISettingsModule mySettings = mAppModule.provideSettingsModule();
        // A null setting makes find() return the first entry, the same as the default; an
        // identifier no longer in the asset gives null, which keeps the default.
        final DisplayLanguage mySavedDisplayLanguage = find(mDisplayLanguages, mySettings.getSetting(KEY_DISPLAY_LANGUAGE), false);
        if (mySavedDisplayLanguage != null) {
            mCurrentDisplayLanguage = mySavedDisplayLanguage;
        }
        final CatalogLanguage mySavedCatalogLanguage = find(mCatalogLanguages, mySettings.getSetting(KEY_CATALOG_LANGUAGE), false);
        if (mySavedCatalogLanguage != null) {
            mCurrentCatalogLanguage = mySavedCatalogLanguage;
            // A saved catalog language resets the group to that language's first group, since the
            // earlier default belonged to the first language.
            mCurrentTargetGroup = find(mySavedCatalogLanguage.getTargetGroups(), null, false);
        }
        // provideCurrentTargetGroups() re-enters load(), which returns at once, and yields the
        // groups of the catalog language just chosen, so a saved identifier that this language
        // lacks gives null and its first group stays.
        final TargetGroup mySavedTargetGroup = find(provideCurrentTargetGroups(), mySettings.getSetting(KEY_TARGET_GROUP), false);
        if (mySavedTargetGroup != null) {
            mCurrentTargetGroup = mySavedTargetGroup;
        }
    }

    /**
     * @return the item whose name (pByName) or identifier is pValue; with pValue null, the first
     *         item; null where there is none.
     */
    private static <T extends LocalizationItem> T find(List<T> pItems, String pValue, boolean pByName) {
        // Returns the first match in list order, so later duplicates are never found. Example:
        // items de and en; pValue null gives de, pValue "en" with pByName false gives en, and "fr"
        // gives null.
        for (T myItem : pItems) {
            if (pValue == null || pValue.equals(pByName ? myItem.getName() : myItem.getIdentifier())) {
                return myItem;
            }
        }
        return null;
    }

    private void save(String pKey, LocalizationItem pItem) {
        final ISettingsModule mySettings = mAppModule.provideSettingsModule();
        // Stores the identifier, not the name, and commits at once, so each change is persisted on
        // its own.
        mySettings.putString(pKey, pItem.getIdentifier(), 0);
        mySettings.commitSettings();
    }

    @Override
    public List<DisplayLanguage> provideDisplayLanguages() {
        load();
        return mDisplayLanguages;
    }

    @Override
    public DisplayLanguage getCurrentDisplayLanguage() {
        load();
        return mCurrentDisplayLanguage;
    }

    @Override
    public DisplayLanguage findDisplayLanguageByName(String pName) {
        // A null name is turned away here because find() treats null as a request for the first
        // item.
        return pName == null ? null : find(provideDisplayLanguages(), pName, true);
    }

    @Override
    public boolean setCurrentDisplayLanguage(DisplayLanguage pDisplayLanguage) {
        // Reference check: a DisplayLanguage built elsewhere with the same identifier is refused,
        // and nothing is saved.
        if (!provideDisplayLanguages().contains(pDisplayLanguage)) {
            return false;
        }
        mCurrentDisplayLanguage = pDisplayLanguage;
        save(KEY_DISPLAY_LANGUAGE, pDisplayLanguage);
        return true;
    }

    @Override
    public List<CatalogLanguage> provideCatalogLanguages() {
        load();
        return mCatalogLanguages;
    }

    @Override
    public CatalogLanguage getCurrentCatalogLanguage() {
        load();
        return mCurrentCatalogLanguage;
    }

    @Override
    public CatalogLanguage findCatalogLanguageByName(String pName) {
        return pName == null ? null : find(provideCatalogLanguages(), pName, true);
    }

    /**
     * The current target group stays where the new language has a group with its identifier, else
     * the new language's first group becomes current.
     */
    @Override
    public boolean setCurrentCatalogLanguage(CatalogLanguage pCatalogLanguage) {
        if (!provideCatalogLanguages().contains(pCatalogLanguage)) {
            return false;
        }
        mCurrentCatalogLanguage = pCatalogLanguage;
        save(KEY_CATALOG_LANGUAGE, pCatalogLanguage);
        // Example: the current group is g2; a new language with groups g1 and g2 keeps its own g2,
        // one with g1 and g3 switches to g1, and one with no groups leaves no current group.
        TargetGroup myTargetGroup = null;
        if (mCurrentTargetGroup != null) {
            myTargetGroup = find(pCatalogLanguage.getTargetGroups(), mCurrentTargetGroup.getIdentifier(), false);
        }
        mCurrentTargetGroup = myTargetGroup != null ? myTargetGroup : find(pCatalogLanguage.getTargetGroups(), null, false);
        // The group is saved together with the language so that load() can restore a matching
        // pair; with no group nothing is written and the previously saved group identifier stays
        // in the settings.
        if (mCurrentTargetGroup != null) {
            save(KEY_TARGET_GROUP, mCurrentTargetGroup);
        }
        return true;
    }

    @Override
    public List<TargetGroup> provideCurrentTargetGroups() {
        final CatalogLanguage myCatalogLanguage = getCurrentCatalogLanguage();
        // A fresh empty list where there is no catalog language; otherwise the language's own
        // list, not a copy.
        return myCatalogLanguage == null ? new ArrayList<TargetGroup>() : myCatalogLanguage.getTargetGroups();
    }

    @Override
    public TargetGroup getCurrentTargetGroup() {
        load();
        return mCurrentTargetGroup;
    }

    @Override
    public TargetGroup findTargetGroupByName(String pName) {
        return pName == null ? null : find(provideCurrentTargetGroups(), pName, true);
    }

    @Override
    public boolean setCurrentTargetGroup(TargetGroup pTargetGroup) {
        if (!provideCurrentTargetGroups().contains(pTargetGroup)) {
            return false;
        }
        mCurrentTargetGroup = pTargetGroup;
        save(KEY_TARGET_GROUP, pTargetGroup);
        return true;
    }

    @Override
    public String translate(String pKey) {
        final DisplayLanguage myDisplayLanguage = getCurrentDisplayLanguage();
        // Null both when no display language was loaded and when its texts lack the key.
        return myDisplayLanguage == null ? null : myDisplayLanguage.getTexts().get(pKey);
    }

    @Override
    public void updateTargetgroupByGroupId(String pGroupId) {
        for (TargetGroup myTargetGroup : provideCurrentTargetGroups()) {
            if (myTargetGroup.getGroupId().equals(pGroupId)) {
                // Goes through setCurrentTargetGroup so the choice is saved; its contains() check
                // passes because the group comes from the same list. Only the first group with
                // that id is used.
                setCurrentTargetGroup(myTargetGroup);
                return;
            }
        }
    }
}
