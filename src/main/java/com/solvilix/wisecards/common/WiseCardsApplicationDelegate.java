/*
 * Registers the app's startup modules with a BootLoader and installs a crash-logging exception
 * handler. onConfigureBootLoader first adds channel, network, Sentry, APM core and launch modules
 * in every process. In the main process it then checks the launch skip state and returns early
 * when it is set. Otherwise it adds the main-process-only modules in a fixed sequence. The OAID
 * module's callback reports back into the same loader. onCreated wraps whatever default uncaught
 * exception handler was set before, so crashes are logged and flushed first and then passed on.
 */
package com.solvilix.wisecards.common;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import addons.AddonsInitializer;
import cache.CacheInitializer;
import app.checkin.CheckinModuleInitializer;
import components.ComponentsInitializer;
import core.ChannelInitializer;
import core.CoreModuleInitializer;
import app.device.OaidInitializer;
import env.AppEnv;
import features.FeaturesInitializer;
import flags.FeatureFlags;
import http.CdnQueryConfig;
import http.CdnQueryInterceptor;
import app.http.HttpModuleInitializer;
import appinfo.AppInfoInitializer;
import launch.LaunchInitializer;
import launch.LaunchState;
import logging.Logger;
import login.LoginConfig;
import panel.PanelInitializer;
import panelextras.SecondaryItem;
import panelitems.PrimaryItem;
import panelview.PanelViewProvider;
import plugins.PluginsInitializer;
import sampling.SampleRate;
import sentry.SentryInitializer;
import services.ServicesInitializer;
import app.session.AuthModuleInitializer;
import app.session.SplashNavigator;
import app.startup.StartupModuleInitializer;
import tools.ToolsInitializer;
import tracking.TrackingInitializer;
import voice.VoiceInitializer;
import wechat.WechatInitializer;
import widgets.WidgetsInitializer;

import com.solvilix.base.http.NetworkInitializer;
import com.solvilix.biz.account.user.UserModuleInitializer;
import com.solvilix.biz.common.CommonModuleInitializer;
import com.solvilix.biz.common.CommonServiceInitializer;
import com.solvilix.biz.flutter.FlutterModuleInitializer;
import com.solvilix.biz.hotload.ui.HotLoadActivity;
import com.solvilix.biz.shanyan.ShanyanInitializer;
import com.solvilix.biz.skeleton.boot.BootLoader;
import com.solvilix.biz.skeleton.boot.SkeletonApplication;
import com.solvilix.biz.skeleton.splash.SplashInitializer;
import com.solvilix.biz.web.WebModuleInitializer;
import com.solvilix.biz.web.handler.link.LinkHandlerInitializer;
import com.solvilix.core.apm.ApmCoreInitializer;
import com.solvilix.core.apm.ApmModuleInitializer;
import com.solvilix.kit.BayUtilMisc;
import com.solvilix.wisecards.R;
import com.solvilix.wisecards.blogcontent.AppLifecycleObserver;
import com.solvilix.wisecards.webview.WebViewInitializer;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WiseCardsApplicationDelegate extends SkeletonApplication {

  /**
   * Passes all launch parameters to SkeletonApplication unchanged; the delegate keeps no state of
   * its own.
   */
  public WiseCardsApplicationDelegate(Application application,
                                      int moduleId,
                                      boolean isDebug,
                                      long launchTimestamp,
                                      long bootTimestamp,
                                      Intent launchIntent) {
    super(application, moduleId, isDebug, launchTimestamp, bootTimestamp,
        launchIntent);
  }

  /**
   * Builds a new interceptor from a default CdnQueryConfig on each call; it is called once, to
   * extend the network module's interceptor chain.
   */
  private CdnQueryInterceptor getCdnQueryInterceptor() {
    CdnQueryConfig config = new CdnQueryConfig();
    return new CdnQueryInterceptor(config);
  }

  @Override
  protected void onConfigureBootLoader(Application application, BootLoader loader) {
    // The main process is found by comparing the current process name with the package name. A
    // secondary process such as "pkg:remote" fails this test and receives only the five modules
    // added before the skip check.
    boolean isMainProcess = TextUtils.equals(BayUtilMisc.getProcessName(application), application.getPackageName());

    // Everything up to LaunchInitializer is registered in every process and before the skip check,
    // so these modules stay registered even when boot is skipped.
    loader.addModule(new ChannelInitializer("stable64"));
    // 初始化网络模块
    loader.addModule(new NetworkInitializer(
        NetworkInitializer.Companion.createDefaultNetworkConfig()
            .setIPv4First()
            .addCustomInterceptor(getCdnQueryInterceptor()),
        application.getPackageName()));
    // 初始化sentry
    loader.addModule(new SentryInitializer("stable64", "https://SENTRY_PUBLIC_KEY@sentry.example/299", SampleRate.DEFAULT, SampleRate.DEFAULT));
    // 初始化APM组件
    loader.addModule(new ApmCoreInitializer());
    // LaunchInitializer gets this delegate, and the launch skip state is read straight after it is
    // added.
    loader.addModule(new LaunchInitializer(this, "stable64"));

    // 主进程命中该状态时跳过其余初始化
    if (isMainProcess && LaunchState.shouldSkipBoot(getApplication())) {
      // In the skip case the hot-load activity is disabled and no main-process module below is
      // added; the lifecycle observer is not attached either.
      HotLoadActivity.setEnabled(false);
      return;
    }
    // 主进程才执行的初始化
    if (isMainProcess) {
      // 初始化APP life cycle observer
      ProcessLifecycleOwner.get().getLifecycle().addObserver((new AppLifecycleObserver()));
      // 初始化 Web 模块
      loader.addModule(new WebModuleInitializer());
      // Main-process modules reach the loader in the order of these addModule calls. When
      // inserting a new one, place it relative to the modules it relies on.
      loader.addModule(new CommonModuleInitializer());
      loader.addModule(new CommonServiceInitializer());
      loader.addModule(new CoreModuleInitializer());
      loader.addModule(new CacheInitializer(64));
      loader.addModule(new HttpModuleInitializer());
      loader.addModule(new StartupModuleInitializer());
      // The voice module gets an AppEnv built from the application, plus a false flag.
      loader.addModule(new VoiceInitializer(AppEnv.from(application), false));
      // Tracking is registered only when the feature flag does not disable it; nothing replaces it
      // otherwise.
      if (!FeatureFlags.isTrackingDisabled()) {
        loader.addModule(new TrackingInitializer("stable64",
            "https://analytics.example/sa?project=production&token=SENSORS_TOKEN", "wisecards"));
      }

      loader.addModule(new FlutterModuleInitializer(null));
      // The OAID module gets a PEM certificate string and a callback that hands its result to the
      // loader.
      loader.addModule(
          new OaidInitializer("-----BEGIN CERTIFICATE-----\n" +
              "MIIFmDCCA4CgAwIBAgIDAYqNMA0GCSqGSIb3DQEBCwUAMIGAMQswCQYDVQQGEwJD\n" +
              "TjEQMA4GA1UECAwHQmVpamluZzEMMAoGA1UECgwDTVNBMREwDwYDVQQLDAhPQUlE\n" +
              "X1NESzEeMBwGA1UEAwwVY29tLmJ1bi5taWl0bWRpZC5zaWduMR4wHAYJKoZIhvcN\n" +
              "AQkBFg9tc2FAY2FpY3QuYWMuY24wHhcNMjUxMjI0MTQzMjM2WhcNMjYxMjI1MTQz\n" +
              "MjM2WjCBiTELMAkGA1UEBhMCQ04xEDAOBgNVBAgMB0JlaWppbmcxEDAOBgNVBAcM\n" +
              "B0JlaWppbmcxETAPBgNVBAoMCHhpYW5nX2ppMR4wHAYDVQQDDBVjb20uc2hhbmJh\n" +
              "eS53aXNlY2FyZHMxIzAhBgkqhkiG9w0BCQEWFHhpYW5nLmppQHNoYW5iYXkuY29t\n" +
              "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAshgvU9xluAUrL51Tam/P\n" +
              "h5Z4yQEL0z3ex9d5tX/eOblLFGGDGmmbiAmI2+Knn2VMkIMsQVE2HwTk6RO3HHXD\n" +
              "aGYAqdOUU54N9M75HOKY2sCSJDXiAtjRpTe0arjuCmv9Oi0rquTfm3y+/BNDMGQI\n" +
              "p6MUrMH/8jWOUdSydm9yOwZ1u61Um+ymwdEOM+SpridOIT1ZewbUnX1Z750VUwQ0\n" +
              "Zv3DIMrqRJfgghlvB1Ho8zx3R3h0Sta8e37sECPuY4DJg2ETV2Q+AJidLwpbq0Ee\n" +
              "WrzdsTrsQfB27QfpUIrbDZ0Ar2GNV6eLOxbX5k+icwzUP/70YF8WKzmlRX6GP7oK\n" +
              "zvkn2bano/pnSkdyoDmgAO+bfM3CXzOlhq2zyZd8R3Nm4Q+JBsEZEwHBye1kDiK1\n" +
              "s/OQjwnyKGIfJ2ZQZbAjWpiSYej5dpwLZp3zLQ7mGSaP9kCuifyhbcsLGCHpFOn4\n" +
              "kbCWmrpwX+bA/SMW7yXEUQfh0QrMkimBIPM+15YfdHx4pn1IE9BreOP6Pp8z4ewq\n" +
              "vQMunVrTMWBce/GdXqWqTiXVDaWViBE/MEB64iZmydfE5YnRkQFvOZFtpGtnK+Lu\n" +
              "hHevCUGvpzfpG0tHQ3rrzgRjrIqqgsuWngNKM/PB0VliIGtNjy02WxLOD3WKzcx1\n" +
              "giEo55N+CqcMMWCVJ+mactcCAwEAAaMQMA4wDAYDVR0TAQH/BAIwADANBgkqhkiG\n" +
              "9w0BAQsFAAOCAgEAF18pHAlOlvkIDvEVJDJwoyaYxdDGXoRME96ri0gKiP2Uhj4E\n" +
              "gvtvW8byLXSMP4DPf0BOj8a/qyLuksApQXaIgfCefMhVItljdz0JIY8udmhc6dYA\n" +
              "pGIkQZ07B8qsekOqq56Icdm1bC3kTJR8bVSekRva2yDU4S4Ijm+vKwxNHWzglnad\n" +
              "L8Yz/dHlLcrdZNy4bN65bHFGVHXSHPuciv7UP5g/zZU5Ej8R/bIBZpYMLHjMXTZd\n" +
              "Q9LcykEFC2fvCTZ1e/CUhqsZzaoNg3VJwVbB5q5JXp7JYtbp2I56yzucHxghWoB6\n" +
              "74Ku/QS11TEQ95A3lZE3JyY/5l+ZDj+DQtiQa0jm8Y+60sTowMkcAfo7QY5KP18I\n" +
              "i5W2RIBUHoTB1XwBC4u81iWvCsoXB5fxivAtGOQ6seCAxybCrD3E7KLZ6dyAxnXV\n" +
              "M6vlcZnxUz1JcgHGfjFgmmiOryai/LzfCUW0qUc0qgRzOoFpxgXyZVGUFN5LcY1S\n" +
              "D/YaimCoBiJ2tkWuI08DgY9S2tHXI7UORNErNAaSYlENrqIHI8m/zu5xwocUXpVJ\n" +
              "PSrcUlqdDOn+LuBZ6iGDAxyVSIdDpelFX+oJkN0MVKvM0abHHVL5EIcP/kGZtjpZ\n" +
              "ZZtMspW663peYkTLhNe1h5obHdu0b2YxJVb64uTlQmV+rYR/V/9Ws1DM0as=\n" +
              "-----END CERTIFICATE-----",
              new OaidInitializer.OaidCallback() {
                @Override
                public void onResult(@Nullable String oaid) {
                  // A null oaid reaches loader.onOaidReady unchanged, together with the
                  // application.
                  loader.onOaidReady(application, oaid);
                }
              }));

      // The login config takes four identifiers in constructor order, then a bundled asset video
      // and the slogan layout before build().
      loader.addModule(new UserModuleInitializer(new LoginConfig.Builder(
          "wechat_wisecards",
          "WEIBO_OAUTH",
          "qq_wisecards",
          "wisecards"
      ).setVideoUrl("file:///android_asset/login.mp4").setSloganLayout(R.layout.layout_slogan).build()));
      // The splash module gets null for its first argument and a callback created by the
      // SplashNavigator singleton.
      loader.addModule(new SplashInitializer(null, SplashNavigator.INSTANCE.createCallback()));
      loader.addModule(new CheckinModuleInitializer("SENTENCE"));
      loader.addModule(new AddonsInitializer());
      loader.addModule(new ShanyanInitializer("", "flash_wisecards_android", true));
      // App info combines the localized app name from resources with a fixed slogan and an image
      // URL.
      loader.addModule(new AppInfoInitializer(
          application.getString(R.string.wisecards_app_name),
          "碎片时间，拼出知识全景",
          "https://media.example/storage_media_image/buslxi/87db4dd178762f99e6a2a0ddaa8706ef.923d6af076da12dd236fe606be07470e.png"
      ));
      loader.addModule(new PluginsInitializer());
      loader.addModule(new ComponentsInitializer());
      loader.addModule(new ServicesInitializer());
      loader.addModule(new FeaturesInitializer());
      loader.addModule(new WechatInitializer("wechat_app_wisecards", "WECHAT_APP_ID", "UMS_APP_ID"));
      loader.addModule(new ToolsInitializer());
      loader.addModule(new WidgetsInitializer());
      loader.addModule(new AppModuleInitializer());
      loader.addModule(new AppServiceInitializer());
      loader.addModule(new LinkHandlerInitializer());
      // Each createViews call builds a new list holding a primary item and then a secondary item,
      // both from the parent's context. The views are returned, not attached to parent here.
      loader.addModule(new PanelInitializer(new PanelViewProvider (){

        @Override
        public List<View> createViews(LinearLayout parent) {
          List<View> views = new ArrayList<>();
          views.add(PrimaryItem.create(parent.getContext()));
          views.add(SecondaryItem.create(parent.getContext()));
          return views;
        }
      }));
      // The APM module is added late in the main-process sequence, while the APM core was already
      // registered for all processes.
      loader.addModule(new ApmModuleInitializer("stable64", false));
      loader.addModule(new AuthModuleInitializer());
      // WebViewInitializer is the last module registered.
      loader.addModule(new WebViewInitializer());
    }
  }

  /**
   * The previous default handler is captured before the new one is installed, so the new handler
   * chains to it instead of replacing it.
   */
  @Override
  protected void onCreated(Application application) {
    final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        // The thread's description, or "unknown" when the thread is null, is logged with the full
        // throwable.
        Logger.error("UncaughtException",
            "thread: " + (t == null? "unknown" : t.toString()), e);

        // The log is flushed with true before delegating, because the previous handler may end the
        // process and unflushed entries would be lost.
        Logger.flush(true);

        // When no handler was installed before, the exception ends here after logging and
        // flushing.
        if (defaultHandler != null) {
          defaultHandler.uncaughtException(t, e);
        }
      }
    });
  }
}
