/*
 * Lists the display languages by name in a single-choice list and makes the tapped one the current
 * display language in the localization module. onCreate picks the wizard or standalone layout from
 * a boolean argument and resolves the needed ids by resource name. onCreateView inflates that
 * layout, and onViewCreated fills the toolbar and the list. Every step after the base call is
 * skipped while the inherited mHasError flag is set, and onCreateView sets it when no layout
 * resolves.
 */
package de.syritia.blaetterkatalog.android.bkapp.localization.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.app.exception.InvalidFragmentArgumentsException;
import de.syritia.blaetterkatalog.android.bkapp.localization.model.DisplayLanguage;
import de.syritia.blaetterkatalog.android.bkapp.wizard.model.AbstractWizardFragment;

import java.util.ArrayList;
import java.util.List;

public class DisplayLanguageFragment extends AbstractWizardFragment {

    /**
     * Log output from this class appears under this fixed tag, not the class name.
     */
    private static final String LOG_TAG = "LangSelectionFragment";
    private final AppModule mAppModule = AppModule.getInstance();
    /**
     * Decided once in onCreate from "argLocDispLangFragIsWizard". It chooses the layout and
     * whether a toolbar is set up.
     */
    private boolean mIsWizardFragment;

    /**
     * Ids resolved with getIdentifier. A value of 0 means the name was not found. mViewToolbarId
     * is only resolved in standalone mode.
     */
    private int mViewId;
    private int mViewToolbarId;
    private int mListviewId;
    private int mImageCloseId;
    private Toolbar mToolbar;
    private ListView mListView;
    /**
     * Names of layouts and views, resolved at runtime against super.mPackageName. A missing name
     * turns into id 0 rather than a build error.
     */
    static final String VIEW_WIZARD_ID = "wizard_fragment_displaylanguage";
    static final String VIEW_STANDALONE_ID = "localization_fragment_displaylanguage";
    static final String VIEW_TOOLBAR_ID = "localization_fragment_displaylanguage_toolbar";
    static final String VIEW_LISTVIEW_ID = "localization_fragment_displaylanguage_listview";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!super.mHasError) {
            // Defaults to false, so without the argument the standalone layout with toolbar is
            // used.
            mIsWizardFragment = super.mFragmentSettings.getBoolean("argLocDispLangFragIsWizard", false);
            if (mIsWizardFragment) {
                mViewId = this.getResources().getIdentifier(VIEW_WIZARD_ID, "layout", super.mPackageName);
            } else {
                mViewId = this.getResources().getIdentifier(VIEW_STANDALONE_ID, "layout", super.mPackageName);
                mViewToolbarId = this.getResources().getIdentifier(VIEW_TOOLBAR_ID, "id", super.mPackageName);
            }
            // Both layouts are expected to contain a list under this same id name.
            mListviewId = this.getResources().getIdentifier(VIEW_LISTVIEW_ID, "id", super.mPackageName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When the layout name did not resolve, the flag set below makes onViewCreated skip all
        // setup.
        if (mViewId != 0) {
            view = inflater.inflate(mViewId, container, false);
        } else {
            Log.e(LOG_TAG, "Could not find view by id.");
            super.mHasError = true;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!super.mHasError) {
            // Skipped in wizard mode, where mViewToolbarId was never resolved and is 0.
            if (!mIsWizardFragment && mViewToolbarId > 0) {
                View tmpView = view.findViewById(mViewToolbarId);
                if (tmpView instanceof Toolbar) {
                    mToolbar = (Toolbar) tmpView;
                }
                mImageCloseId = this.getResources().getIdentifier("close", "drawable", super.mPackageName);
                if (mToolbar != null) {
                    Drawable myToolbarIcon;
                    // The themed getDrawable overload is only available from API 21 (LOLLIPOP).
                    // Below that the one-argument version is called.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        myToolbarIcon = this.getResources().getDrawable(mImageCloseId);
                    } else {
                        myToolbarIcon = this.getResources().getDrawable(mImageCloseId, null);
                    }
                    if (myToolbarIcon != null) {
                        myToolbarIcon.setVisible(false, true);
                        mToolbar.setNavigationIcon(myToolbarIcon);
                    }
                    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The navigation icon closes the fragment via removeFromParent from
                            // the base class.
                            removeFromParent(true);
                        }
                    });
                    // The base class title replaces the toolbar title only when it is non-empty.
                    if (super.mFragmentTitle != null && !super.mFragmentTitle.isEmpty()) {
                        mToolbar.setTitle(super.mFragmentTitle);
                    }
                }
            }
            View tmpView = view.findViewById(mListviewId);
            // A null result from findViewById also fails this check and leads to the warning
            // below.
            if (tmpView instanceof ListView) {
                mListView = (ListView) tmpView;
                // Prefers the app's checked row layout and falls back to the platform
                // single-choice row. Either way the name goes into android.R.id.text1.
                int myListItemId = this.getResources().getIdentifier("app_list_item_checked", "layout", super.mPackageName);
                ArrayAdapter<String> myAdapter;
                if (myListItemId > 0) {
                    myAdapter = new ArrayAdapter<>(mAppModule.provideAppContext(), myListItemId, android.R.id.text1, createDisplayLanguageList());
                } else {
                    myAdapter = new ArrayAdapter<>(mAppModule.provideAppContext(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, createDisplayLanguageList());
                }
                mListView.setAdapter(myAdapter);
                // The current language's name is searched among the rows. A name not in the list
                // gives position -1.
                int myInitialPosition = myAdapter.getPosition(mAppModule.provideLocalizationModule().getCurrentDisplayLanguage().getName());
                mListView.setItemChecked(myInitialPosition, true);
                mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row value is only a name, so the module is asked for the matching
                        // DisplayLanguage.
                        String myDisplayLanguageName = (String) mListView.getItemAtPosition(position);
                        DisplayLanguage selected = mAppModule.provideLocalizationModule().findDisplayLanguageByName(myDisplayLanguageName);
                        DisplayLanguage current = mAppModule.provideLocalizationModule().getCurrentDisplayLanguage();
                        // Nothing happens for an unresolved name or for the language that is
                        // already current, judged by identifier.
                        if (selected != null && current != null && !selected.getIdentifier().equals(current.getIdentifier())) {
                            // The check mark follows the tap only if setCurrentDisplayLanguage
                            // returns true.
                            if (mAppModule.provideLocalizationModule().setCurrentDisplayLanguage(selected)) {
                                mListView.setItemChecked(position, true);
                            }
                        }
                    }
                });
            } else {
                Log.w(LOG_TAG, "No target-groups found.");
            }
        }
    }

    /**
     * No argument is required. A missing wizard flag simply means standalone mode.
     */
    @Override
    protected void validateArguments() throws InvalidFragmentArgumentsException {
    }

    /**
     * False before onCreate has run or when the argument was absent.
     */
    public boolean isWizardFragment() {
        return mIsWizardFragment;
    }

    /**
     * Copies the names in module order. A null or empty result from the module gives an empty
     * list, so the adapter is never handed null.
     */
    private List<String> createDisplayLanguageList() {
        List<String> myResult = new ArrayList<>();
        List<DisplayLanguage> myDisplayLanguages = mAppModule.provideLocalizationModule().provideDisplayLanguages();
        if (myDisplayLanguages != null && myDisplayLanguages.size() > 0) {
            for (DisplayLanguage myTemp : myDisplayLanguages) {
                myResult.add(myTemp.getName());
            }
        }
        return myResult;
    }
}
