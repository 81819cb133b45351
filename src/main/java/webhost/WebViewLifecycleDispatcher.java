/*
 * Supplies the bodies behind the default methods of WebViewHost.LifecycleCallback. Each static
 * method receives the callback it was called for, ignores it and every other argument, and does
 * nothing. The four boolean methods return false, so a callback that does not override them never
 * stops the event from reaching later callbacks. Changing a body here changes the default for
 * every callback that leaves that event alone.
 */
package webhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import webhost.WebViewHost.LifecycleCallback;

/**
 * {@link LifecycleCallback} 的默认实现：什么都不做，不处理（返回 false）
 */
public final class WebViewLifecycleDispatcher {

  private WebViewLifecycleDispatcher() {
  }

  /**
   * Returning false lets an unhandled menu click go on to the next callback.
   */
  public static boolean onOptionsItemSelected(LifecycleCallback callback, MenuItem item) {
    return false;
  }

  public static boolean onCreateOptionsMenu(LifecycleCallback callback, Menu menu) {
    return false;
  }

  public static void onCreate(LifecycleCallback callback, Intent intent, Bundle savedInstanceState) {
  }

  public static void onActivityResult(LifecycleCallback callback, int requestCode, int resultCode, Intent data) {
  }

  public static boolean onBackPressed(LifecycleCallback callback) {
    return false;
  }

  public static void onDestroy(LifecycleCallback callback) {
  }

  public static void onNewIntent(LifecycleCallback callback, Intent intent) {
  }

  public static void onPause(LifecycleCallback callback) {
  }

  public static boolean onRequestPermissionsResult(LifecycleCallback callback, int requestCode,
                                                   String[] permissions, int[] grantResults) {
    return false;
  }

  public static void onRestoreInstanceState(LifecycleCallback callback, Bundle savedInstanceState) {
  }

  public static void onResume(LifecycleCallback callback) {
  }

  public static void onSaveInstanceState(LifecycleCallback callback, Bundle outState) {
  }

  public static void onStart(LifecycleCallback callback) {
  }

  public static void onStop(LifecycleCallback callback) {
  }
}
