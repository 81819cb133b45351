package app.webview;

/**
 * The page a {@link app.web.BaseWebHandler} works for.
 */
public interface WebViewBridge {
}
