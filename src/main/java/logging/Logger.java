/*
 * Writes every message to Logcat. Once init has set the log file, it also appends a timestamped
 * line to an in-memory buffer. The buffer goes to the file when it reaches FLUSH_SIZE chars, on
 * one background thread, or when flush is called; flush(true) writes on the caller's thread.
 * Messages logged before init reach only Logcat.
 */
package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用日志：写到 Logcat，并缓存后追加到应用的日志文件（{@link #init(Context)} 之后）
 */
public final class Logger {
    /**
     * Buffer length in chars, 8 * 1024 = 8192, that triggers a background write.
     */
    private static final int FLUSH_SIZE = 8 * 1024;
    private static final StringBuilder BUFFER = new StringBuilder();
    /**
     * A single thread keeps background writes in submission order.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    /**
     * Null until init; volatile so that logging threads see the file once it is set.
     */
    private static volatile File logFile;

    private Logger() {
    }

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        // The result of mkdirs is ignored; if the folder is missing, writeBuffer's FileWriter
        // fails and the error goes to Logcat.
        dir.mkdirs();
        logFile = new File(dir, "app.log");
    }

    /** The log file, or null before {@link #init(Context)}. */
    public static File getLogFile() {
        return logFile;
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void exception(String tag, Throwable t) {
        write(Log.ERROR, tag, String.valueOf(t), t);
    }

    /**
     * 把缓存的日志写入文件
     *
     * @param sync true 时在当前线程写完再返回（进程可能随即退出）
     */
    public static void flush(boolean sync) {
        if (sync) {
            writeBuffer();
        } else {
            WRITER.execute(Logger::writeBuffer);
        }
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        // Logcat gets every message, with the stack trace appended when a throwable is given.
        Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        if (logFile == null) {
            return;
        }
        // A new SimpleDateFormat is made on each call because SimpleDateFormat is not thread-safe
        // and write runs on many threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        boolean full;
        synchronized (BUFFER) {
            // The level letter is indexed by priority minus VERBOSE; for example, INFO (4) minus
            // VERBOSE (2) gives index 2, which is 'I'.
            BUFFER.append(time).append(' ').append("VDIWE".charAt(priority - Log.VERBOSE)).append('/')
                    .append(tag).append(": ").append(msg).append('\n');
            if (t != null) {
                BUFFER.append(Log.getStackTraceString(t)).append('\n');
            }
            // Fullness is decided inside the lock, but the flush is queued outside it, so the
            // logging thread never writes the file itself.
            full = BUFFER.length() >= FLUSH_SIZE;
        }
        if (full) {
            flush(false);
        }
    }

    private static void writeBuffer() {
        File file = logFile;
        if (file == null) {
            return;
        }
        // Holding the BUFFER lock during the write stops other threads from appending between the
        // copy and the clear.
        synchronized (BUFFER) {
            if (BUFFER.length() == 0) {
                return;
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(BUFFER.toString());
                // The buffer is cleared only after a successful write, so on an IOException the
                // lines stay for the next flush.
                BUFFER.setLength(0);
            } catch (IOException e) {
                Log.e("Logger", "write log file failed", e);
            }
        }
    }
}
