/*
 * Callback that is handed the fragment which is closing.
 */
package de.syritia.blaetterkatalog.android.bkapp.app.view;

import android.support.v4.app.Fragment;

public interface IOnFragmentCloseListener {
    void onFragmentClose(Fragment pClosingFragment);
}
