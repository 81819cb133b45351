/*
 * Gives per-type directories named storage/<type> under the app's internal or external files
 * directory. init must run first, because every getter reads the stored application context.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的分类存储目录：类型码（1、2、4、8 …）各占内部存储和外部存储下的一个目录
 */
public final class StorageUtils {
  private static Context appContext;

  private StorageUtils() {
  }

  /** 启动时由公共模块调用 */
  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  /** 内部存储下该类型的目录（不存在时建好） */
  public static String getTypeRootDir(int type) {
    return typeDir(appContext.getFilesDir(), type);
  }

  /** 外部存储下该类型的目录；没有外部存储时用内部存储 */
  public static String getExternalTypeRootDir(int type) {
    File external = appContext.getExternalFilesDir(null);
    return typeDir(external != null ? external : appContext.getFilesDir(), type);
  }

  public static String getDirPath(int type) {
    return getTypeRootDir(type);
  }

  private static String typeDir(File root, int type) {
    // Example: type 4 on internal storage gives <filesDir>/storage/4.
    File dir = new File(root, "storage" + File.separator + type);
    // mkdirs returns false when the directory already exists; the path is returned either way.
    dir.mkdirs();
    return dir.getPath();
  }
}
