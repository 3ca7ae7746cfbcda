package de.syritia.blaetterkatalog.android.bkapp.login.model;

import de.syritia.blaetterkatalog.android.bkapp.settings.controller.ISettingsModule;

/**
 * Sends the logout request of a login handler, by the rules of LoginRequestTask.
 */
public class LogoutRequestTask extends LoginRequestTask {

    public LogoutRequestTask(final AbstractLoginHandler pLoginHandler, final ISettingsModule pSettingsModule) {
        super(pLoginHandler, pSettingsModule);
    }
}
