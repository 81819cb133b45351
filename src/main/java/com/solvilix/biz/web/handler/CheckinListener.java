package com.solvilix.biz.web.handler;

import webhost.WebViewHost;

/**
 * The check-in pages' listener on every web page; the check-in URLs are not part of this program, so it
 * handles none.
 */
public class CheckinListener extends WebViewListenerAdapter {

  protected CheckinListener(WebViewHost host) {
    super(host);
  }
}
