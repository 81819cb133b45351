/*
 * Lets a page container give listeners its Activity and keep a list of LifecycleCallback objects
 * that receive its lifecycle calls. Each default method in LifecycleCallback delegates to the
 * matching static method in WebViewLifecycleDispatcher, so an implementer overrides only the
 * events it needs. The dispatcher's versions do nothing, and its boolean versions return false, so
 * any event left unoverridden never claims to be handled.
 */
package webhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 承载网页的宿主：给监听器提供 Activity，并把宿主的生命周期回调转给登记的监听器
 */
public interface WebViewHost {

  Activity getActivity();

  /**
   * The order of registration is the order getLifecycleCallbacks returns, which decides which
   * callback sees a boolean event first.
   */
  void registerLifecycleCallback(LifecycleCallback callback);

  /** 已登记的回调，按登记顺序 */
  List<LifecycleCallback> getLifecycleCallbacks();

  /**
   * 宿主生命周期回调；返回 boolean 的方法返回 true 表示已处理，后面的回调不再收到
   */
  interface LifecycleCallback {
    /**
     * Without an override the dispatcher returns false, so this callback never claims a menu
     * click.
     */
    default boolean onOptionsItemSelected(MenuItem item) {
      return WebViewLifecycleDispatcher.onOptionsItemSelected(this, item);
    }

    default boolean onCreateOptionsMenu(Menu menu) {
      return WebViewLifecycleDispatcher.onCreateOptionsMenu(this, menu);
    }

    default void onCreate(Intent intent, Bundle savedInstanceState) {
      WebViewLifecycleDispatcher.onCreate(this, intent, savedInstanceState);
    }

    default void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      WebViewLifecycleDispatcher.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * By default the back press is left to later callbacks or to the host.
     */
    default boolean onBackPressed() {
      return WebViewLifecycleDispatcher.onBackPressed(this);
    }

    default void onDestroy() {
      WebViewLifecycleDispatcher.onDestroy(this);
    }

    default void onNewIntent(Intent intent) {
      WebViewLifecycleDispatcher.onNewIntent(this, intent);
    }

    default void onPause() {
      WebViewLifecycleDispatcher.onPause(this);
    }

    /**
     * Unlike onActivityResult, this event returns a boolean and so can stop the chain; the default
     * false passes it on.
     */
    default boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      return WebViewLifecycleDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    default void onRestoreInstanceState(Bundle savedInstanceState) {
      WebViewLifecycleDispatcher.onRestoreInstanceState(this, savedInstanceState);
    }

    default void onResume() {
      WebViewLifecycleDispatcher.onResume(this);
    }

    default void onSaveInstanceState(Bundle outState) {
      WebViewLifecycleDispatcher.onSaveInstanceState(this, outState);
    }

    default void onStart() {
      WebViewLifecycleDispatcher.onStart(this);
    }

    default void onStop() {
      WebViewLifecycleDispatcher.onStop(this);
    }
  }
}
