/*
 * Holds a user name and password, both fixed at construction and only read back through the
 * getters.
 */
package de.syritia.blaetterkatalog.android.bkapp.login.model;

/**
 * The credentials of a user.
 */
public class User {

    private final String mUsername;
    private final String mPassword;

    public User(final String pUsername, final String pPassword) {
        this.mUsername = pUsername;
        this.mPassword = pPassword;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }
}
