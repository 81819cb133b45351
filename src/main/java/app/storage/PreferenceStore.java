/*
 * Reads and writes strings in the app's private preferences file, named from the package name plus
 * "_preferences"; writes go through apply, so they reach disk in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences 读写
 */
public class PreferenceStore {

    /**
     * Every call looks the file up by name again, and Android hands back the same cached
     * SharedPreferences object for that name.
     */
    protected static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** value 为 null 时删除该键 */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
