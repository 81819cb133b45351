package com.solvilix.biz.account.user.sdk.third;

import android.app.Activity;

import com.solvilix.biz.shanyan.ShanYanService;

import flyverify.FlyVerify;
import verify.FlyVerifyCallback;

/**
 * The one-click login providers: which one this device can use, and their logins.
 */
public final class ThirdPartyLoginService {

    public enum OneClickProvider {
        FLY_VERIFY, SHANYAN, NOT_SUPPORTED
    }

    public interface OneClickListener {
        void onProviderChecked(OneClickProvider provider);
    }

    private static final ThirdPartyLoginService INSTANCE = new ThirdPartyLoginService();

    private final FlyVerifyLogin flyVerifyLogin = new FlyVerifyLogin();

    public static ThirdPartyLoginService getInstance() {
        return INSTANCE;
    }

    /** FlyVerify first, then Shanyan; NOT_SUPPORTED when neither can get the device's number. */
    public void checkOneClickProvider(Activity activity, OneClickListener listener) {
        if (FlyVerify.isVerifySupport()) {
            listener.onProviderChecked(OneClickProvider.FLY_VERIFY);
            return;
        }
        ShanYanService shanyan = getShanyanLogin();
        shanyan.checkAvailable((code, result) -> listener.onProviderChecked(
                shanyan.isUnavailableCode(code) ? OneClickProvider.NOT_SUPPORTED : OneClickProvider.SHANYAN));
    }

    public ShanYanService getShanyanLogin() {
        return ShanYanService.getInstance();
    }

    public FlyVerifyLogin getFlyVerifyLogin() {
        return flyVerifyLogin;
    }

    public static final class FlyVerifyLogin {

        /** The SDK's own page is the same for login and bind, so bind changes nothing here. */
        public void login(Activity activity, boolean bind, FlyVerifyCallback.Callback callback) {
            FlyVerify.verify(new FlyVerify.VerifyCallback() {
                @Override
                public void onComplete(String token) {
                    callback.onSuccess(token);
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
        }
    }
}
