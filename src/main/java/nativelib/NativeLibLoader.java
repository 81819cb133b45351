/*
 * Loads a named group of native libraries in order and returns whether all of them loaded.
 */
package nativelib;

import android.content.Context;

import logging.Logger;

/**
 * 按顺序加载一组 native 库，全部成功才返回 true
 */
public class NativeLibLoader {
    private final String name;
    private final String[] libraries;

    public NativeLibLoader(String name, String... libraries) {
        this.name = name;
        this.libraries = libraries;
    }

    public boolean load(Context context) {
        try {
            for (String library : libraries) {
                System.loadLibrary(library);
            }
            return true;
        } catch (Throwable e) {
            Logger.warn("NativeLibLoader", name + ": load failed, " + e);
            return false;
        }
    }
}
