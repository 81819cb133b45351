/*
 * Service that other processes start with an op extra. requestCheck and requestPack build an
 * intent carrying the caller's pid and process name. onStartCommand answers a check at once
 * through MemoryMonitor.sendCode, and queues a pack on a single-thread executor that reports
 * through MemoryMonitor.sendIssue. lastPssKb is the only state kept between requests.
 */
package com.solvilix.lib.mm.backend;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import com.solvilix.lib.mm.Issue;
import com.solvilix.lib.mm.MemoryMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import logging.Logger;
import util.ProcessUtils;

/**
 * 运行在 ":mm_backend" 进程：检查被监控进程的内存状况，并打包堆转储，结果以广播回给被监控进程
 */
public class BackendService extends Service {
    private static final String TAG = "BayMMJ";
    private static final String EXTRA_OP = "op";
    private static final String EXTRA_PID = "pid";
    private static final String EXTRA_PROCESS = "process";
    private static final String OP_CHECK = "check";
    private static final String OP_PACK = "pack";

    private static final int MAX_THREADS = 600;
    private static final int MAX_FDS = 800;
    /**
     * 50 * 1024 KB is 51200 KB, that is 50 MB of PSS growth between two consecutive checks.
     */
    private static final long MAX_GROWTH_KB = 50 * 1024;

    /**
     * One worker thread, so packs run one at a time in request order, off the main thread that
     * runs onStartCommand.
     */
    private static final ExecutorService PACKER = Executors.newSingleThreadExecutor();
    /**
     * The reason text is looked up with the code as index, e.g. code 2 gives "memory grows too
     * fast".
     */
    private static final String[] REASONS = {"manual", "memory usage high", "memory grows too fast",
            "too many threads", "too many fds", "device memory low"};

    /**
     * PSS from the previous check, 0 before the first; it lives in the service instance, so a new
     * instance starts again from 0.
     */
    private long lastPssKb;

    public static String actionFor(String processName) {
        return processName + ".mm.action";
    }

    public static void requestCheck(Context context) {
        start(context, request(context, OP_CHECK));
    }

    public static void requestPack(Context context, String hprofPath, int code, String dumpDir) {
        start(context, request(context, OP_PACK)
                .putExtra("hprof", hprofPath)
                .putExtra("code", code)
                .putExtra("dir", dumpDir));
    }

    private static Intent request(Context context, String op) {
        return new Intent(context, BackendService.class)
                .putExtra(EXTRA_OP, op)
                .putExtra(EXTRA_PID, Process.myPid())
                .putExtra(EXTRA_PROCESS, ProcessUtils.currentProcessName());
    }

    private static void start(Context context, Intent intent) {
        ComponentName name = context.startService(intent);
        // startService returns null when the component can't be found, so the caller fails at
        // once.
        if (name == null) {
            throw new IllegalStateException("memory monitor backend not found");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String process = intent.getStringExtra(EXTRA_PROCESS);
        if (OP_CHECK.equals(intent.getStringExtra(EXTRA_OP))) {
            MemoryMonitor.sendCode(this, process, check(intent.getIntExtra(EXTRA_PID, 0)));
        } else if (OP_PACK.equals(intent.getStringExtra(EXTRA_OP))) {
            final String hprof = intent.getStringExtra("hprof");
            final int code = intent.getIntExtra("code", Issue.CODE_MANUAL);
            final String dir = intent.getStringExtra("dir");
            // Zipping a large dump can take long, so it runs on PACKER and the result is sent from
            // that thread.
            PACKER.execute(() -> MemoryMonitor.sendIssue(this, process, pack(hprof, code, dir)));
        }
        return START_NOT_STICKY;
    }

    /** One of the Issue codes, or 0 when the process looks healthy */
    private int check(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo deviceInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(deviceInfo);
        // Each test returns on its first hit, so a device in low memory is reported before any
        // per-process problem.
        if (deviceInfo.lowMemory) {
            return Issue.CODE_LOW_DEV_MEM;
        }
        long pssKb = 0;
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            // A failed or empty read leaves pssKb at 0 and stores 0 in lastPssKb, so the next
            // check also reports no growth.
            pssKb = infos != null && infos.length > 0 ? infos[0].getTotalPss() : 0;
        } catch (Exception e) {
            Logger.warn(TAG, "read pss failed: " + e);
        }
        // Growth is 0 on the first check; e.g. 200000 KB then 260000 KB gives 60000 KB, over
        // MAX_GROWTH_KB.
        long growth = lastPssKb > 0 ? pssKb - lastPssKb : 0;
        lastPssKb = pssKb;
        // 80% of the large heap class in KB: a large memory class of 512 MB gives 512 * 1024 * 8 /
        // 10 = 419430 KB.
        if (pssKb > am.getLargeMemoryClass() * 1024L * 8 / 10) {
            return Issue.CODE_MEM_HIGH_USAGE;
        }
        if (growth > MAX_GROWTH_KB) {
            return Issue.CODE_MEM_GROW_TOO_FAST;
        }
        if (count("/proc/" + pid + "/task") > MAX_THREADS) {
            return Issue.CODE_TOO_MUCH_THREAD;
        }
        if (count("/proc/" + pid + "/fd") > MAX_FDS) {
            return Issue.CODE_TOO_MUCH_FD;
        }
        return 0;
    }

    private static int count(String dir) {
        // list() returns null for a missing or unreadable directory, e.g. after the process
        // exited, which counts as 0.
        String[] names = new File(dir).list();
        return names == null ? 0 : names.length;
    }

    /** Zips the dump next to it and removes the raw file */
    private static Issue pack(String hprofPath, int code, String dumpDir) {
        long start = SystemClock.uptimeMillis();
        File hprof = new File(hprofPath);
        Issue.Builder builder = new Issue.Builder(code, code >= 0 && code < REASONS.length ? REASONS[code] : "unknown");
        builder.setRawSize(hprof.length());
        builder.setHprofPath(hprofPath);
        // The zip goes into dumpDir under the dump's name plus .zip, e.g. heap.hprof becomes
        // heap.hprof.zip.
        File zip = new File(dumpDir, hprof.getName() + ".zip");
        try (InputStream in = new FileInputStream(hprof);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(hprof.getName()));
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            out.finish();
            // Size and path switch to the zip only after finish() succeeds; on failure the issue
            // keeps the raw path and the raw file stays.
            builder.setZipSize(zip.length());
            builder.setHprofPath(zip.getAbsolutePath());
            hprof.delete();
        } catch (Exception e) {
            Logger.error(TAG, "pack " + hprofPath + " failed", e);
        }
        builder.setUsedMs(SystemClock.uptimeMillis() - start);
        return builder.build();
    }
}
