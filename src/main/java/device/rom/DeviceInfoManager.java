/*
 * Singleton giving system version values straight from Build.
 */
package device.rom;

import android.os.Build;

import java.util.Locale;

/**
 * 系统版本信息（getprop 读不到时的后备）
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /** 系统显示版本号（Build.DISPLAY） */
    public String getDisplayVersion() {
        return Build.DISPLAY;
    }

    /** 未识别的 ROM 以厂商名（大写）表示 */
    public String getRomName() {
        // Locale.ROOT keeps the upper-casing the same whatever the device language.
        return Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }
}
