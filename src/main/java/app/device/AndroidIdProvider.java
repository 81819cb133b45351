/*
 * Reads the device's Android ID through the content resolver on first use and keeps it in a static
 * field for later calls.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider {

    private static String androidId;

    /**
     * AndroidID 通过 android_id 获得，结果缓存在内存中
     *
     * @return ANDROID ID
     */
    public static synchronized String getAndroidId(Context context) {
        // A null lookup leaves the field null, so the next call queries again.
        if (androidId == null) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
