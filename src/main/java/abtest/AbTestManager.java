package abtest;

import android.content.Context;

import java.util.Random;

import prefs.PreferenceUtils;

/**
 * A/B experiment groups, kept per experiment: a device is put in group "new" or "old" at random the first time
 * an experiment is updated, and stays there.
 */
public final class AbTestManager {
    private static final String KEY_PREFIX = "ab_test_group_";

    private AbTestManager() {
    }

    public static void update(Context context, String testId) {
        if (PreferenceUtils.getString(context, KEY_PREFIX + testId, null) == null) {
            PreferenceUtils.putString(context, KEY_PREFIX + testId, new Random().nextBoolean() ? "new" : "old");
        }
    }

    public static String getGroup(Context context, String testId, String defaultGroup) {
        return PreferenceUtils.getString(context, KEY_PREFIX + testId, defaultGroup);
    }
}
