package de.syritia.blaetterkatalog.android.bkapp.app.exception;

/**
 * Thrown when a module cannot be set up, e.g. because a module it depends on is missing.
 */
public class ModuleInitException extends Exception {

    public ModuleInitException(String pMessage) {
        super(pMessage);
    }
}
