/*
 * Flushes or closes a stream if it is not null. An IOException is logged at debug level and not
 * rethrown, so cleanup code can call these helpers without its own try block. Other exceptions
 * still propagate.
 */
package de.syritia.blaetterkatalog.android.bkapp.util;

import android.util.Log;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Flushes and closes streams that may be null, logging instead of throwing.
 */
public class IOUtil {

    private static final String LOG_TAG = IOUtil.class.getSimpleName();

    public static void flush(Flushable pFlushable) {
        if (pFlushable != null) {
            try {
                pFlushable.flush();
            } catch (IOException e) {
                Log.d(LOG_TAG, "flush failed: " + e.getMessage());
            }
        }
    }

    public static void close(Closeable pCloseable) {
        if (pCloseable != null) {
            try {
                pCloseable.close();
            } catch (IOException e) {
                Log.d(LOG_TAG, "close failed: " + e.getMessage());
            }
        }
    }
}
