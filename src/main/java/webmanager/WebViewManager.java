/*
 * A process-wide singleton that keeps the web service and HostProvider set by init, along with the
 * console-message listener, and builds the common parameter map for pages. Until init runs,
 * getWebService returns null and getCommonParams leaves out the extra parameters. setDebugMode
 * changes a static setting that covers every WebView, not a field here.
 */
package webmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.solvilix.lib.webview.core.ConsoleMessage;

import java.util.HashMap;
import java.util.Map;

import webcore.WebConfig;
import webservice.WebServiceImpl;

/**
 * 网页的全局配置：网页服务、第一方网页的域名、调试开关和网页控制台消息的监听
 */
public final class WebViewManager {

  /** 网页控制台消息；isIntercept 为 true 表示网页容器已经处理了这条消息 */
  public interface ConsoleMessageListener {
    void onConsoleMessage(String url, ConsoleMessage message, boolean isIntercept);
  }

  /**
   * The instance is created when the class loads, so getInstance never returns null.
   */
  private static final WebViewManager INSTANCE = new WebViewManager();

  private WebServiceImpl webService;
  private WebConfig.HostProvider hostProvider;
  private ConsoleMessageListener consoleMessageListener;

  public static WebViewManager getInstance() {
    return INSTANCE;
  }

  public void init(WebServiceImpl webService, WebConfig.HostProvider hostProvider) {
    this.webService = webService;
    this.hostProvider = hostProvider;
  }

  public WebServiceImpl getWebService() {
    return webService;
  }

  /** 打开后可以用桌面浏览器调试网页 */
  public void setDebugMode(boolean debug) {
    WebView.setWebContentsDebuggingEnabled(debug);
  }

  public void setConsoleMessageListener(ConsoleMessageListener listener) {
    consoleMessageListener = listener;
  }

  public ConsoleMessageListener getConsoleMessageListener() {
    return consoleMessageListener;
  }

  /** 应用和设备的公共参数，加上域名配置给的额外参数 */
  public Map<String, String> getCommonParams(Context context) {
    Map<String, String> params = new HashMap<>();
    params.put("app_id", context.getPackageName());
    try {
      // If the package lookup fails, app_version is left out of the map rather than mapped to
      // null.
      params.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    params.put("os_version", Build.VERSION.RELEASE);
    params.put("device_model", Build.MODEL);
    // A null provider and a null map from the provider both mean that no extra parameters are
    // added.
    Map<String, String> extra = hostProvider == null ? null : hostProvider.getExtraParams();
    if (extra != null) {
      // putAll runs last, so an extra parameter whose key matches app_id, os_version or another
      // built-in key replaces that built-in value.
      params.putAll(extra);
    }
    return params;
  }
}
