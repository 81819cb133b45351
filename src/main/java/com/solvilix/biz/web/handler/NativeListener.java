/*
 * Hands routing to NativeUrlHelper for the host activity, which must be a BizActivity because the
 * constructor casts it.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.NativeUrlHelper;

import webhost.WebViewHost;

/**
 * 用于处理由 {@link NativeUrlHelper} 能够处理的路由
 */
public class NativeListener extends WebViewListenerAdapter {

  private BizActivity activity;

  protected NativeListener(WebViewHost host) {
    super(host);
    activity = (BizActivity) host.getActivity();
  }

  @Override
  public boolean canHandleUrl(String url) {
    return NativeUrlHelper.canHandle(activity, url);
  }

  @Override
  public boolean handleUrl(String url) {
    return NativeUrlHelper.handle(activity, url, true);
  }
}
