package shanyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the Shanyan one-click login SDK, a sign-in service that no registry serves. It reports one-click
 * login as not available (1023). Only a test's own call to {@link #setSimNumber} plays a carrier that knows the
 * device's number: then the auth page (a dialog with the configured texts, the login button and the app's custom
 * view) hands out a token for that number, its Base64 form, which the stand-in API server reads back.
 */
public final class OneKeyLoginManager {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CANCEL = 1011;
    public static final int CODE_PRE_CHECK_OK = 1022;
    public static final int CODE_UNAVAILABLE = 1023;

    public interface Listener {
        void onResult(int code, String result);
    }

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static String simNumber;

    private String appId;
    private Dialog authPage;
    private boolean finishOnLogin;
    private Listener loginListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the number the carrier reports for this device; null (the default) means not available. */
    public static void setSimNumber(String number) {
        simNumber = number;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    private boolean available() {
        return appId != null && simNumber != null;
    }

    /** The pre-check: 1022 when the device's number can be had, else 1023. */
    public void getPhoneInfo(Listener listener) {
        listener.onResult(available() ? CODE_PRE_CHECK_OK : CODE_UNAVAILABLE, available() ? "ok" : "not available");
    }

    /** Opens the auth page (opened gets 1000) or answers 1023; the page's result goes to login. */
    public void openLoginAuth(Activity activity, ShanYanUIConfig config, boolean finishOnLogin, Listener opened,
                              Listener login) {
        if (!available()) {
            opened.onResult(CODE_UNAVAILABLE, "not available");
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView privacy = new TextView(activity);
        privacy.setText(config.privacyText);
        box.addView(privacy);
        Button button = new Button(activity);
        button.setText(config.logBtnText);
        button.setOnClickListener(v -> performLoginClick());
        box.addView(button);
        RelativeLayout page = new RelativeLayout(activity);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        page.addView(box, center);
        if (config.customView != null) {
            page.addView(config.customView);
        }
        this.finishOnLogin = finishOnLogin;
        loginListener = login;
        authPage = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        authPage.setContentView(page);
        authPage.setOnCancelListener(d -> {
            authPage = null;
            login.onResult(CODE_CANCEL, "cancelled");
        });
        authPage.show();
        opened.onResult(CODE_SUCCESS, "opened");
    }

    /** What the login button does: hands out the token for the device's number. */
    public void performLoginClick() {
        if (authPage == null) {
            return;
        }
        if (finishOnLogin) {
            finishAuthActivity();
        }
        loginListener.onResult(CODE_SUCCESS, Base64.encodeToString(simNumber.getBytes(), Base64.NO_WRAP));
    }

    public void finishAuthActivity() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
    }
}
