// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngineCache (served only by Flutter's own
// storage): engines kept by id for the screens that show them.
package io.flutter.embedding.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();

    private final Map<String, FlutterEngine> engines = new ConcurrentHashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }
}
