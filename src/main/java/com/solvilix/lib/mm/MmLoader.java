/*
 * Loads the native "mm" library once per process through a replaceable Loader. Only a successful
 * load is cached in the static flag, so a failed load is tried again on the next call.
 */
package com.solvilix.lib.mm;

import android.content.Context;

import androidx.annotation.RestrictTo;

public class MmLoader {

    private static boolean loaded;
    private static Loader loader = new DefaultLoader();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean load(Context context) {
        if (loaded) {
            return true;
        }
        loaded = loader.load(context, "mm");
        return loaded;
    }

    /**
     * Replacing the loader after a successful load has no effect, because load returns early from
     * then on.
     */
    public static void setLoader(Loader loader) {
        MmLoader.loader = loader;
    }

    private static class DefaultLoader implements Loader {
        @Override
        public boolean load(Context context, String... libraries) {
            return new nativelib.NativeLibLoader("mm", libraries).load(context);
        }
    }

    public interface Loader {
        boolean load(Context context, String... libraries);
    }
}
