/*
 * Sends the media library's log calls to logging.Logger under one fixed tag, so all messages from
 * these static methods carry that tag. exception logs at error level with the throwable attached.
 */
package util;

/**
 * 媒体库的日志，固定标签写入应用日志
 */
public final class Logger {
    private static final String TAG = "MediaPlayer";

    private Logger() {
    }

    public static void debug(String msg) {
        logging.Logger.debug(TAG, msg);
    }

    public static void info(String msg) {
        logging.Logger.info(TAG, msg);
    }

    public static void warn(String msg) {
        logging.Logger.warn(TAG, msg);
    }

    public static void error(String msg) {
        logging.Logger.error(TAG, msg);
    }

    public static void exception(String msg, Throwable t) {
        logging.Logger.error(TAG, msg, t);
    }
}
