/*
 * Process-wide store of push tokens keyed by vendor name; each setter writes under its vendor's
 * constant key, and get reads any key back.
 */
package pushtoken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 各厂商推送通道的 token
 */
public final class PushTokens {
    public static final String XIAOMI = "xiaomi";
    public static final String HUAWEI = "huawei";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String HONOR = "honor";

    /**
     * The synchronized wrapper makes each single get and put safe across threads; setting a vendor
     * again replaces its earlier token.
     */
    private static final Map<String, String> TOKENS = Collections.synchronizedMap(new HashMap<>());

    private PushTokens() {
    }

    /**
     * Returns null for a vendor whose token was never set and for an unknown name.
     */
    public static String get(String vendor) {
        return TOKENS.get(vendor);
    }

    public static void setXiaomiToken(String token) {
        TOKENS.put(XIAOMI, token);
    }

    public static void setHuaweiToken(String token) {
        TOKENS.put(HUAWEI, token);
    }

    public static void setOppoToken(String token) {
        TOKENS.put(OPPO, token);
    }

    public static void setVivoToken(String token) {
        TOKENS.put(VIVO, token);
    }

    public static void setHonorToken(String token) {
        TOKENS.put(HONOR, token);
    }
}
