/*
 * Opens one of two comment screens for the market/comment and market/comment_inner routes,
 * delegating to CommentHelper with the host activity.
 */
package com.solvilix.biz.web.handler;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import market.CommentHelper;

import webhost.WebViewHost;

/**
 * Comment market app.
 * 评论功能
 */
public class MarketCommentListener extends WebViewListenerAdapter {

  private static final Pattern commentPattern = Pattern.compile("^solvilix.native.app://market/comment");
  private static final Pattern commentInnerPattern = Pattern.compile("^solvilix.native.app://market/comment_inner");

  protected MarketCommentListener(WebViewHost host) {
    super(host);
  }

  @Override
  public boolean canHandleUrl(String url) {
    // matches requires the whole URL to equal a route, so comment_inner never matches the shorter
    // pattern and a URL with a query string matches neither.
    return commentInnerPattern.matcher(url).matches() || commentPattern.matcher(url).matches();
  }

  @Override
  public boolean handleUrl(@Nullable String url) {
    if ( url == null){
      return false;
    }
    if (commentInnerPattern.matcher(url).matches()) {
      CommentHelper.showInnerComment(host.getActivity());
      return true;
    } else if (commentPattern.matcher(url).matches()) {
      CommentHelper.showMarketComment(host.getActivity());
      return true;
    }
    return super.handleUrl(url);
  }
}
