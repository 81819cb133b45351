// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityAware (served only by
// Flutter's own storage): a plugin told when the engine is attached to an activity and detached from it.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
