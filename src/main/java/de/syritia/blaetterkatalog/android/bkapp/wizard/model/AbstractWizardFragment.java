package de.syritia.blaetterkatalog.android.bkapp.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import de.syritia.blaetterkatalog.android.bkapp.app.exception.InvalidFragmentArgumentsException;
import de.syritia.blaetterkatalog.android.bkapp.app.view.IOnFragmentCloseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens, shown standalone or as a step of a wizard. It reads the arguments,
 * validates them and closes the screen.
 */
public abstract class AbstractWizardFragment extends Fragment {

    /** Argument: the title a standalone screen shows in its toolbar. */
    public static final String ARG_FRAGMENT_TITLE = "argFragmentTitle";

    private static final String LOG_TAG = AbstractWizardFragment.class.getSimpleName();

    protected boolean mHasError;
    protected Bundle mFragmentSettings;
    protected String mPackageName;
    protected String mFragmentTitle;

    private final List<IOnFragmentCloseListener> mOnFragmentCloseListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mPackageName = getActivity().getPackageName();
        mFragmentSettings = getArguments();
        if (mFragmentSettings == null) {
            mHasError = true;
            return;
        }
        mFragmentTitle = mFragmentSettings.getString(ARG_FRAGMENT_TITLE);
        try {
            validateArguments();
        } catch (InvalidFragmentArgumentsException e) {
            Log.e(LOG_TAG, "Invalid arguments: " + e.getMessage());
            mHasError = true;
        }
    }

    protected abstract void validateArguments() throws InvalidFragmentArgumentsException;

    public void registerOnFragmentCloseListener(IOnFragmentCloseListener pListener) {
        if (!mOnFragmentCloseListeners.contains(pListener)) {
            mOnFragmentCloseListeners.add(pListener);
        }
    }

    /**
     * Closes this fragment and tells the close listeners.
     */
    public void removeFromParent() {
        removeFromParent(true);
    }

    /**
     * Removes this fragment from its activity.
     *
     * @param pNotifyListeners whether the close listeners are told.
     */
    public void removeFromParent(boolean pNotifyListeners) {
        final FragmentManager myFragmentManager = getFragmentManager();
        if (myFragmentManager != null) {
            myFragmentManager.beginTransaction().remove(this).commit();
        }
        if (pNotifyListeners) {
            for (IOnFragmentCloseListener myListener : mOnFragmentCloseListeners) {
                myListener.onFragmentClose(this);
            }
        }
    }
}
