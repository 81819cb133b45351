package prefs;

import android.content.Context;

import app.storage.PreferenceStore;

/**
 * The app's key-value settings: {@link PreferenceStore}'s file, with int values as well.
 */
public class PreferenceUtils extends PreferenceStore {

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
