/*
 * Keeps the target group list it is given, without copying, and returns that same list, which
 * LocalizationModule hands out from provideCurrentTargetGroups.
 */
package de.syritia.blaetterkatalog.android.bkapp.localization.model;

import java.util.List;

/**
 * A language of the catalogs, with its target groups.
 */
public class CatalogLanguage extends LocalizationItem {

    private final List<TargetGroup> mTargetGroups;

    public CatalogLanguage(String pIdentifier, String pName, List<TargetGroup> pTargetGroups) {
        super(pIdentifier, pName);
        this.mTargetGroups = pTargetGroups;
    }

    public List<TargetGroup> getTargetGroups() {
        return mTargetGroups;
    }
}
