/*
 * Registers a platform view factory so Dart can embed the app's web container. Each view is built
 * from the current activity binding, the engine binding, its view id and the url in its creation
 * params. The activity binding is tracked through attach and detach.
 */
package com.solvilix.biz.flutter.webview;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Lets Dart show the app's web container: an AndroidView of type {@link #VIEW_TYPE} whose creation params
 * (StandardMessageCodec) are {"url": url} becomes a {@link BayFlutterWebView} on the attached activity.
 */
public class BayFlutterWebViewPlugin implements FlutterPlugin, ActivityAware {

    public static final String VIEW_TYPE = "com.solvilix.app/webview";

    /**
     * Kept from engine attach and handed to every view the factory creates.
     */
    private FlutterPluginBinding flutterBinding;
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        flutterBinding = binding;
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            @Override
            public PlatformView create(Context context, int viewId, Object args) {
                // args is the decoded creation params map, and its url entry is cast to String.
                // activityBinding is read when the view is created, so a view made while no
                // activity is attached gets null.
                return new BayFlutterWebView(activityBinding, flutterBinding, viewId, (String) ((Map<?, ?>) args).get("url"));
            }
        });
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        // Cleared on detach; views created after this get null until the next attach.
        activityBinding = null;
    }
}
