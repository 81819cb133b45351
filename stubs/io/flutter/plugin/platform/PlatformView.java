// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformView (served only by Flutter's own storage):
// an Android view that a Dart widget shows.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }

    default void onInputConnectionLocked() {
    }

    default void onInputConnectionUnlocked() {
    }
}
