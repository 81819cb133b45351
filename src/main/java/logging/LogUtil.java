/*
 * Static forwarder that logs every message at info level through Logger.
 */
package logging;

/**
 * 简单日志：写入应用日志（{@link Logger}）
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
