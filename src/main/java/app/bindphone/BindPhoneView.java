/*
 * Builds the custom bind-phone auth page on top of AuthPageView. The constructor fills the
 * portrait and landscape configs with bind-specific privacy text and a button label, and
 * createView inflates the layout and wires two buttons. The bind button forwards to the
 * BindPhoneListener given at construction. The skip button calls ShanYanService.skipBindPhone and
 * records the click with the Sensors Data helper. The skip flag must be set through setSkipVisible
 * before createView runs, since the view reads it once while building.
 */
package app.bindphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.solvilix.biz.common.utils.ThemeUtils;
import com.solvilix.wisecards.R;
import com.solvilix.biz.shanyan.ShanYanService;

import app.authpage.AuthPageView;
import app.widget.SafeClickListener;

public final class BindPhoneView extends AuthPageView<BindPhoneListener> {

    /**
     * Read only inside createView. It defaults to false, so the skip button stays hidden unless
     * setSkipVisible(true) is called first.
     */
    private boolean skipVisible;

    public BindPhoneView(Context context, @NonNull BindPhoneListener listener) {
        super(context, listener);

        // set privacy text
        portraitConfig.setPrivacyText("\u4e00\u952e\u7ed1\u5b9a\u4ee3\u8868\u540c\u610f", "\u548c", "\u3001", "\u3001",
                "\u5e76\u4f7f\u7528\u672c\u673a\u53f7\u7801\u7ed1\u5b9a");
        // Landscape gets the same strings as portrait, so the wording doesn't change when the
        // device rotates.
        landscapeConfig.setPrivacyText("\u4e00\u952e\u7ed1\u5b9a\u4ee3\u8868\u540c\u610f", "\u548c", "\u3001", "\u3001",
                "\u5e76\u4f7f\u7528\u672c\u673a\u53f7\u7801\u7ed1\u5b9a");

        // set loginBtnTxt
        portraitConfig.setLogBtnText("\u540c\u610f\u534f\u8bae\u5e76\u4e00\u952e\u7ed1\u5b9a");
        landscapeConfig.setLogBtnText("\u540c\u610f\u534f\u8bae\u5e76\u4e00\u952e\u7ed1\u5b9a");
    }

    @Override
    protected View createView(Context context) {
        // The layout is inflated without a parent, so its own root layout params are dropped. The
        // explicit MATCH_PARENT params below make the page fill its RelativeLayout container.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_3rd_custom_bind_phone, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // bind bay
        view.findViewById(R.id.bay_login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Passes this view so the listener can act on the page that raised the click.
                listener.onBindPhone(BindPhoneView.this);
            }
        });

        // skip
        boolean isNight = ThemeUtils.isNightMode();
        TextView tvSkipNight = view.findViewById(R.id.skip);
        if (isNight) {
            // Night mode replaces the text color and background in code; in day mode the layout's
            // own styling is kept.
            tvSkipNight.setTextColor(0xFF5D5D5D);
            tvSkipNight.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_3rd_skip_btn_night));
        }
        tvSkipNight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ShanYanService.skipBindPhone(BindPhoneView.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Uses INVISIBLE rather than GONE, so the hidden button still takes up its space and the
        // rest of the layout doesn't shift.
        if (!skipVisible) {
            tvSkipNight.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * set skip button visible
     *
     * @param skipVisible visible
     */
    public void setSkipVisible(boolean skipVisible) {
        // Only stores the flag. A view that createView has already built isn't updated, so call
        // this before the view is created.
        this.skipVisible = skipVisible;
    }
}
