package com.solvilix.biz.shanyan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import app.bindphone.BindPhoneView;
import logging.Logger;
import shanyan.OneKeyLoginManager;
import shanyan.ShanYanUIConfig;
import verify.LoginCallback;

/**
 * One-click login through the Shanyan SDK. Off until {@link ShanyanInitializer} gives it an app id; then a login
 * opens the SDK's auth page, in bind mode with a {@link BindPhoneView} on it.
 */
public final class ShanYanService {

    private static final String TAG = "ShanYanService";
    private static final ShanYanService INSTANCE = new ShanYanService();

    private String appId = "";
    private String appName;
    private LoginCallback.Callback callback;

    public static ShanYanService getInstance() {
        return INSTANCE;
    }

    static void init(Context context, String appId, String appName, boolean debug) {
        INSTANCE.appId = appId;
        INSTANCE.appName = appName;
        if (!appId.isEmpty()) {
            OneKeyLoginManager.getInstance().init(context, appId);
        }
        if (debug) {
            Logger.debug(TAG, appName + (appId.isEmpty() ? ": off, no app id" : ": on"));
        }
    }

    /** The SDK's pre-check of the device's number; off answers unavailable. */
    public void checkAvailable(OneKeyLoginManager.Listener listener) {
        if (appId.isEmpty()) {
            listener.onResult(OneKeyLoginManager.CODE_UNAVAILABLE, "no app id");
        } else {
            OneKeyLoginManager.getInstance().getPhoneInfo(listener);
        }
    }

    /**
     * Opens the auth page; with finishOnLogin false it stays open after the login button until
     * {@link #finishAuthPage()}.
     */
    public void login(Activity activity, boolean bind, boolean finishOnLogin, LoginCallback.Callback callback) {
        if (appId.isEmpty()) {
            callback.onFailure(OneKeyLoginManager.CODE_UNAVAILABLE, "no app id");
            return;
        }
        this.callback = callback;
        OneKeyLoginManager sdk = OneKeyLoginManager.getInstance();
        ShanYanUIConfig config = bind
                ? new BindPhoneView(activity, view -> sdk.performLoginClick()).buildConfig(
                        activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                : new ShanYanUIConfig.Builder().build();
        sdk.openLoginAuth(activity, config, finishOnLogin, (code, result) -> {
            if (code == OneKeyLoginManager.CODE_SUCCESS) {
                callback.onAuthPageOpened();
            } else {
                callback.onFailure(code, result);
            }
        }, (code, result) -> {
            if (code == OneKeyLoginManager.CODE_SUCCESS) {
                callback.onSuccess(result);
            } else {
                finishAuthPage();
                callback.onFailure(code, result);
            }
        });
    }

    public String getAppName() {
        return appName;
    }

    public boolean isUnavailableCode(int code) {
        return code == OneKeyLoginManager.CODE_UNAVAILABLE;
    }

    public boolean isCancelCode(int code) {
        return code == OneKeyLoginManager.CODE_CANCEL;
    }

    public void finishAuthPage() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
        if (callback != null) {
            callback.onAuthPageClosed();
            callback = null;
        }
    }

    /** The bind page's skip: the page closes and the login ends as cancelled. */
    public static void skipBindPhone(BindPhoneView view) {
        LoginCallback.Callback callback = INSTANCE.callback;
        INSTANCE.finishAuthPage();
        if (callback != null) {
            callback.onFailure(OneKeyLoginManager.CODE_CANCEL, "skipped");
        }
    }
}
