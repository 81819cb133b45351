/*
 * Detects which vendor ROM the device runs by probing vendor-specific system properties through
 * the getprop command, falling back to the display version and ROM name from DeviceInfoManager.
 * The first isRom call fills the static romType and romVersion caches; later calls and
 * getRomVersion read them without running getprop again.
 */
package device.rom;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RomDetector {

    /**
     * Set as a side effect of detection in isRom: each branch tried overwrites it, so it keeps the
     * value from the branch that matched.
     */
    private static String romVersion;
    private static String romType;


    /**
     * 获取rom版本号
     *
     * @return rom版本
     */
    public static String getRomVersion() {
        // A null value triggers detection with an empty argument, whose boolean result is ignored,
        // only to fill the caches.
        if (romVersion == null) {
            isRom("");
        }

        if (StringHelper.isEmpty(romVersion)) {
            romVersion = DeviceInfoManager.getInstance().getDisplayVersion();
        }

        return romVersion;
    }

    /**
     * Compares rom with the cached type name such as MIUI or EMUI; the match is case-sensitive, so
     * isRom("miui") returns false.
     */
    public static boolean isRom(String rom) {

        if (romType != null) {
            return romType.equals(rom);
        }

        // Order matters: the first property with a non-empty value wins, and a null or empty
        // getprop result moves on to the next probe.
        if (!TextUtils.isEmpty((romVersion = getSystemProperty("ro.miui.ui.version.name"))))
            romType = "MIUI";
        else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            romType = "EMUI";
        } else if (!TextUtils.isEmpty((romVersion = getSystemProperty("ro.build.version.opporom")))) {
            romType = "OPPO";
        } else if (!TextUtils.isEmpty((romVersion = getSystemProperty("ro.vivo.os.version")))) {
            romType = "VIVO";
        } else if (!TextUtils.isEmpty((romVersion = getSystemProperty("ro.smartisan.version")))) {
            romType = "SMARTISAN";
        } else if ((romVersion = DeviceInfoManager.getInstance().getDisplayVersion()).toUpperCase().contains("FLYME")) {
            romType = "FLYME";
        } else {
            // Reached with romVersion already set to the display version by the FLYME test above.
            romType = DeviceInfoManager.getInstance().getRomName();
        }
        return romType.equals(rom);
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        InputStream inputStream = null;
        InputStreamReader is = null;
        Process p = null;
        try {
            // Returns the first line getprop prints, or null if the command fails or prints
            // nothing. The process is ended and its streams closed in finally.
            p = Runtime.getRuntime().exec("getprop " + propName);
            inputStream = p.getInputStream();
            is = new InputStreamReader(inputStream);
            input = new BufferedReader(is, 1024);
            line = input.readLine();
            return line;
        } catch (Throwable t) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }
}
