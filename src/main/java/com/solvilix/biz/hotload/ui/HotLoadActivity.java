package com.solvilix.biz.hotload.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The hot-load entry screen; once switched off it closes as soon as it opens.
 */
public class HotLoadActivity extends Activity {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        HotLoadActivity.enabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!enabled) {
            finish();
        }
    }
}
