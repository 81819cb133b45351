/*
 * Runs the one-click phone binding requested by the one_step_login/bind_phone_no route. handleUrl
 * shows a progress dialog and asks ThirdPartyLoginService which provider the device supports, then
 * starts the matching flow or reports it unavailable. A token from the Shanyan flow is sent to
 * AccountService through bindAccount. Each outcome reaches the page through
 * window.nativeBridge.onBindPhoneNo with status 0 for success, 1 for cancel, 2 for failure or 3
 * for unavailable. Pending requests live in one CompositeSubscription, which the lifecycle
 * callback unsubscribes on destroy.
 */
package com.solvilix.biz.web.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solvilix.base.http.resp.v3.RespException;
import com.solvilix.base.http.resp.v3.sb.SBRespController;
import com.solvilix.base.http.resp.v3.sb.SBRespHandler;
import com.solvilix.biz.account.user.data.api.JVerifyAccountRequest;
import com.solvilix.biz.account.user.sdk.third.ThirdPartyLoginService;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;
import com.solvilix.lib.runtime.ui.Renderable;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import webpage.WebPageController;

import account.AccountService;

import errors.RespErrorFormatter;

import verify.FlyVerifyCallback;

import verify.LoginCallback;

import webhost.WebViewHost;

import webhost.WebViewLifecycleDispatcher;

/**
 * 一键绑定手机号listener
 */
public class OneStepBindPhoneListener extends WebViewListenerAdapter {

  private final String bindPhoneUrl = "^solvilix.native.app://one_step_login/bind_phone_no";

  /**
   * Used with find as a prefix match, so a query string after the route is allowed.
   */
  private final Pattern bindPhonePattern =
    Pattern.compile("^solvilix.native.app://one_step_login/bind_phone_no");
  /**
   * Holds the bind request subscriptions so destroying the host cancels any request in flight;
   * once unsubscribed, anything added later is unsubscribed at once.
   */
  private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

  private WebPageController webView;

  /**
   * Shared across instances and used only to turn messages into JSON string literals.
   */
  private final static Gson gson = new Gson();

  protected OneStepBindPhoneListener(WebViewHost host) {
    super(host);
    // Every callback is forwarded to the dispatcher except onDestroy, which instead unsubscribes
    // pending bind requests.
    host.registerLifecycleCallback(
        new WebViewHost.LifecycleCallback() {
          @Override
          public boolean onOptionsItemSelected(MenuItem item) {
            return WebViewLifecycleDispatcher.onOptionsItemSelected(this, item);
          }

          @Override
          public boolean onCreateOptionsMenu(Menu menu) {
            return WebViewLifecycleDispatcher.onCreateOptionsMenu(this, menu);
          }

          @Override
          public void onCreate(Intent newIntent, Bundle oldSavedInstance) {
            WebViewLifecycleDispatcher.onCreate(this, newIntent, oldSavedInstance);
          }

          @Override
          public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            WebViewLifecycleDispatcher.onActivityResult(this, requestCode, resultCode, data);
          }

          @Override
          public boolean onBackPressed() {
            return WebViewLifecycleDispatcher.onBackPressed(this);
          }

          @Override
          public void onDestroy() {
            // Stops a late response from reaching the page or the activity after destruction.
            subscriptions.unsubscribe();
          }

          @Override
          public void onNewIntent(Intent newIntent) {
            WebViewLifecycleDispatcher.onNewIntent(this, newIntent);
          }

          @Override
          public void onPause() {
            WebViewLifecycleDispatcher.onPause(this);
          }

          @Override
          public boolean onRequestPermissionsResult(
              int requestCode, String[] permissions, int[] grantResults) {
            return WebViewLifecycleDispatcher.onRequestPermissionsResult(
                this, requestCode, permissions, grantResults);
          }

          @Override
          public void onRestoreInstanceState(Bundle savedInstanceState) {
            WebViewLifecycleDispatcher.onRestoreInstanceState(this, savedInstanceState);
          }

          @Override
          public void onResume() {
            WebViewLifecycleDispatcher.onResume(this);
          }

          @Override
          public void onSaveInstanceState(Bundle outState) {
            WebViewLifecycleDispatcher.onSaveInstanceState(this, outState);
          }

          @Override
          public void onStart() {
            WebViewLifecycleDispatcher.onStart(this);
          }

          @Override
          public void onStop() {
            WebViewLifecycleDispatcher.onStop(this);
          }
        });
  }

  @Override
  public boolean canHandleUrl(String url) {
    return bindPhonePattern.matcher(url).find();
  }

  @Override
  public void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState) {
    super.onAttach(webView, savedInstanceState);
    this.webView = webView;
  }

  @Override
  public boolean handleUrl(@Nullable String url) {
    if (url == null || !canHandleUrl(url)) {
      return false;
    }

    // The dialog is shown only when the activity implements Renderable; dismissProgress applies
    // the same check.
    Activity activity = host.getActivity();
    if (activity instanceof Renderable) {
      ((Renderable) activity).showProgressDialog();
    }
    // The provider is delivered later through the listener, while the route counts as handled
    // immediately.
    ThirdPartyLoginService.getInstance().checkOneClickProvider(
      host.getActivity(),
      new ThirdPartyLoginService.OneClickListener() {
        @Override
        public void onProviderChecked(ThirdPartyLoginService.OneClickProvider provider) {
          switch (provider) {
            case FLY_VERIFY:
              startFlyVerifyLogin();
              break;
            case SHANYAN:
              startShanyanLogin();
              break;
            case NOT_SUPPORTED:
              showManualBindFallback();
              break;
          }
        }
      });

    return true;
  }

  /**
   * 不支持一键绑定的场景,不能让用户操作,直接告知用户不可用
   */
  private void showManualBindFallback() {
    // Closes the progress dialog opened in handleUrl, then reports status 3.
    dismissProgress();
    notifyUnavailable();
  }

  private void startShanyanLogin() {
    ThirdPartyLoginService.getInstance()
      .getShanyanLogin()
      .login(
        host.getActivity(),
        true,
        false,
        new LoginCallback.Callback() {
          @Override
          public void onSuccess(String token) {
            // The token is paired with the Shanyan app name to form the bind request.
            bindAccount(
              JVerifyAccountRequest.create(
                ThirdPartyLoginService.getInstance().getShanyanLogin().getAppName(), token));
          }

          @Override
          public void onFailure(int code, String message) {
            // Progress is dismissed first on every failure. The code is then classified as
            // unavailable (3), cancelled (1) or another failure (2), which carries "code message";
            // e.g. code 1011 with message "timeout" gives "1011 timeout".
            dismissProgress();

            if (ThirdPartyLoginService.getInstance().getShanyanLogin().isUnavailableCode(code)) {
              notifyUnavailable();
            } else if (ThirdPartyLoginService.getInstance().getShanyanLogin().isCancelCode(code)) {
              notifyCancelled();
            } else {
              notifyFailure(code + " " + message);
            }
          }

          @Override
          public void onAuthPageOpened() {
            // The progress dialog is closed once the provider's own authorization page is shown.
            dismissProgress();
          }

          @Override
          public void onAuthPageClosed() {
            // do nothing
          }
        });
  }

  private void startFlyVerifyLogin() {
    ThirdPartyLoginService.getInstance()
      .getFlyVerifyLogin()
      .login(
        host.getActivity(),
        true,
        new FlyVerifyCallback.Callback() {
        });
  }

  private void notifyCancelled() {
    if (webView == null) {
      return;
    }
    webView.evaluateJavascript("window.nativeBridge.onBindPhoneNo(1, \"取消一键绑定\")");
  }

  private void notifyFailure(String msg) {
    notifyFailureWithErrors(msg, null);
  }

  /**
   * Status 2, with an optional third argument holding the server's error details as raw JSON.
   */
  private void notifyFailureWithErrors(String msg, JsonElement failFieldValue) {
    if (webView == null) {
      return;
    }
    try {
      // Gson produces a quoted and escaped literal, e.g. a message a"b becomes "a\"b", and a null
      // message becomes null.
      String errorMsg = gson.toJson(msg);
      if (failFieldValue != null) {
        // toString of a JsonElement is its JSON text, so the page receives an object or array
        // rather than a string.
        String failFieldValueJson = failFieldValue.toString();
        webView.evaluateJavascript("window.nativeBridge.onBindPhoneNo(2, " + errorMsg + ", " + failFieldValueJson + ")");
      } else {
        webView.evaluateJavascript("window.nativeBridge.onBindPhoneNo(2, " + errorMsg + ")");
      }
    } catch (Exception e) {
      // Falls back to a fixed message if building the call throws.
      webView.evaluateJavascript("window.nativeBridge.onBindPhoneNo(2, \"绑定失败\")");
    }
  }

  private void notifyUnavailable() {
    if (webView == null) {
      return;
    }
    webView.evaluateJavascript("window.nativeBridge.onBindPhoneNo(3, \"一键绑定不可用\")");
  }

  private void notifySuccess() {
    if (webView == null) {
      return;
    }
    webView.evaluateJavascript("window.nativeBridge.onBindPhoneNo(0, \"绑定成功\")");
  }

  private void dismissProgress() {
    Activity activity = host.getActivity();
    if (activity instanceof Renderable) {
      ((Renderable) activity).dismissProgressDialog();
    }
  }

  /**
   * The request runs on an IO thread and its result is handled on the main thread, where the page
   * and the auth page are touched.
   */
  private void bindAccount(final JVerifyAccountRequest request) {
    subscriptions.add(
      AccountService.getInstance(host.getActivity())
        .bindJVerifyAccount(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          SBRespController.create(
            host.getActivity(),
            new SBRespHandler<UserV3>() {
              @Override
              public void onSuccess(UserV3 result) {
                // The Shanyan authorization page is finished once the bind result arrives, here on
                // success and again in onFailure.
                if (request.getType()
                  == JVerifyAccountRequest.Type.SHANYAN) {
                  ThirdPartyLoginService.getInstance()
                    .getShanyanLogin()
                    .finishAuthPage();
                }
                notifySuccess();
              }

              @Override
              public void onFailure(Throwable e) {
                if (request.getType()
                  == JVerifyAccountRequest.Type.SHANYAN) {
                  ThirdPartyLoginService.getInstance()
                    .getShanyanLogin()
                    .finishAuthPage();
                }
                // Server errors are formatted for display, and field errors from the body are
                // passed on too; reading them is best effort, and any exception leaves them null.
                if (e instanceof RespException) {
                  final RespException error = (RespException) e;
                  String msg = RespErrorFormatter.format(error);
                  JsonElement failedFieldValue = null;
                  try {
                    if (error.getErrorBody() != null) {
                      failedFieldValue = error.getErrorBody().getErrors();
                    }
                  } catch (Exception ignored) {
                  }

                  notifyFailureWithErrors(msg, failedFieldValue);
                } else {
                  // Other throwables report only their message; a null message arrives at the page
                  // as null through gson.
                  notifyFailure(e.getMessage());
                }
              }
            })));
  }
}
