/*
 * Handles the native route that asks the app to save a web image to the photo album, and reports
 * the outcome back to the page. handleUrl strips the query, checks the route and reads the image
 * address from the url parameter. It then either loads the image at once or, lacking storage
 * permission, stores the whole route in pendingSaveUrl and asks for permission with request code
 * 4288. The lifecycle callback registered in the constructor receives that permission result and
 * replays handleUrl with the stored route. loadAndSaveImage decodes or fetches the image through
 * Glide, inserts it into MediaStore and calls window.imageSaveToAlbum with 0 on success or 1 and a
 * message on failure, using the controller stored by onAttach.
 */
package com.solvilix.biz.web.handler;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.UUID;
import java.util.regex.Pattern;

import logging.Logger;

import webhost.WebViewHost;
import webhost.WebViewLifecycleDispatcher;

import webpage.WebPageController;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * <p>
 * 用于处理将网页中的图片保存到相册
 */
public class ImageDownloadListener extends WebViewListenerAdapter {

  /**
   * Both permissions must be granted before a save starts; the same array is checked in
   * hasStoragePermission and requested from the dialog.
   */
  private static final String[] storagePermissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
  };

  /**
   * Matched against the URL after its query is cleared, and the trailing anchor rejects any extra
   * path, so only the bare save_to_album route passes.
   */
  private static final Pattern saveImagePattern = Pattern.compile("^solvilix.native.app://image/save_to_album$");

  private WebPageController webView;
  /**
   * Holds the whole route URL waiting for the permission answer, not the image address, so the
   * replay parses it again; it is cleared after every answer to code 4288.
   */
  private String pendingSaveUrl;

  protected ImageDownloadListener(WebViewHost host) {
    super(host);
    // Every callback except the permission result is forwarded unchanged to the shared dispatcher.
    host.registerLifecycleCallback(new WebViewHost.LifecycleCallback() {
      @Override public boolean onOptionsItemSelected(MenuItem item) {
        return WebViewLifecycleDispatcher.onOptionsItemSelected(this, item);
      }

      @Override public boolean onCreateOptionsMenu(Menu menu) {
        return WebViewLifecycleDispatcher.onCreateOptionsMenu(this, menu);
      }

      @Override public void onCreate(Intent intent, Bundle savedInstanceState) {
        WebViewLifecycleDispatcher.onCreate(this, intent, savedInstanceState);
      }

      @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        WebViewLifecycleDispatcher.onActivityResult(this, requestCode, resultCode, data);
      }

      @Override public boolean onBackPressed() {
        return WebViewLifecycleDispatcher.onBackPressed(this);
      }

      @Override public void onDestroy() {
        WebViewLifecycleDispatcher.onDestroy(this);
      }

      @Override public void onNewIntent(Intent intent) {
        WebViewLifecycleDispatcher.onNewIntent(this, intent);
      }

      @Override public void onPause() {
        WebViewLifecycleDispatcher.onPause(this);
      }

      @Override public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                          @NonNull int[] grantResults) {
        // Code 4288 is the request code passed to requestPermissions in handleUrl; any other code
        // returns false so other handlers can take it.
        switch (requestCode) {
          case 4288: {
            // An empty result array means the request was interrupted, and it is reported as
            // missing permission.
            if (grantResults.length > 0) {
              boolean granted = true;
              for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                  // A single denial is enough to fail; the loop stops so the page gets only one
                  // message.
                  notifySaveResult("没有访问相册的权限");
                  granted = false;
                  break;
                }
              }
              if (granted) {
                // Replays the stored route; handleUrl checks permission again and, with all of it
                // now granted, goes straight to loadAndSaveImage.
                handleUrl(pendingSaveUrl);
              }
            } else {
              notifySaveResult("没有访问相册的权限");
            }
            pendingSaveUrl = null;
            return true;
          }
        }
        return false;
      }

      @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        WebViewLifecycleDispatcher.onRestoreInstanceState(this, savedInstanceState);
      }

      @Override public void onResume() {
        WebViewLifecycleDispatcher.onResume(this);
      }

      @Override public void onSaveInstanceState(Bundle outState) {
        WebViewLifecycleDispatcher.onSaveInstanceState(this, outState);
      }

      @Override public void onStart() {
        WebViewLifecycleDispatcher.onStart(this);
      }

      @Override public void onStop() {
        WebViewLifecycleDispatcher.onStop(this);
      }
    });
  }

  /**
   * Returns false at the first permission that is not granted, and true only when every entry in
   * storagePermissions is granted.
   */
  private boolean hasStoragePermission(Context context) {
    boolean hasPermission = true;
    for (String perm : storagePermissions) {
      int p = ContextCompat.checkSelfPermission(context, perm);
      if (p != PackageManager.PERMISSION_GRANTED) {
        hasPermission = false;
        break;
      }
    }
    return hasPermission;
  }

  /**
   * Only these four data URI headers count as base64; anything else, including other image types,
   * takes the plain URL branch of loadAndSaveImage.
   */
  public static boolean isBase64Image(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    return (url.startsWith("data:image/png;base64,") || url.startsWith("data:image/*;base64,")
        || url.startsWith("data:image/jpg;base64,") || url.startsWith("data:image/jpeg;base64,"));
  }

  private void notifySaveResult(String msg) {
    // Status 1 marks a failure; the message is placed inside double quotes as a JavaScript string
    // argument.
    webView.evaluateJavascript("window.imageSaveToAlbum(1," + "\"" + msg + "\")");
  }

  private void notifySaveSuccess() {
    if (webView == null) {
      return;
    }
    webView.evaluateJavascript("window.imageSaveToAlbum(0,\"保存成功\")");
  }

  /**
   * The Glide target receives either the decoded bitmap or a failure callback, and each of the two
   * paths ends with exactly one call back to the page.
   */
  private void loadAndSaveImage(String url) {

    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The title is made unique from a random UUID plus the current milliseconds, with an empty
        // description; a null return means the insert failed.
        String savedUrl = MediaStore.Images.Media.insertImage(
            host.getActivity().getApplicationContext().getContentResolver(),
            resource,
            "sb_" + UUID.randomUUID().toString() + "_" + System.currentTimeMillis(),
            "");
        if (savedUrl == null) {
          notifySaveResult("保存文件失败");
        } else {
          // 更新新保存图片的添加时间和修改时间
          ContentValues values = new ContentValues();
          // The new row is addressed by the content URI string that insertImage returned.
          final ContentResolver resolver = host.getActivity().getContentResolver();
          // MediaStore date columns hold seconds, so milliseconds are divided by 1000, e.g. 12345
          // ms becomes 12.
          final long time = System.currentTimeMillis() / 1000;
          values.put(MediaStore.MediaColumns.DATE_ADDED, time);
          values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
          resolver.update(Uri.parse(savedUrl), values, null, null);
          notifySaveSuccess();
        }
      }

      // The bitmap is used only inside onResourceReady, so there is nothing to release when the
      // load is cleared.
      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
      }

      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Covers both a failed fetch and base64 bytes that cannot be decoded as an image.
        notifySaveResult("图片数据读取失败");
      }
    };

    if (isBase64Image(url)) {
      // Splitting at the comma drops the data URI header, e.g. "data:image/png;base64,AAAA" yields
      // "AAAA"; the decoded bytes are then loaded like a file.
      byte[] decoded = Base64.decode(url.split(",")[1], Base64.DEFAULT);
      Glide.with(host.getActivity()).asBitmap().load(decoded).into(target);
    } else {
      Glide.with(host.getActivity()).asBitmap().load(url).into(target);
    }
  }

  @Override
  public boolean canHandleUrl(String url) {
    try {
      // 去掉 Uri 中和路由无关的部分，因为路由匹配和参数传递无关
      String formattedUrl = Uri.parse(url).buildUpon().clearQuery().build().toString();
      // For example, a route ending in save_to_album?url=x is cut to the part before the question
      // mark and matches; any parse error is logged and treated as not handled.
      return saveImagePattern.matcher(formattedUrl).find();
    } catch (Throwable e) {
      Logger.exception("ImageDownloadListener", e);
      return false;
    }
  }

  @Override
  public void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState) {
    super.onAttach(webView, savedInstanceState);
    // Kept so the notify methods can call back into the page; notifySaveSuccess skips the callback
    // when no controller has been attached.
    this.webView = webView;
  }

  @Override
  public boolean handleUrl(@Nullable String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    Uri uri;
    try {
      uri = Uri.parse(url);
    } catch (Exception e) {
      Logger.error("ImageDownloadListener", "parse uri error. "+ e.getMessage() + ", url: " + url);
      return false;
    }

    // The query is cleared only for the route check; imageUrl is still read from the original uri
    // below.
    String formattedUrl = uri.buildUpon().clearQuery().build().toString();
    boolean isSaveImage = saveImagePattern.matcher(formattedUrl).find();

    if (!isSaveImage) {
      return false;
    }
    String imageUrl = uri.getQueryParameter("url");
    if (!hasStoragePermission(host.getActivity())) {
      // The raw route is saved so the permission callback can rerun this method once the user
      // answers.
      pendingSaveUrl = url;
      new AlertDialog.Builder(host.getActivity())
          .setMessage("我们需要申请存储权限，来将图片保存到手机相册中")
          .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The result arrives in onRequestPermissionsResult of the lifecycle callback under
              // the same code 4288.
              ActivityCompat.requestPermissions(host.getActivity(), storagePermissions, 4288);
              dialog.dismiss();
              SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling the dialog reports failure but leaves pendingSaveUrl in place, since no
            // permission request was made.
            @Override public void onCancel(DialogInterface dialog) {
              notifySaveResult("需要申请权限");
            }
          })
          .show();
    } else {
      loadAndSaveImage(imageUrl);
    }
    // True means the route was consumed, even when the save is still waiting for permission.
    return true;
  }
}
