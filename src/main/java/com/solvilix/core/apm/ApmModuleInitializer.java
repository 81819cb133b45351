/*
 * Once privacy is accepted, hooks the memory monitor into the application's activity lifecycle and
 * starts it with a listener. Monitor errors are only logged. Each reported issue becomes one
 * apm_memory_issue event tagged with the build channel and the issue's code, reason, raw and
 * zipped dump sizes and duration, after which dumps are cleared unless keepDumps is set.
 */
package com.solvilix.core.apm;

import android.app.Application;
import android.content.Context;

import com.solvilix.lib.mm.Issue;
import com.solvilix.lib.mm.MemoryMonitor;

import initializer.ModuleInitializer;
import logging.Logger;
import tracking.EventTracker;
import tracking.Trackers;

/**
 * APM 模块，只在主进程运行：回收已销毁页面、开始内存检查，问题记入埋点
 */
public class ApmModuleInitializer implements ModuleInitializer {
    private static final String TAG = "Apm";
    /**
     * The channel value attached to every memory-issue event.
     */
    private final String channel;
    private final boolean keepDumps;

    /**
     * @param keepDumps false：问题上报后删除堆转储文件
     */
    public ApmModuleInitializer(String channel, boolean keepDumps) {
        this.channel = channel;
        this.keepDumps = keepDumps;
    }

    @Override
    public void initWhenPrivacyAccepted(Context context) {
        MemoryMonitor.registerLifecycle((Application) context.getApplicationContext());
        MemoryMonitor.start(new MemoryMonitor.Listener() {
            @Override
            public void onError(int code, String message) {
                Logger.warn(TAG, "memory monitor error " + code + ": " + message);
            }

            @Override
            public void onIssue(Issue issue) {
                Trackers.get(EventTracker.class).newEvent("apm_memory_issue")
                        .put("channel", channel)
                        .put("code", issue.getCode())
                        .put("reason", issue.getReason())
                        .put("raw_size", issue.getRawSize())
                        .put("zip_size", issue.getZipSize())
                        .put("used_ms", issue.getUsedMs())
                        .send();
                // With keepDumps false, every issue clears the dumps right after its event is
                // sent, so they do not pile up between issues.
                if (!keepDumps) {
                    MemoryMonitor.clearDumps();
                }
            }
        });
    }
}
