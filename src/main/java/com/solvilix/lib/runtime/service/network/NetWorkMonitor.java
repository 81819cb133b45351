/*
 * Process-wide singleton reporting the active network's type name; init stores the application
 * context that getNetworkStatus needs, so it must come first.
 */
package com.solvilix.lib.runtime.service.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The device's current network, from ConnectivityManager ({@link #init(Context)} first).
 */
public final class NetWorkMonitor {
    private static final NetWorkMonitor INSTANCE = new NetWorkMonitor();

    private Context mContext;

    public static NetWorkMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    public NetworkStatus getNetworkStatus() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        NetworkStatus status = new NetworkStatus();
        status.type = info != null && info.isConnected() ? info.getTypeName().toLowerCase(Locale.US) : "unknown";
        return status;
    }

    public static class NetworkStatus {
        /** "wifi", "mobile" …, or "unknown" with no network */
        public String type;
    }
}
