/*
 * A web view listener that takes all behavior from DefaultWebViewListener, passing its host
 * through.
 */
package com.solvilix.wisecards.webview

import com.solvilix.biz.web.handler.DefaultWebViewListener
import webhost.WebViewHost

class AppCommonWebViewListener(
    host: WebViewHost?
) : DefaultWebViewListener(host) {
}
