package com.solvilix.biz.flutter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.solvilix.biz.flutter.webview.BayFlutterWebViewPlugin;

import initializer.ModuleInitializer;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Adds the app's Flutter plugins to the engine Flutter screens use: the one given, or when none a new engine,
 * kept in FlutterEngineCache under {@link #ENGINE_ID}.
 */
public class FlutterModuleInitializer implements ModuleInitializer {

    public static final String ENGINE_ID = "main";

    @Nullable
    private final FlutterEngine engine;

    public FlutterModuleInitializer(@Nullable FlutterEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(Context context) {
        FlutterEngine flutterEngine = engine;
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine);
        }
        flutterEngine.getPlugins().add(new BayFlutterWebViewPlugin());
    }
}
