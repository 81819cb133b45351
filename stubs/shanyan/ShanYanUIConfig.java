package shanyan;

import android.view.View;

/**
 * Stand-in for the Shanyan one-click login SDK (see {@link OneKeyLoginManager}): the auth page's look.
 */
public final class ShanYanUIConfig {

    final String privacyText;
    final String logBtnText;
    final View customView;

    private ShanYanUIConfig(Builder builder) {
        privacyText = builder.privacyText;
        logBtnText = builder.logBtnText;
        customView = builder.customView;
    }

    public static final class Builder {
        private String privacyText = "登录即同意《认证服务条款》";
        private String logBtnText = "本机号码一键登录";
        private View customView;

        /** The texts before and after the terms; the three joiners go between the app's own terms, none here. */
        public Builder setPrivacyText(String before, String and1, String and2, String and3, String after) {
            privacyText = before + "《认证服务条款》" + after;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
