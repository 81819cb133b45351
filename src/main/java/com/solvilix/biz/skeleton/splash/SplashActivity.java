package com.solvilix.biz.skeleton.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher screen: reports its start to the {@link SplashManager.Callback}, and its completion once its
 * first frame is shown; the callback decides where to go next.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer layout = SplashManager.getLayout();
        if (layout != null) {
            setContentView(layout);
        }
        SplashManager.Callback callback = SplashManager.getCallback();
        callback.onStart(this);
        getWindow().getDecorView().post(() -> callback.onComplete(this));
    }

    /** Starts the next screen and closes the splash. */
    public void startNextActivity(Intent intent) {
        startActivity(intent);
        finish();
    }
}
