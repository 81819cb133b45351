/*
 * Static helpers run on a destroyed activity. releaseViews and releaseListeners walk its decor
 * view tree depth first, clearing either drawables or the click, long-click, touch and focus
 * listeners of each view, without entering adapter views. releaseWindow drops the window's
 * callback.
 */
package com.solvilix.lib.mm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 断开已销毁 Activity 的视图树、监听器和窗口对它的引用
 */
final class ActivityLeakFixer {
    private ActivityLeakFixer() {
    }

    static void releaseViews(Activity activity) {
        walk(decorView(activity), false);
    }

    static void releaseListeners(Activity activity) {
        walk(decorView(activity), true);
    }

    /**
     * The activity is its window's callback, so clearing it removes the window's route back to the
     * activity.
     */
    static void releaseWindow(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setCallback(null);
        }
    }

    private static View decorView(Activity activity) {
        Window window = activity.getWindow();
        // peekDecorView returns null instead of creating a decor view when none was installed, so
        // a walk then does nothing.
        return window == null ? null : window.peekDecorView();
    }

    private static void walk(View view, boolean listeners) {
        // AdapterView refuses click listeners and recycles its own children
        if (view == null || view instanceof AdapterView) {
            return;
        }
        if (listeners) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setOnTouchListener(null);
            view.setOnFocusChangeListener(null);
        } else {
            view.setBackground(null);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), listeners);
            }
        }
    }
}
