/*
 * Keeps the listeners for the cellular network tip and tells them when the tip closes; one
 * instance exists once init has run. The list is copy-on-write, so a listener may add or remove
 * itself while being notified.
 */
package com.solvilix.base.http.cellular;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 移动网络提示：关心提示结果的监听者在这里登记
 */
public final class NetworkTipManager {
    private static volatile NetworkTipManager instance;
    private final List<OnNetworkTipListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnNetworkTipListener {
        void onTipDismissed();

        void onCellularAssistEnabled();

        void onNoMoreRemindSelected();
    }

    private NetworkTipManager() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetworkTipManager();
        }
    }

    /**
     * Null until init has been called.
     */
    public static NetworkTipManager getInstance() {
        return instance;
    }

    public void addListener(OnNetworkTipListener listener) {
        // A listener already in the list is not added again, so each one hears a dismissal once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnNetworkTipListener listener) {
        listeners.remove(listener);
    }

    /** Closes the tip; listeners learn it was dismissed */
    public void hideNetworkTip() {
        for (OnNetworkTipListener listener : listeners) {
            listener.onTipDismissed();
        }
    }
}
