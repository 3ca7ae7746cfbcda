package de.syritia.blaetterkatalog.android.bkapp.localization.controller;

import de.syritia.blaetterkatalog.android.bkapp.localization.model.CatalogLanguage;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.DisplayLanguage;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.TargetGroup;

import java.util.List;

public interface ILocalizationModule {

    List<DisplayLanguage> provideDisplayLanguages();

    DisplayLanguage getCurrentDisplayLanguage();

    DisplayLanguage findDisplayLanguageByName(String pName);

    boolean setCurrentDisplayLanguage(DisplayLanguage pDisplayLanguage);

    List<CatalogLanguage> provideCatalogLanguages();

    CatalogLanguage getCurrentCatalogLanguage();

    CatalogLanguage findCatalogLanguageByName(String pName);

    boolean setCurrentCatalogLanguage(CatalogLanguage pCatalogLanguage);

    List<TargetGroup> provideCurrentTargetGroups();

    TargetGroup getCurrentTargetGroup();

    TargetGroup findTargetGroupByName(String pName);

    boolean setCurrentTargetGroup(TargetGroup pTargetGroup);

    /**
     * @return the text of the current display language for the key, or null where it has none.
     */
    String translate(String pKey);

    /**
     * Makes the target group of the current catalog language with that back-office group id the
     * current one; an unknown id changes nothing.
     */
    void updateTargetgroupByGroupId(String pGroupId);
}
