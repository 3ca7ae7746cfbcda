package org.velritor.nme;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Provides read only access to properties located in "bk.properties".
 *
 */
public class ApplicationProperties
{
    /**
     * Debug tag log messages.
     */
    private static final String LOG_TAG = ApplicationProperties.class.getSimpleName();

    /**
     * Singleton instance holder.
     */
    private static ApplicationProperties cInstance = null;

    /**
     * properties read from "bk.properties".
     */
    private Properties _bkProperties;

    /**
     * Reads bk.properties from within the AndroidSystem AssetManager.
     *
     * @param context context.
     */
    private ApplicationProperties(final Context context)
    {
        try
        {
            final AssetManager assets = context.getAssets();
            _bkProperties = new Properties();
            // Reads this asset, not a file literally named bk.properties. The Properties object
            // exists before loading, so a failed load leaves it empty and lookups return "" rather
            // than null.
            try (final InputStream stream = assets.open("assets_idg_makinggames_bk_properties"))
            {
                _bkProperties.load(stream);
            }
            Log.v(LOG_TAG, "Loaded Properties: " + _bkProperties.toString());
        }
        catch (final IOException e)
        {
            Log.e(LOG_TAG, "Couldn't load/read bk.properties.");
        }
    }

    /**
     * returns the singleton instance of this class.
     *
     * @param context context.
     * @return singleton instance.
     */
    public static ApplicationProperties getInstance(final Context context)
    {
        // Not synchronized. The first call with a non-null context fixes the instance and later
        // contexts are ignored; before that, a null context returns null.
        if (cInstance == null && context != null) {
            cInstance = new ApplicationProperties(context);
        }

        return cInstance;
    }

    /**
     * Returns the property for the given key.
     *
     * @param key key used for lookup.
     * @return the property value if found, else an empty string; null if the properties were not initialized.
     */
    public String getProperty(final String key)
    {
        Log.d(LOG_TAG, "Trying to read property '" + key + "' from bk.properties.");
        if (_bkProperties != null){
            // A missing key and a key set to an empty value both give "".
            return _bkProperties.getProperty(key, "");
        }else{
            Log.e(LOG_TAG, "Trying to access property while bk.properties have not been initialized correctly.");
            return null;
        }
    }
}
