/*
 * Robolectric tests for the display-language, catalog-language and target-group screens, each
 * shown in the running app through TestApp.show with a Bundle of arguments. Each test taps list
 * rows and then checks two things: the ListView's checked rows, and the localization module that
 * AppModule provides. The helpers work in sequence: list finds a ListView by resource name, rows
 * renders it as one comparable string, and tap clicks a row and drains the main looper so the
 * click's effects are visible. Some tests build a fresh LocalizationModule to see what the module
 * wrote to the settings.
 */
package de.syritia.blaetterkatalog.android.bkapp.localization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import de.daltarix.kiosk.makinggames.MainActivity;
import de.daltarix.kiosk.makinggames.TestApp;
import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.localization.controller.ILocalizationModule;
import de.syritia.blaetterkatalog.android.bkapp.localization.controller.LocalizationModule;
import de.syritia.blaetterkatalog.android.bkapp.wizard.model.AbstractWizardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalizationFragmentsTest {

    /**
     * Used only to resolve view ids by name in the app's package.
     */
    private MainActivity mActivity;
    /**
     * The module instance whose current language and target group the assertions read after each
     * tap.
     */
    private ILocalizationModule mModule;

    @Before
    public void startApp() {
        mActivity = TestApp.start();
        mModule = AppModule.getInstance().provideLocalizationModule();
    }

    /**
     * Resolves the id from its resource name with getIdentifier, so tests need no generated R
     * fields. The fragment must already have a view, since getView() is dereferenced.
     */
    private ListView list(Fragment fragment, String name) {
        return (ListView) fragment.getView().findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
    }

    /**
     * Renders each row as its check mark plus the item's toString, space-separated. For example,
     * two rows with the second checked give "[ ]Deutsch [x]English". trim removes the trailing
     * space, and an empty list gives "".
     */
    private static String rows(ListView list) {
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            rows.append(list.isItemChecked(i) ? "[x]" : "[ ]").append(list.getItemAtPosition(i)).append(' ');
        }
        return rows.toString().trim();
    }

    /**
     * The clicked view is null, and the position doubles as the row id. Idling the main looper
     * runs anything the click posted, so the assertions that follow see its result.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void displayLanguageIsPickedOnTheStandaloneScreenAndKept() {
        final Bundle args = new Bundle();
        // This title is the one the toolbar is expected to show further down.
        args.putString(AbstractWizardFragment.ARG_FRAGMENT_TITLE, "Language");
        final DisplayLanguageFragment fragment = TestApp.show(mActivity, new DisplayLanguageFragment(), args);
        final ListView list = list(fragment, "localization_fragment_displaylanguage_listview");
        // German is checked at start, and the translated text is German too.
        assertEquals("[x]Deutsch [ ]English", rows(list));
        assertEquals("Passwort", mModule.translate("login.fragment.edit.password.hint"));

        tap(list, 1);
        assertEquals("en", mModule.getCurrentDisplayLanguage().getIdentifier());
        assertEquals("[ ]Deutsch [x]English", rows(list));
        assertEquals("Password", mModule.translate("login.fragment.edit.password.hint"));
        // A key with no text gives null rather than the key itself.
        assertNull(mModule.translate("no.such.text"));
        // Tapping the already checked row leaves it checked; the selection does not toggle off.
        tap(list, 1);
        assertEquals("[ ]Deutsch [x]English", rows(list));

        // after a restart the choice is read back from the settings
        assertEquals("en", new LocalizationModule(AppModule.getInstance()).getCurrentDisplayLanguage().getIdentifier());

        final Toolbar toolbar = (Toolbar) fragment.getView().findViewById(
                mActivity.getResources().getIdentifier("localization_fragment_displaylanguage_toolbar", "id", mActivity.getPackageName()));
        assertEquals("Language", toolbar.getTitle());
        // Clicking the toolbar's first child is expected to remove the fragment, as asserted after
        // the looper is drained.
        View.class.cast(toolbar.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void catalogLanguageIsPickedInTheWizardAndKeepsTheTargetGroup() {
        // Selects a German group so the test can see which English group replaces it after the
        // language switch.
        mModule.setCurrentTargetGroup(mModule.findTargetGroupByName("Grafiker"));
        final Bundle args = new Bundle();
        // The wizard flag is given by its literal key; with it set, the fragment's root view is
        // expected to be the ListView itself.
        args.putBoolean("argLocCatLangFragIsWizard", true);
        final CatalogLanguageFragment fragment = TestApp.show(mActivity, new CatalogLanguageFragment(), args);
        assertTrue(fragment.getView() instanceof ListView);
        final ListView list = list(fragment, "localization_fragment_cataloglanguage_listview");
        assertEquals("[x]Deutsch [ ]English", rows(list));

        tap(list, 1);
        assertEquals("[ ]Deutsch [x]English", rows(list));
        assertEquals("en", mModule.getCurrentCatalogLanguage().getIdentifier());
        // Switching to English carried the chosen group over to its English counterpart.
        assertEquals("Artists", mModule.getCurrentTargetGroup().getName());

        // a group the new language lacks falls back to its first group
        mModule.setCurrentCatalogLanguage(mModule.findCatalogLanguageByName("Deutsch"));
        mModule.setCurrentTargetGroup(mModule.findTargetGroupByName("Produzenten"));
        mModule.setCurrentCatalogLanguage(mModule.findCatalogLanguageByName("English"));
        assertEquals("Developers", mModule.getCurrentTargetGroup().getName());
    }

    @Test
    public void targetGroupIsPickedAndItsCheckFollowsChangesElsewhere() {
        final TargetGroupFragment fragment = TestApp.show(mActivity, new TargetGroupFragment(), new Bundle());
        final ListView list = list(fragment, "localization_fragment_targetgroup_listview");
        // With an empty Bundle, the first of the three groups is checked.
        assertEquals("[x]Entwickler [ ]Grafiker [ ]Produzenten", rows(list));

        tap(list, 2);
        assertEquals("Produzenten", mModule.getCurrentTargetGroup().getName());
        assertEquals("[ ]Entwickler [ ]Grafiker [x]Produzenten", rows(list));

        // Selecting by group id changes the module at once. The list is only expected to show it
        // after the fragment's onPause and onResume, which the test calls directly.
        mModule.updateTargetgroupByGroupId("12");
        fragment.onPause();
        fragment.onResume();
        assertEquals("[ ]Entwickler [x]Grafiker [ ]Produzenten", rows(list));
        // An unknown group id leaves the current group unchanged.
        mModule.updateTargetgroupByGroupId("99");
        assertEquals("Grafiker", mModule.getCurrentTargetGroup().getName());
        // A fresh module reads back the last accepted group, 12, not the ignored 99.
        assertEquals("12", new LocalizationModule(AppModule.getInstance()).getCurrentTargetGroup().getGroupId());
    }

    @Test
    public void targetGroupScreenOpensForACatalogLanguageWithoutGroups() {
        // Clears the current language's groups and sets the same language again, so the module
        // re-evaluates with no group available. The screen must still open and render an empty
        // list.
        mModule.getCurrentCatalogLanguage().getTargetGroups().clear();
        mModule.setCurrentCatalogLanguage(mModule.getCurrentCatalogLanguage());
        final TargetGroupFragment fragment = TestApp.show(mActivity, new TargetGroupFragment(), new Bundle());
        assertEquals("", rows(list(fragment, "localization_fragment_targetgroup_listview")));
    }
}
