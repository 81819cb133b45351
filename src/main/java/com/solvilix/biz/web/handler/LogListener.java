/*
 * Forwards log data from the page to the app's API server. handleUrl passes a matching route to
 * uploadLog, which reads the api and data query parameters and checks that api resolves under the
 * HTTP client's base URL. It then posts data as a JSON body through the process-wide LogUploader
 * on an IO thread, and the result is only logged.
 */
package com.solvilix.biz.web.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.resp.v3.sb.SBRespController;
import com.solvilix.base.http.resp.v3.sb.SBRespHandler;

import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

import logging.Logger;

import upload.BaseUploader;

import webhost.WebViewHost;

public class LogListener extends WebViewListenerAdapter {

  /**
   * Requires a question mark and at least one character after it, so a route with no query is not
   * handled.
   */
  private static final Pattern logPattern = Pattern.compile("^solvilix.native.app://webview/log\\?(.+)");

  private final LogUploader logUploader;

  protected LogListener(WebViewHost host) {
    super(host);
    // The application context is passed so the shared uploader does not hold on to the activity.
    logUploader = LogUploader.getInstance(host.getActivity().getApplicationContext());
  }

  @Override
  public boolean canHandleUrl(String url) {
    return logPattern.matcher(url).find();
  }

  @Override
  public boolean handleUrl(@Nullable String url) {
    if (url != null && canHandleUrl(url)) {
      uploadLog(host.getActivity(), url, logUploader);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns silently when api or data is empty or when api fails the base check; parse or
   * subscription errors are logged as warnings.
   */
  private static void uploadLog(final Context context, String url, LogUploader uploader) {
    Logger.info("LogListener", "start upload log");
    try {
      Uri uri = Uri.parse(url);
      String api = uri.getQueryParameter("api");
      if (TextUtils.isEmpty(api)) {
        return;
      }
      // Logs go to the app's own API server only: api must resolve to a URL under its base URL.
      HttpUrl base = SBClient.getInstance(context).getClient().baseUrl();
      // A relative path resolves under the base and passes, while an absolute address on another
      // host resolves outside it and is dropped; resolve returns null for input it cannot parse.
      HttpUrl target = base.resolve(api);
      if (target == null || !target.toString().startsWith(base.toString())) {
        return;
      }
      String data = uri.getQueryParameter("data");
      if (TextUtils.isEmpty(data)) {
        return;
      }

      uploader
          .upload(data, api)
          .subscribeOn(Schedulers.io())
          .subscribe(SBRespController.create(context, new SBRespHandler<JsonElement>() {
            @Override public void onSuccess(JsonElement result) {
              Logger.info("LogListener", "upload log success");
            }

            @Override public void onFailure(Throwable e) {
              Logger.exception("LogListener", e);
            }
          }));
    } catch (Throwable e) {
      Logger.warn("LogListener", "Uri parse exception." + url + " " + e.getMessage());
    }
  }

  private interface LogApi {

    @Headers("Content-Type: application/json")
    @POST
    Observable<JsonElement> track(@Body String data, @Url String url);

  }

  private static class LogUploader extends BaseUploader {

    private static volatile LogUploader instance;

    private final LogApi api;

    private LogUploader(Context context) {
      api = SBClient.getInstance(context).getClient().create(LogApi.class);
    }

    /**
     * Synchronized lazy creation keeps one instance per process; the context is used only on the
     * first call, and later calls ignore it.
     */
    public static synchronized LogUploader getInstance(Context context) {
      if (instance == null) {
        instance = new LogUploader(context);
      }
      return instance;
    }

    public Observable<JsonElement> upload(String data, String url) {
      return api.track(data, url);
    }
  }
}
