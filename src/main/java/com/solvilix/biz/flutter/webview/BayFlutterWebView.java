/*
 * Hosts a native web page inside a Flutter platform view and bridges it to Dart. The constructor
 * inflates the layout and builds a web container around the inflated web view. That container's
 * listener set calls back into this object. The constructor also opens a per-view method channel
 * and registers for activity lifecycle, result, permission, new-intent and save-state events, each
 * of which is forwarded to the container. Dart drives navigation and page visibility through
 * handleMethodCall, while the notify methods push web-originated events back to Dart on the same
 * channel. dispose undoes each registration made by the constructor and destroys the container.
 */
package com.solvilix.biz.flutter.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.solvilix.wisecards.R;
import com.solvilix.biz.web.container.BayWebViewContainer;
import com.solvilix.lib.webview.ProgressBayWebView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

import activityhost.ActivityWebViewHost;
import urlutil.UriUtils;
import webpage.WebPageController;

public class BayFlutterWebView implements PlatformView, DefaultLifecycleObserver, PluginRegistry.ActivityResultListener,
            PluginRegistry.RequestPermissionsResultListener, PluginRegistry.NewIntentListener, ActivityPluginBinding.OnSaveInstanceStateListener {

    /**
     * Per-view channel: handleMethodCall receives Dart calls from it, and the notify methods and
     * the title callback send through it.
     */
    private MethodChannel methodChannel;
    /**
     * Kept for sendLogout, which writes to a channel name separate from this view's own channel.
     */
    private BinaryMessenger binaryMessenger;

    private Activity activity;
    private ActivityPluginBinding activityBinding;
    /**
     * The activity lifecycle this view observes, kept so dispose can remove the observer.
     */
    private Lifecycle lifecycle;
    private int viewId;

    private View rootView;
    private ProgressBayWebView webView;
    private BayWebViewContainer container;

    public BayFlutterWebView(ActivityPluginBinding activityBinding, FlutterPlugin.FlutterPluginBinding flutterBinding, int id, String url) {
        activity = activityBinding.getActivity();
        this.activityBinding = activityBinding;
        viewId = id;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent; getView hands this root to Flutter.
        rootView = inflater.inflate(R.layout.biz_flutter_layout_webview, null, false);

        binaryMessenger = flutterBinding.getBinaryMessenger();
        ActivityWebViewHost host = new ActivityWebViewHost(activity);

        // The listener gets this object before methodChannel is assigned; it only stores the
        // reference, and any notify call it makes goes through methodChannel.
        FlutterDefaultWebViewListener listener = new FlutterDefaultWebViewListener(host, this);
        webView = rootView.findViewById(R.id.webview);
        BayWebViewContainer.Builder builder = new BayWebViewContainer.Builder(host, listener, webView);
        // Must run before build so the extra user-agent text taken from the URL reaches the
        // builder; the URL loaded at the end is the stripped one.
        url = stripAppendedUa(builder, url);
        container = builder.build();
        // Passes the activity's launch intent and no saved state.
        container.onCreate(activity.getIntent(), null);

        // One channel per view id, e.g. id 3 gives com.solvilix.app/webview/3, so several web
        // views on screen do not receive each other's calls.
        methodChannel = new MethodChannel(flutterBinding.getBinaryMessenger(), "com.solvilix.app/webview/" + viewId);
        methodChannel.setMethodCallHandler((methodCall, result) -> handleMethodCall(listener, methodCall, result));

        // Flutter hands the lifecycle wrapped in HiddenLifecycleReference; unwrapping it gives the
        // AndroidX Lifecycle that drives the observer methods below.
        Lifecycle lifecycle = ((HiddenLifecycleReference) activityBinding.getLifecycle()).getLifecycle();
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);

        // Each registration here has a matching removal in dispose; adding one without removing it
        // there keeps this view receiving activity events after disposal.
        activityBinding.addActivityResultListener(this);
        activityBinding.addRequestPermissionsResultListener(this);
        activityBinding.addOnNewIntentListener(this);
        activityBinding.addOnSaveStateListener(this);
        WebPageController webPage = container.getWebPage();
        // 直接获取控制器并设置标题监听
        webPage.setTitleListener(new WebPageController.TitleListener() {
            @Override
            public void onTitleChanged(String title) {
                // Each page title change reaches Dart as onTitleChanged with the title string as
                // its argument.
                methodChannel.invokeMethod("onTitleChanged", title);
            }
        });
        webPage.loadUrl(!url.contains("bay_is_oinwv=true") ? url : url.replace("bay_is_oinwv=true", "bay_is_oinwv=false"));
    }

    private String stripAppendedUa(BayWebViewContainer.Builder builder, String url) {
        try {
            Uri uri = Uri.parse(url);
            String appendedUA = uri.getQueryParameter("appended_ua");
            if (!TextUtils.isEmpty(appendedUA)) {
                Uri.encode(appendedUA);
                builder.appendUserAgent(appendedUA);
                return UriUtils.removeQueryParameter(uri, "appended_ua").toString();
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Dispatches Dart calls by method name; each branch completes result once, and unknown names
     * answer notImplemented.
     */
    private void handleMethodCall(FlutterDefaultWebViewListener listener, MethodCall methodCall, MethodChannel.Result result) {
        if ("canGoBack".equals(methodCall.method)) {
            result.success(container.getWebPage().canGoBack());
        } else if ("goBack".equals(methodCall.method)) {
            container.getWebPage().goBack();
            result.success(null);
        } else if ("isQuitIntercepted".equals(methodCall.method)) {
            // Asking has a side effect: when the current page is flagged as intercepting, the
            // page's quit hook runs before true is returned.
            result.success(listener.isQuitIntercepted());
        } else if ("notifyEnterForeground".equals(methodCall.method)) {
            // The page's JavaScript hook runs before the raw WebView is resumed; the guard makes
            // it a no-op on pages without a nativeBridge handler.
            webView.evaluateJavascript("if (window.nativeBridge && window.nativeBridge.onNativeEnterForeground) window.nativeBridge.onNativeEnterForeground()");
            webView.getRawWebView().onResume();
            result.success(null);
        } else if ("notifyEnterBackground".equals(methodCall.method)) {
            webView.evaluateJavascript("if (window.nativeBridge && window.nativeBridge.onNativeEnterBackground) window.nativeBridge.onNativeEnterBackground()");
            webView.getRawWebView().onPause();
            result.success(null);
        } else if ("callJavascript".equals(methodCall.method)) {
            // The argument must be a String script; any other type fails the cast and throws
            // before result is completed.
            webView.evaluateJavascript((String) methodCall.arguments);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Asks Dart to open a route; the channel argument is a map with keys route and args, and args
     * is passed through as given.
     */
    public void notifyFlutterPage(String route, Map args) {
        Map cbArg = new HashMap<String, Object>() {{
            put("route", route);
            put("args", args);
        }};
        methodChannel.invokeMethod("flutterPage", cbArg);
    }

    /**
     * Sent with no argument when FlutterBackListener sees the page's back request.
     */
    public void notifyBack() {
        methodChannel.invokeMethod("back", null);
    }

    public void notifyNewPage(String url) {
        methodChannel.invokeMethod("newPage", url);
    }

    /**
     * Forwards the full custom-protocol URL, query included.
     */
    public void notifyCustomProtocol(String url) {
        methodChannel.invokeMethod("customProtocol", url);
    }

    public void notifyQuit() {
        methodChannel.invokeMethod("quit", null);
    }

    /**
     * Encodes a logout method call with the standard codec and sends it to the
     * com.solvilix.app/login channel, so a Dart MethodChannel on that name can decode it; the null
     * reply callback ignores any answer.
     */
    public void sendLogout() {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        binaryMessenger.send("com.solvilix.app/login", codec.encodeMethodCall(new MethodCall("logout", null)), null);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Clearing the handler and removing the listeners stops later Dart calls and activity events
     * from reaching a destroyed container.
     */
    @Override
    public void dispose() {
        // The container is destroyed before unhooking; the remove calls below mirror the
        // constructor's add calls one for one.
        container.onDestroy();
        methodChannel.setMethodCallHandler(null);
        lifecycle.removeObserver(this);
        activityBinding.removeActivityResultListener(this);
        activityBinding.removeRequestPermissionsResultListener(this);
        activityBinding.removeOnNewIntentListener(this);
        activityBinding.removeOnSaveStateListener(this);
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {

    }

    @Override
    public void onFlutterViewDetached() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result goes to the container; returning false reports it as not consumed by this
        // view.
        container.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onInputConnectionLocked() {
       PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
       PlatformView.super.onInputConnectionUnlocked();
    }

    @Override
    public boolean onNewIntent(@NonNull Intent intent) {
        container.onNewIntent(intent);
        return false;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Lifecycle events from the observed activity go to the container's matching methods;
        // onCreate and onDestroy only call the default implementations, so container creation and
        // destruction follow the constructor and dispose instead.
        container.onPause();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        container.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return false;
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle bundle) {
        container.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        container.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        container.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        container.onStart();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        container.onStop();
    }
}
