// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (served only
// by Flutter's own storage): the activity the engine is attached to, its lifecycle, and the listeners plugins add
// and remove for its events (accepted and dropped: no Flutter activity is in this app to send them).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.PluginRegistry;

public class ActivityPluginBinding {
    private final Activity activity;
    private final HiddenLifecycleReference lifecycle;

    public ActivityPluginBinding(Activity activity, HiddenLifecycleReference lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getLifecycle() {
        return lifecycle;
    }

    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
    }

    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    }

    public void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
    }

    public void addOnSaveStateListener(OnSaveInstanceStateListener listener) {
    }

    public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
    }

    public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    }

    public void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
    }

    public void removeOnSaveStateListener(OnSaveInstanceStateListener listener) {
    }

    public interface OnSaveInstanceStateListener {
        void onSaveInstanceState(Bundle bundle);

        void onRestoreInstanceState(Bundle bundle);
    }
}
