/*
 * Runs a memory watch loop in the app process that talks to a separate backend process through
 * BackendService and broadcasts. init stores the dump folder and application context, registers a
 * receiver outside the backend process and loads the native library. start stores the listener and
 * requests a check. A reply with action 1 and a code above zero dumps a heap that is sent back
 * with requestPack; any other code schedules another check after checkDelayMs. Action 2 delivers
 * an Issue to the listener. registerLifecycle separately cleans up destroyed activities and then
 * triggers a delayed collection.
 */
package com.solvilix.lib.mm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.solvilix.lib.mm.backend.BackendService;
import com.solvilix.lib.mm.hprof.Hprof;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MemoryMonitor {
    /**
     * The wait between a check answer without a dump code and the next check request; at 30000 ms
     * the next request goes out 30 s after each such answer.
     */
    private static int checkDelayMs = 30000;
    private static String dumpDir;
    /**
     * Main-thread handler, null until registerLifecycle runs; scheduleRecycle does nothing while
     * it is null.
     */
    private static Handler handler;

    /**
     * Holds only the application context taken in init; a non-null value is what marks init as
     * done for both init and start.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static boolean debug;

    private static Listener listener;

    /**
     * Uptime of the most recent manualGc call, whether it ran or was skipped, used for the 10 s
     * spacing check.
     */
    private static long lastGcMs;


    /**
     * Relays backend broadcasts by the int "action" extra: 1 goes to onCheckAction and 2 to
     * onIssueAction. A missing extra (-1) or any other value is ignored.
     */
    private static class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (context == null || intent == null) {
                return;
            }
            final int action = intent.getIntExtra("action", -1);
            if (action == 1) {
                MemoryMonitor.onCheckAction(intent);
            } else if (action == 2) {
                MemoryMonitor.onIssueAction(intent);
            }
        }
    }


    private static class RecycleTask implements Runnable {
        /**
         * A weak reference, so the delayed task does not keep a destroyed activity reachable while
         * it waits.
         */
        private final WeakReference<Activity> activityRef;

        public RecycleTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final Activity activity = activityRef.get();
            if (activity == null) {
                log("activity recycled, ignore");
                return;
            }
            if (isDebug()) {
                logging.Logger.info("MemMan", "recycle: " + activity);
            }
            // Cleanup goes ahead only for an activity that reports itself destroyed; otherwise the
            // task stops after a warning.
            if (!activity.isDestroyed()) {
                logging.Logger.warn("MemMan", "ignore, activity was reborn");
                return;
            }
            // Views, listeners and window are released in this order, and the collection is
            // requested only after all three.
            ActivityLeakFixer.releaseViews(activity);
            ActivityLeakFixer.releaseListeners(activity);
            ActivityLeakFixer.releaseWindow(activity);
            manualGc();
        }
    }


    private static void scheduleRecycle(Activity activity) {
        if (handler == null) {
            return;
        }
        // Debug builds run the cleanup after 2 s, other builds after 10 s.
        handler.postDelayed(
            new RecycleTask(activity),
            isDebug() ? 2000L : 10000L);
    }

    private static void sendHprof(File hprofFile, int code) {
        // A missing file after a dump reports error 3 and sends no pack request; a failure of the
        // request itself reports error 4.
        if (!hprofFile.exists()) {
            if (listener != null) {
                listener.onError(3, "dump hprof failed");
            }
            return;
        }
        try {
            BackendService.requestPack(appContext, hprofFile.getAbsolutePath(), code, dumpDir);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(4, "send pack request failed");
            }
        }
    }

    private static void manualGc() {
        final long now = SystemClock.uptimeMillis();
        // Example: calls at 0 s, 6 s and 12 s of uptime run only the first one. Each skipped call
        // also moves lastGcMs, so the call at 12 s is compared with 6 s and is skipped too.
        if (now - lastGcMs < 10 * 1000) {
            log("gc ignore, too frequent");
            lastGcMs = now;
            return;
        }
        lastGcMs = now;

        Observable
            .create(
                new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(final Subscriber<? super Void> subscriber) {
                        try {
                            subscriber.onStart();
                            log("schedule gc manual");
                            try {
                                // This runs on a new thread: it waits 10 s, collects, pauses 100
                                // ms and then runs finalization. Any error goes to a subscriber
                                // that ignores it.
                                Thread.sleep(10 * 1000);
                            } catch (Throwable ignored) {
                            }
                            final Runtime runtime = Runtime.getRuntime();
                            runtime.gc();
                            try {
                                Thread.sleep(100);
                            } catch (Throwable ignored) {
                            }
                            runtime.runFinalization();
                            log("gc manual finish");
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                    }
                })
            .subscribeOn(Schedulers.newThread())
            .subscribe(
                new Subscriber<Void>() {
                    @Override
                    public void onNext(Void v) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    /**
     * When init has not run, this throws if debug is set and otherwise returns silently.
     * Unsupported SDK levels and the backend process also return early, with a toast only when
     * debug is set.
     */
    public static void start(Listener callback) {
        if (appContext == null) {
            if (debug) {
                throw new RuntimeException("please init first!");
            }
            return;
        }

        if (unsupportedVersion()) {
            if (debug) {
                Toast.makeText(
                    appContext,
                    "当前版本不支持内存监控",
                    Toast.LENGTH_SHORT)
                    .show();
            }
            return;
        }

        if (isBackendProcess(appContext)) {
            if (debug) {
                Toast.makeText(
                    appContext,
                    "监控进程不支持内存监控",
                    Toast.LENGTH_SHORT)
                    .show();
            }
            return;
        }
        // The listener is replaced on each call that gets this far, and it is set before the first
        // check so that replies can reach it.
        listener = callback;
        sendCheck();
    }

    public static void clearDumps() {
        if (dumpDir == null) {
            return;
        }
        // listFiles returns null when dumpDir is not a readable directory. Delete results are
        // ignored, so a file that cannot be removed stays without any report.
        final File[] files = new File(dumpDir).listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    private static void log(String msg) {
        if (debug) {
            logging.Logger.debug("MemMan", msg);
        }
    }

    private static void dumpHprof(final int code) {
        Observable.create(
            new Observable.OnSubscribe<File>() {
                @Override
                public void call(Subscriber<? super File> subscriber) {
                    try {
                        subscriber.onStart();
                        // Every dump uses the same file name in dumpDir. MmLoader.load is called
                        // again here and returns at once after an earlier successful load.
                        final File hprofFile = new File(dumpDir, "heap.hprof");
                        MmLoader.load(appContext);
                        Hprof.dump(hprofFile.getAbsolutePath());
                        subscriber.onNext(hprofFile);
                        subscriber.onCompleted();
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                }
            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                new Subscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        sendHprof(file, code);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logError("dump hprof failed", e);
                        if (listener == null) {
                            return;
                        }
                        // Reports error 3 with the exception message, or with a fixed text when
                        // the message is null or empty.
                        String msg = e.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "dump hprof failed, with exception";
                        }
                        listener.onError(3, msg);
                    }
                });
    }

    private static void logError(String msg, Throwable e) {
        logging.Logger.error("BayMMJ", msg, e);
    }

    private static String backendProcessName(String packageName) {
        return packageName + ":mm_backend";
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void sendIssue(Context context, String packageName, Issue issue) {
        // The action comes from BackendService.actionFor(packageName), the same call init uses
        // with the current process name to build the receiver filter. setPackage limits delivery
        // to this app's package.
        final Intent intent = new Intent(BackendService.actionFor(packageName));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 2);
        intent.putExtra("issue", issue);
        context.sendBroadcast(intent);
    }

    /**
     * Action 1 carries the code that onCheckAction reads; a code of zero or below leads to another
     * delayed check.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void sendCode(Context context, String packageName, int code) {
        final Intent intent = new Intent(BackendService.actionFor(packageName));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 1);
        intent.putExtra("code", code);
        context.sendBroadcast(intent);
    }

    private static void onCheckAction(Intent intent) {
        final int code = intent.getIntExtra("code", -1);
        // Example: code 2 starts a dump at once and schedules no further check here, while a
        // missing extra (-1) or 0 waits checkDelayMs and then calls sendCheck again.
        if (code > 0) {
            dumpHprof(code);
            return;
        }

        // The timer emits once and then completes, so sendCheck runs from onCompleted on the main
        // thread; a scheduling error reports error 1.
        Observable
            .timer(checkDelayMs, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        sendCheck();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logError("send delay check msg failed", e);
                        if (listener != null) {
                            listener.onError(1, "schedule next check mem task failed");
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }
                });


    }

    private static void onIssueAction(Intent intent) {
        if (listener == null) {
            return;
        }
        // The Issue is rebuilt through Issue.CREATOR; a broadcast without the extra passes null to
        // onIssue.
        final Issue issue = intent.getParcelableExtra("issue");
        listener.onIssue(issue);
    }

    public static void init(Context context, String dumpDir) {
        // A second call throws, because the first call has already set appContext.
        if (MemoryMonitor.appContext != null) {
            throw new IllegalStateException("init twice");
        }
        MemoryMonitor.dumpDir = dumpDir;
        MemoryMonitor.appContext = context.getApplicationContext();

        // Only non-backend processes listen for results. On Android 13 and above,
        // RECEIVER_NOT_EXPORTED stops other apps from delivering to this receiver.
        if (!isBackendProcess(context)) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(BackendService.actionFor(util.ProcessUtils.currentProcessName()));
            final ActionReceiver receiver = new ActionReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        MmLoader.load(context);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isBackendProcess(Context context) {
        // True only when the current process name equals the package name followed by
        // ":mm_backend".
        return TextUtils.equals(util.ProcessUtils.currentProcessName(), backendProcessName(context.getPackageName()));
    }

    private static boolean unsupportedVersion() {
        final int sdk = Build.VERSION.SDK_INT;
        // SDK level 33 and above count as unsupported, so start stops there.
        return sdk > 32;
    }

    public static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    if (isDebug()) {
                        log("resume: " + activity);
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                // Every destroyed activity gets a delayed RecycleTask; apart from debug logging on
                // resume, this is the only callback that acts.
                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    MemoryMonitor.scheduleRecycle(activity);
                }
            });
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A failed request reports error 4. The next check is scheduled only after the backend answers
     * with action 1, so a failure here ends the loop.
     */
    private static void sendCheck() {
        try {
            BackendService.requestCheck(appContext);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(4, "send check request failed");
            }
        }
    }

    /**
     * Error codes used by this class: 1 for a failed check scheduling, 3 for a failed dump and 4
     * for a failed backend request.
     */
    public interface Listener {
        void onError(int code, String message);

        void onIssue(Issue issue);
    }
}
