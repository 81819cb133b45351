// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry (served only by Flutter's own
// storage).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when the view type already has a factory. */
    boolean registerViewFactory(String viewType, PlatformViewFactory factory);
}
