package flyverify;

/**
 * Stand-in for the FlyVerify one-click login SDK, a sign-in service that no registry serves: one-click login is
 * not available on this device, so its check answers no and a verification fails.
 */
public final class FlyVerify {

    public static final int CODE_UNSUPPORTED = 6119100;

    public interface VerifyCallback {
        void onComplete(String token);

        void onFailure(int code, String message);
    }

    private FlyVerify() {
    }

    public static boolean isVerifySupport() {
        return false;
    }

    public static void verify(VerifyCallback callback) {
        callback.onFailure(CODE_UNSUPPORTED, "one-click login not available");
    }
}
