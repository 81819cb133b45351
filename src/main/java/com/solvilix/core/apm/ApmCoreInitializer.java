/*
 * Creates the mm directory under the app's private files directory and starts the memory monitor
 * with that path as its dump location.
 */
package com.solvilix.core.apm;

import android.content.Context;

import com.solvilix.lib.mm.MemoryMonitor;

import java.io.File;

import initializer.ModuleInitializer;

/**
 * APM 基础部分，每个进程都运行：内存监控的初始化（监控后台进程也需要）
 */
public class ApmCoreInitializer implements ModuleInitializer {

    @Override
    public void init(Context context) {
        File dumpDir = new File(context.getFilesDir(), "mm");
        // Has no effect when the directory already exists.
        dumpDir.mkdirs();
        MemoryMonitor.init(context, dumpDir.getAbsolutePath());
    }
}
