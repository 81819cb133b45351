// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (served only by Flutter's own
// storage). It runs no Dart: getDartEnd is the Dart program's end of the messenger, through which a run or a test
// plays Dart, and getPlatformViewsController creates views as a Dart widget would ask for them.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartEnd = new DartExecutor();
    private final PlatformViewsController platformViewsController;
    private final FlutterEngineConnectionRegistry registry;

    public FlutterEngine(Context context) {
        platformViewsController = new PlatformViewsController(context);
        registry = new FlutterEngineConnectionRegistry(
                new FlutterPlugin.FlutterPluginBinding(new DartExecutor(dartEnd), platformViewsController));
    }

    public BinaryMessenger getDartEnd() {
        return dartEnd;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public FlutterEngineConnectionRegistry getPlugins() {
        return registry;
    }

    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return registry;
    }
}
