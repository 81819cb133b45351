package verify;

/**
 * What a one-click login reports.
 */
public interface LoginCallback {

    interface Callback {
        /** The provider's token for the device's phone number */
        void onSuccess(String token);

        void onFailure(int code, String message);

        void onAuthPageOpened();

        void onAuthPageClosed();
    }
}
