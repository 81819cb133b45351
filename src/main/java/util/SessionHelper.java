/*
 * Sends a play-start or play-error event through the EventTracker obtained from Trackers. Each
 * event is tagged with the type name of the network that is active at the moment of the call.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tracking.EventTracker;
import tracking.Trackers;

/**
 * 播放开始和出错的埋点（带当时的网络类型）
 */
public final class SessionHelper {
    private SessionHelper() {
    }

    public static void onPlayStart(Context context) {
        track(context, "media_play_start");
    }

    public static void onPlayError(Context context) {
        track(context, "media_play_error");
    }

    private static void track(Context context, String event) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end up reported as "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        Trackers.get(EventTracker.class).newEvent(event)
                .put("network", info == null ? "none" : info.getTypeName())
                .send();
    }
}
