package de.syritia.blaetterkatalog.android.bkapp.app.exception;

/**
 * Thrown by a fragment's validateArguments() when its arguments do not fit.
 */
public class InvalidFragmentArgumentsException extends Exception {

    public InvalidFragmentArgumentsException(String pMessage) {
        super(pMessage);
    }
}
