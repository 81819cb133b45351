/*
 * Wraps the platform WebResourceRequest that a page issued, unchanged, so listeners receive it
 * through this type.
 */
package webpage;

import android.webkit.WebResourceRequest;

/**
 * 网页发出的一个资源请求
 */
public class WebRequest {

  private final WebResourceRequest request;

  public WebRequest(WebResourceRequest request) {
    this.request = request;
  }

  public WebResourceRequest getRequest() {
    return request;
  }
}
