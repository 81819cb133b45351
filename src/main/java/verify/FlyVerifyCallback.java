package verify;

/**
 * What a FlyVerify one-click login reports; a caller overrides only what it needs.
 */
public interface FlyVerifyCallback {

    interface Callback {
        default void onSuccess(String token) {
        }

        default void onFailure(int code, String message) {
        }
    }
}
