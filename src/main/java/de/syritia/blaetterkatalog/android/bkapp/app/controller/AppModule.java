/*
 * Single access point for the app's modules: getInstance ties one AppModule to the current
 * application context, and each provide method builds its module on demand, passing this AppModule
 * so modules can fetch one another, as LoginModule does with settings and localization. The
 * provide methods lock this instance and the lock is reentrant, so a module built inside another
 * module's constructor does not block.
 */
package de.syritia.blaetterkatalog.android.bkapp.app.controller;

import android.content.Context;

import de.daltarix.kiosk.makinggames.MainActivity;
import de.syritia.blaetterkatalog.android.bkapp.app.exception.ModuleInitException;
import de.syritia.blaetterkatalog.android.bkapp.localization.controller.ILocalizationModule;
import de.syritia.blaetterkatalog.android.bkapp.localization.controller.LocalizationModule;
import de.syritia.blaetterkatalog.android.bkapp.login.controller.LoginModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;
import de.syritia.blaetterkatalog.android.bkapp.settings.controller.SettingsModule;

/**
 * Holds the app's modules, one instance per running application. Each module is made on first use.
 */
public class AppModule {

    private static AppModule cInstance;

    private final Context mAppContext;
    private ISettingsModule mSettingsModule;
    private ILocalizationModule mLocalizationModule;
    private LoginModule mLoginModule;

    private AppModule(Context pAppContext) {
        this.mAppContext = pAppContext;
    }

    /**
     * The context is the application of the running MainActivity; a new application gets a new
     * instance.
     */
    public static synchronized AppModule getInstance() {
        // Reads the context again on every call, so each call depends on
        // MainActivity.getInstance() returning an activity.
        final Context myAppContext = MainActivity.getInstance().getApplicationContext();
        // Compared by reference: a different application context object replaces the instance, and
        // every module built so far is dropped with it.
        if (cInstance == null || cInstance.mAppContext != myAppContext) {
            cInstance = new AppModule(myAppContext);
        }
        return cInstance;
    }

    public Context provideAppContext() {
        return mAppContext;
    }

    public synchronized ISettingsModule provideSettingsModule() {
        if (mSettingsModule == null) {
            try {
                mSettingsModule = new SettingsModule(this);
            } catch (ModuleInitException e) {
                // The checked ModuleInitException becomes unchecked, so callers need no throws
                // clause; the field stays null and the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return mSettingsModule;
    }

    public synchronized ILocalizationModule provideLocalizationModule() {
        if (mLocalizationModule == null) {
            mLocalizationModule = new LocalizationModule(this);
        }
        return mLocalizationModule;
    }

    public synchronized LoginModule provideLoginModule() {
        if (mLoginModule == null) {
            mLoginModule = new LoginModule(this);
        }
        return mLoginModule;
    }
}
