/*
 * Lets an Activity act as a web view host: it hands back that Activity and collects lifecycle
 * callbacks in the order they were registered.
 */
package activityhost;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import webhost.WebViewHost;

/**
 * 以 Activity 为宿主
 */
public class ActivityWebViewHost implements WebViewHost {

  private final Activity activity;
  private final List<LifecycleCallback> callbacks = new ArrayList<>();

  public ActivityWebViewHost(Activity activity) {
    this.activity = activity;
  }

  @Override public Activity getActivity() {
    return activity;
  }

  @Override public void registerLifecycleCallback(LifecycleCallback callback) {
    // Duplicates are not checked, so registering a callback twice keeps two entries.
    callbacks.add(callback);
  }

  @Override public List<LifecycleCallback> getLifecycleCallbacks() {
    return callbacks;
  }
}
