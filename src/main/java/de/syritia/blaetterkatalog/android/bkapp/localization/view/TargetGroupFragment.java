/*
 * Offers the current target groups as a single-choice list of names and sets the tapped group as
 * current in the localization module. onCreate chooses the wizard or standalone layout from a
 * boolean argument and resolves layout and view ids by resource name. onCreateView inflates it,
 * and onViewCreated sets up the toolbar (standalone only) and the list, all skipped when the
 * inherited mHasError flag is set. Unlike the other language screens, onResume also re-marks the
 * row of the current group each time the fragment resumes, and a missing current group is
 * tolerated when the list is first built.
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
import de.syritia.blaetterkatalog.android.bkapp.localization.model.TargetGroup;
import de.syritia.blaetterkatalog.android.bkapp.wizard.model.AbstractWizardFragment;

import java.util.ArrayList;
import java.util.List;

public class TargetGroupFragment extends AbstractWizardFragment {

    private final static String LOG_TAG = "TargetGroupFragment";
    /**
     * Shared singleton, the source of the app context and of the localization module queried on
     * every call.
     */
    private final AppModule mAppModule = AppModule.getInstance();

    /**
     * Set in onCreate from "argLocTrgtGrpFragIsWizard" (default false). It controls the layout
     * choice and the toolbar setup.
     */
    private boolean mIsWizardFragment;
    /**
     * Resource ids from getIdentifier, 0 when a name is missing. mViewToolbarId stays 0 in wizard
     * mode.
     */
    private int mViewId;
    private int mViewToolbarId;
    private int mListviewId;
    private ListView mListView;
    private int mImageCloseId;
    private Toolbar mToolbar;

    /**
     * Resource names resolved at runtime in super.mPackageName. A missing name becomes id 0
     * instead of a build error.
     */
    private static final String VIEW_WIZARD_ID = "wizard_fragment_targetgroup";
    private static final String VIEW_STANDALONE_ID = "localization_fragment_targetgroup";
    static final String VIEW_TOOLBAR_ID = "localization_fragment_targetgroup_toolbar";
    static final String VIEW_LISTVIEW_ID = "localization_fragment_targetgroup_listview";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!super.mHasError) {
            // Without the argument the fragment runs in standalone mode and shows a toolbar.
            mIsWizardFragment = super.mFragmentSettings.getBoolean("argLocTrgtGrpFragIsWizard", false);
            if (mIsWizardFragment) {
                mViewId = this.getResources().getIdentifier(VIEW_WIZARD_ID, "layout", super.mPackageName);
            } else {
                mViewId = this.getResources().getIdentifier(VIEW_STANDALONE_ID, "layout", super.mPackageName);
                mViewToolbarId = this.getResources().getIdentifier(VIEW_TOOLBAR_ID, "id", super.mPackageName);
            }
            // Looked up in both modes, so both layouts must use this list id name.
            mListviewId = this.getResources().getIdentifier(VIEW_LISTVIEW_ID, "id", super.mPackageName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // An unresolved layout leaves the view null and sets the flag, which makes onViewCreated
        // skip its setup.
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
            // Only standalone mode with a resolved toolbar id reaches the toolbar code.
            if (!mIsWizardFragment && mViewToolbarId > 0) {
                View tmpView = view.findViewById(mViewToolbarId);
                if (tmpView instanceof Toolbar) {
                    // Here the close icon is looked up only once the view is known to be a
                    // Toolbar.
                    mToolbar = (Toolbar) tmpView;
                    mImageCloseId = this.getResources().getIdentifier("close", "drawable", super.mPackageName);
                    Drawable myToolbarIcon;
                    // The themed getDrawable overload needs API 21 (LOLLIPOP). Older devices use
                    // the one-argument form.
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
                            // Tapping the navigation icon closes this fragment through the base
                            // class.
                            removeFromParent(true);
                        }
                    });
                    // A null or empty base title keeps the layout's own toolbar title.
                    if (super.mFragmentTitle != null && !super.mFragmentTitle.isEmpty()) {
                        mToolbar.setTitle(super.mFragmentTitle);
                    }
                }
            }
            View tmpView = view.findViewById(mListviewId);
            // A null from findViewById, such as for id 0, fails this test and only logs a warning.
            if (tmpView instanceof ListView) {
                mListView = (ListView) tmpView;
                // Uses the app's checked row layout if it exists, otherwise the platform
                // single-choice row. Text goes into android.R.id.text1.
                int myListItemId = this.getResources().getIdentifier("app_list_item_checked", "layout", super.mPackageName);
                ArrayAdapter<String> myAdapter;
                if (myListItemId > 0) {
                    myAdapter = new ArrayAdapter<>(mAppModule.provideAppContext(), myListItemId, android.R.id.text1, createTargetGroupList());
                } else {
                    myAdapter = new ArrayAdapter<>(mAppModule.provideAppContext(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, createTargetGroupList());
                }
                mListView.setAdapter(myAdapter);
                // -1 when no group is current or its name is not among the rows.
                TargetGroup myCurrent = mAppModule.provideLocalizationModule().getCurrentTargetGroup();
                int myInitialPosition = myCurrent == null ? -1 : myAdapter.getPosition(myCurrent.getName());
                mListView.setItemChecked(myInitialPosition, true);
                mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows carry names only, so the name is resolved back to its TargetGroup
                        // through the module.
                        String myTargetGroupName = (String) mListView.getItemAtPosition(position);
                        TargetGroup selected = mAppModule.provideLocalizationModule().findTargetGroupByName(myTargetGroupName);
                        TargetGroup current = mAppModule.provideLocalizationModule().getCurrentTargetGroup();
                        // A tap only acts when no current group is missing, the name resolves, and
                        // its identifier differs from the current group's.
                        if (selected != null && current != null && !selected.getIdentifier().equals(current.getIdentifier())) {
                            // The row is checked only after the module accepts the new group.
                            if (mAppModule.provideLocalizationModule().setCurrentTargetGroup(selected)) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Re-marks the row of the current group each time the fragment resumes.
        updateCheckedListItem();
    }

    /**
     * Walks every row, resolves its name, and checks each row whose group identifier equals the
     * current group's. For example, with rows A and B and B current, it calls setItemChecked(1,
     * true). It only sets checks and never clears one. It does nothing while mListView is null,
     * that is before onViewCreated or when no list was found.
     */
    private void updateCheckedListItem() {
        if (mListView != null) {
            for (int i = 0; i < mListView.getCount(); i++) {
                String myTargetgroupName = (String) mListView.getItemAtPosition(i);
                TargetGroup current = mAppModule.provideLocalizationModule().findTargetGroupByName(myTargetgroupName);
                if (current != null && mAppModule.provideLocalizationModule().getCurrentTargetGroup() != null && current.getIdentifier().equals(mAppModule.provideLocalizationModule().getCurrentTargetGroup().getIdentifier())) {
                    mListView.setItemChecked(i, true);
                }
            }
        }
    }

    /**
     * Requires nothing, so a missing wizard flag just selects standalone mode.
     */
    @Override
    protected void validateArguments() throws InvalidFragmentArgumentsException {

    }

    /**
     * Takes names, in module order, from provideCurrentTargetGroups rather than from every group.
     * A null or empty result yields an empty list, never null.
     */
    private List<String> createTargetGroupList() {
        List<String> myResult = new ArrayList<>();
        List<TargetGroup> myCurrentGroups = mAppModule.provideLocalizationModule().provideCurrentTargetGroups();
        if (myCurrentGroups != null && myCurrentGroups.size() > 0) {
            for (TargetGroup myTemp : myCurrentGroups) {
                myResult.add(myTemp.getName());
            }
        }
        return myResult;
    }

    /**
     * Reports the mode read in onCreate, which is false before that runs.
     */
    public boolean isWizardFragment() {
        return mIsWizardFragment;
    }
}
