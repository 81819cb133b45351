/*
 * A mutable holder that a listener fills through setResponse. Its starting value of null is the
 * case where no response was given.
 */
package webpage;

import android.webkit.WebResourceResponse;

/**
 * 监听器可以替网页给出的响应；没有给出时由 WebView 自己去加载
 */
public class WebResponse {

  private WebResourceResponse response;

  public WebResourceResponse getResponse() {
    return response;
  }

  public void setResponse(WebResourceResponse response) {
    this.response = response;
  }
}
