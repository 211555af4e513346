package ralleren.bsd.backseat.classes;

import android.content.Context;

/**
 * Stores single text values (the card reader host name, the reader user name) under their keys.
 */
public class PrefHelper {
    private static final String PREFERENCES_NAME = "PREF_HELPER";

    public static void set(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
