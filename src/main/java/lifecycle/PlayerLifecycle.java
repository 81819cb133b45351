/*
 * Counts player releases across the process; the synchronized method keeps concurrent increments
 * from being lost and logs the running total.
 */
package lifecycle;

import logging.Logger;

/**
 * 播放器生命周期：记录已释放的播放器数量
 */
public final class PlayerLifecycle {
    private static int released;

    private PlayerLifecycle() {
    }

    public static synchronized void onReleased() {
        released++;
        Logger.info("PlayerLifecycle", "player released, total: " + released);
    }
}
