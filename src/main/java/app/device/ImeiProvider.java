/*
 * Returns the device's IMEI using getImei on Android O and later and getDeviceId before that, and
 * remembers each in its own static field.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

public class ImeiProvider {

    private static String cachedImei;
    private static String cachedDeviceId;

    /**
     * 获取设备的 IMEI，失败时返回 null
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public static synchronized String getImei(Context context) {
        // Any exception, such as a missing phone-state permission or an absent telephony service,
        // yields null and caches nothing, so a later call tries again.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 如果存在多个SIM卡插槽,那么每个卡槽都有一个有效的IMEI,此时可传入slotIndex指定卡槽(从0开始 0为第一个卡槽),未使用
                if (cachedImei == null) {
                    // A null answer isn't remembered either, so it is queried again on each call.
                    cachedImei = telephonyManager.getImei();
                }
                return cachedImei;
            } else {
                if (cachedDeviceId == null) {
                    cachedDeviceId = telephonyManager.getDeviceId();
                }
                return cachedDeviceId;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
