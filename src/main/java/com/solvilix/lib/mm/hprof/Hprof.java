/*
 * Dumps this process's heap to path with Debug; failures surface as IOException.
 */
package com.solvilix.lib.mm.hprof;

import android.os.Debug;

import java.io.IOException;

/**
 * 堆转储（native 的 mm 库不可用，用系统的转储）
 */
public final class Hprof {
    private Hprof() {
    }

    public static void dump(String path) throws IOException {
        Debug.dumpHprofData(path);
    }
}
