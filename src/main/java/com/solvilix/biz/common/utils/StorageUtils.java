package com.solvilix.biz.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders, one per type code (8: recordings and web data).
 */
public final class StorageUtils {

    private static Context context;

    private StorageUtils() {
    }

    public static void init(Context context) {
        StorageUtils.context = context.getApplicationContext();
    }

    /** The type's folder in the app's files, made if missing */
    public static String getDirPath(int type) {
        File dir = new File(context.getFilesDir(), "type" + type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
