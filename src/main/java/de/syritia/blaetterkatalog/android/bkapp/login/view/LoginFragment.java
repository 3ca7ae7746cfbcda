/*
 * A login screen that looks up its layout and widget ids by resource name at runtime. The
 * "argLoginIsWizard" argument picks either the wizard layout or the standalone layout, which
 * carries a toolbar. onCreate resolves the ids, onCreateView inflates the layout, onViewCreated
 * binds and labels each widget through the localization module, and onActivityCreated calls update
 * to match field and button state to the login module. The inherited mHasError flag, also set when
 * inflation fails, makes the later lifecycle steps skip their work. The login, logout and
 * password-forgotten buttons share one onClick that dispatches by view id.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.syritia.blaetterkatalog.android.bkapp.app.controller.AppModule;
import de.syritia.blaetterkatalog.android.bkapp.app.exception.InvalidFragmentArgumentsException;
import de.syritia.blaetterkatalog.android.bkapp.wizard.model.AbstractWizardFragment;

/**
 * The fragment is its own click listener, so all three buttons route into the single onClick below
 * and are told apart only by the ids resolved in onCreate.
 */
public class LoginFragment extends AbstractWizardFragment implements View.OnClickListener {

    private static final String LOG_TAG = LoginFragment.class.getSimpleName();

    /**
     * These are layout resource names, not ids; onCreate turns one of them into mViewId with
     * getIdentifier depending on wizard mode.
     */
    private static final String VIEW_ID_STANDALONE = "login_fragment";
    private static final String VIEW_ID_WIZARD = "wizard_fragment_login";

    //wizard
    public boolean mIsWizardFragment;

    private static final String VIEW_TOOLBAR_ID = "login_fragment_toolbar";
    private Toolbar mToolbar;
    /**
     * Drawable id of the "close" resource; it is 0 when no drawable of that name exists in
     * mPackageName.
     */
    private int mImageCloseId;

    private static final String VIEW_DESCRIPTION_ID = "login_fragment_text_description";
    private TextView mTextDescription;

    private static final String VIEW_USERNAME_ID = "login_fragment_edit_username";
    private EditText mEditUsername;

    private static final String VIEW_PASSWORD_ID = "login_fragment_edit_password";
    private EditText mEditPassword;

    private static final String VIEW_LOGIN_ID = "login_fragment_button_login";

    private static final String VIEW_LOGOUT_ID = "login_fragment_button_logout";

    private static final String VIEW_PWFORGOTTEN_ID = "login_fragment_button_pwforgotten";

    private Button mButtonLogin;
    private Button mButtonLogout;
    private Button mButtonPwForgotten;

    /**
     * Layout resource id; getIdentifier returns 0 when no resource matches, and onCreateView
     * treats 0 as a failure.
     */
    private int mViewId;

    /**
     * Set only in standalone mode; it stays 0 in wizard mode, which makes onViewCreated skip the
     * toolbar block.
     */
    private int mViewToolbarId;

    private int mViewDescriptionTextId;

    private int mViewUsernameEditId;
    private int mViewPasswordEditId;

    private int mViewLoginButtonId;

    private int mViewLogoutButtonId;

    private int mViewPwForgottenId;

    /**
     * The shared AppModule singleton supplies the localization, settings and login modules used
     * throughout.
     */
    private final AppModule mAppModule = AppModule.getInstance();

    private View mRootView;

    @Override
    public void onCreate(Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        // If the inherited error flag is already set, no ids are resolved and mViewId stays 0, so
        // onCreateView will also report failure.
        if (!mHasError) {

            // getArguments() must be non-null here; a missing key falls back to the standalone
            // layout.
            mIsWizardFragment = getArguments().getBoolean("argLoginIsWizard", false);

            if(mIsWizardFragment == true) {
                mViewId = getResources().getIdentifier(VIEW_ID_WIZARD, "layout", mPackageName);
            } else {
                //use the standalone layout including a toolbar
                this.mViewId = getResources().getIdentifier(VIEW_ID_STANDALONE, "layout", mPackageName);
                this.mViewToolbarId = getResources().getIdentifier(VIEW_TOOLBAR_ID, "id", mPackageName);
            }
            // The widget ids are looked up the same way for both layouts; any name the layout
            // lacks just leaves its widget unbound, because the instanceof checks in onViewCreated
            // skip it.
            this.mViewDescriptionTextId = getResources().getIdentifier(VIEW_DESCRIPTION_ID, "id", mPackageName);
            this.mViewUsernameEditId = getResources().getIdentifier(VIEW_USERNAME_ID, "id", mPackageName);
            this.mViewPasswordEditId = getResources().getIdentifier(VIEW_PASSWORD_ID, "id", mPackageName);
            this.mViewLoginButtonId = getResources().getIdentifier(VIEW_LOGIN_ID, "id", mPackageName);
            this.mViewLogoutButtonId = getResources().getIdentifier(VIEW_LOGOUT_ID, "id", mPackageName);
            this.mViewPwForgottenId = getResources().getIdentifier(VIEW_PWFORGOTTEN_ID, "id", mPackageName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset first so that a repeated call with no layout id returns null instead of the
        // earlier view.
        this.mRootView = null;
        if (mViewId != 0) {
            this.mRootView = inflater.inflate(mViewId, container, false);
        }

        // Flagging the error makes onViewCreated and onActivityCreated skip their work, and the
        // null return leaves the fragment without a UI.
        if (mRootView == null) {
            Log.e(LOG_TAG, "Could not find view by id: " + mViewId);
            mHasError = true;
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        if (!mHasError) {

            // Only the standalone layout has a toolbar, and a toolbar id of 0 means the name was
            // not found.
            if (!mIsWizardFragment && this.mViewToolbarId > 0) {
                View tmpView = view.findViewById(this.mViewToolbarId);
                if (tmpView instanceof Toolbar) {
                    this.mToolbar = (Toolbar) tmpView;

                    this.mImageCloseId = getResources().getIdentifier("close", "drawable", mPackageName);

                    // set an icon for the "navigate up" button
                    Drawable toolbarIcon;
                    // Below API 21 only the one-argument getDrawable exists; from Lollipop on, the
                    // theme-aware form is used with a null theme.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        toolbarIcon = getResources().getDrawable(this.mImageCloseId);
                    } else {
                        toolbarIcon = getResources().getDrawable(this.mImageCloseId, null);
                    }
                    if (toolbarIcon != null) {
                        toolbarIcon.setVisible(false, true);
                        mToolbar.setNavigationIcon(toolbarIcon);
                    }

                    // Tapping the close icon detaches the fragment through the base class's
                    // removeFromParent.
                    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeFromParent();
                        }
                    });

                    // The toolbar title is replaced only by a non-empty fragment title; otherwise
                    // whatever the layout set is kept.
                    if (mFragmentTitle != null && !mFragmentTitle.isEmpty()) {
                        this.mToolbar.setTitle(mFragmentTitle);
                    }
                }
            }

            View tmpView = view.findViewById(this.mViewDescriptionTextId);
            if (tmpView instanceof TextView) {
                this.mTextDescription = (TextView) tmpView;
                // All visible labels come from the localization module by key, so the layout texts
                // are overwritten.
                this.mTextDescription.setText(mAppModule.provideLocalizationModule().translate("login.fragment.text.description.text"));
            }

            tmpView = view.findViewById(this.mViewUsernameEditId);
            if (tmpView instanceof EditText) {
                this.mEditUsername = (EditText) tmpView;
                this.mEditUsername.setHint(mAppModule.provideLocalizationModule().translate("login.fragment.edit.username.hint"));
            }

            tmpView = view.findViewById(this.mViewPasswordEditId);
            if (tmpView instanceof EditText) {
                this.mEditPassword = (EditText) tmpView;
                this.mEditPassword.setHint(mAppModule.provideLocalizationModule().translate("login.fragment.edit.password.hint"));
                this.mEditPassword.setTypeface(Typeface.DEFAULT); // use the default font for text and hint
            }

            tmpView = view.findViewById(this.mViewLoginButtonId);
            if (tmpView instanceof Button) {
                this.mButtonLogin = (Button) tmpView;
                this.mButtonLogin.setText(mAppModule.provideLocalizationModule().translate("login.fragment.btn.login"));
                this.mButtonLogin.setOnClickListener(this);
            }

            tmpView = view.findViewById(this.mViewLogoutButtonId);
            if (tmpView instanceof Button) {
                this.mButtonLogout = (Button) tmpView;
                this.mButtonLogout.setText(mAppModule.provideLocalizationModule().translate("login.fragment.btn.logout"));
                this.mButtonLogout.setOnClickListener(this);
            }

            tmpView = view.findViewById(this.mViewPwForgottenId);
            if (tmpView instanceof Button) {
                // A null translation means there is no label; the button is then hidden with
                // INVISIBLE, which keeps its space in the layout, yet it still gets the click
                // listener.
                String myButtonLabel = mAppModule.provideLocalizationModule().translate("login.fragment.btn.pwforgotten");
                this.mButtonPwForgotten = (Button) tmpView;
                if (myButtonLabel != null) {
                    this.mButtonPwForgotten.setText(myButtonLabel);
                } else {
                    this.mButtonPwForgotten.setVisibility(View.INVISIBLE);
                }
                this.mButtonPwForgotten.setOnClickListener(this);
            }
            // The fields are prefilled only when both keys are present. Because onActivityCreated
            // runs update afterwards, a logged-out state then resets both fields to empty.
            if (getArguments().containsKey("loginUsername") && getArguments().containsKey("loginPassword")) {
                if (this.mEditUsername != null) {
                    this.mEditUsername.setText(getArguments().getString("loginUsername"));
                }

                if (this.mEditPassword != null) {
                    this.mEditPassword.setText(getArguments().getString("loginPassword"));
                }
            }

            if(this.mEditUsername != null) {
                // Focus goes to the username field so typing can start at once.
                this.mEditUsername.requestFocus();
            }
        }
    }

    /**
     * Recomputes widget state from the login module and is called after activity creation and
     * after each login or logout click. When logged in, the stored credentials are shown and
     * locked and only logout is enabled; when logged out, the fields are cleared and editable, and
     * logout is disabled. Every widget is null-checked because any of them may be missing from the
     * inflated layout.
     */
    public void update() {

        //show or hide "Password forgotten" button
        if (this.mButtonPwForgotten != null) {
            // Unlike onViewCreated, which checks only the label, visibility here needs both a
            // forgotten-password URL setting and a translated label.
            if (mAppModule.provideSettingsModule().getSetting("url.forgottenpw") != null
                    && mAppModule.provideLocalizationModule().translate("login.fragment.btn.pwforgotten") != null) {
                this.mButtonPwForgotten.setVisibility(View.VISIBLE);
            } else {
                this.mButtonPwForgotten.setVisibility(View.INVISIBLE);
            }
        }
        //enable or disable editfields and respective buttons
        if (mAppModule.provideLoginModule().isLoggedIn()) {
            if (this.mEditUsername != null) {
                // When isLoggedIn is true, getCurrentUser is expected to be non-null; the stored
                // password is written back into the field.
                this.mEditUsername.setText(mAppModule.provideLoginModule().getCurrentUser().getUsername());
                this.mEditUsername.setEnabled(false);
            }
            if (this.mEditPassword != null) {
                this.mEditPassword.setText(mAppModule.provideLoginModule().getCurrentUser().getPassword());
                this.mEditPassword.setEnabled(false);
            }
            if (this.mButtonLogin != null) {
                this.mButtonLogin.setEnabled(false);
            }
            if (this.mButtonLogout != null) {
                this.mButtonLogout.setEnabled(true);
            }
            if (this.mButtonPwForgotten != null) {
                this.mButtonPwForgotten.setEnabled(false);
            }
        } else {
            if (this.mEditUsername != null) {
                this.mEditUsername.setText("");
                this.mEditUsername.setEnabled(true);
            }
            if (this.mEditPassword != null) {
                this.mEditPassword.setText("");
                this.mEditPassword.setEnabled(true);
            }
            if (this.mButtonLogin != null) {
                this.mButtonLogin.setEnabled(true);
            }
            if (this.mButtonLogout != null) {
                this.mButtonLogout.setEnabled(false);
            }
            if (this.mButtonPwForgotten != null) {
                this.mButtonPwForgotten.setEnabled(true);
            }
        }
    }

    /**
     * update runs here rather than in onViewCreated, after the widgets have been bound there; an
     * error flag skips it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mHasError) {
            update();
        }
    }

    /**
     * The fragment requires no arguments, so there is nothing to check and no exception is ever
     * thrown.
     */
    @Override
    protected void validateArguments() throws InvalidFragmentArgumentsException {
    }

    @Override
    public void onClick(View v) {

        // A click is matched against the ids resolved in onCreate; a null view or an unknown id
        // does nothing.
        if (v != null && v.getId() == this.mViewLoginButtonId) {
            boolean myHasError = false;

            // Both fields are checked before returning, so the username and password errors can
            // appear together; a missing widget counts as empty but cannot show an error.
            if (this.mEditUsername == null || this.mEditUsername.getText() == null || this.mEditUsername.getText().toString().isEmpty()) {
                myHasError = true;
                if (this.mEditUsername != null) {
                    this.mEditUsername.setError(mAppModule.provideLocalizationModule().translate("login.error.username.empty"));
                }
            }

            if (this.mEditPassword == null || this.mEditPassword.getText() == null || this.mEditPassword.getText().toString().isEmpty()) {
                myHasError = true;
                if (this.mEditPassword != null) {
                    this.mEditPassword.setError(mAppModule.provideLocalizationModule().translate("login.error.password.empty"));
                }
            }

            // login runs only when both fields hold text, and update then shows whatever state the
            // login module reports right after the call.
            if (!myHasError) {
                mAppModule.provideLoginModule().login(this.mEditUsername.getText().toString(), this.mEditPassword.getText().toString());
                update();
            }

        } else if (v != null && v.getId() == this.mViewLogoutButtonId) {
                // Logout sends the username currently in the field (without the field, the current
                // user's) together with the "bkudid" setting.
                mAppModule.provideLoginModule().logout(this.mEditUsername != null ? this.mEditUsername.getText().toString() : mAppModule.provideLoginModule().getCurrentUser().getUsername(), mAppModule.provideSettingsModule().getSetting("bkudid"));
                // update switches the fields and buttons to the logged-out state the login module
                // now reports.
                update();
        } else if (v != null && v.getId() == this.mViewPwForgottenId) {
            // The URL is read again at click time; without the setting the click does nothing,
            // even if the button is visible.
            String myUrl = mAppModule.provideSettingsModule().getSetting("url.forgottenpw");
            if (myUrl != null) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
                startActivity(webIntent);
            }
        }
    }
}
