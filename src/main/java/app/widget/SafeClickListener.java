package app.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores taps coming within half a second of the last one it passed on.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long INTERVAL_MS = 500;

    private long lastClick = -INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            onSafeClick(v);
        }
    }

    protected abstract void onSafeClick(View v);
}
