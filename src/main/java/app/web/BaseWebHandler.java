package app.web;

import com.solvilix.biz.common.BizActivity;

import app.webview.WebViewBridge;

/**
 * A handler of the URLs a page sends to the app: a subclass says which URLs it takes and handles them for the
 * screen it was made for.
 */
public abstract class BaseWebHandler {

    /** What a handler reports back to its screen */
    public interface Callback {
    }

    protected final BizActivity activity;
    protected final WebViewBridge bridge;
    protected final Callback callback;

    public BaseWebHandler(BizActivity activity, WebViewBridge bridge, Callback callback) {
        this.activity = activity;
        this.bridge = bridge;
        this.callback = callback;
    }

    public abstract boolean matchesUrl(String url);

    /** True when the URL was taken here and must not load. */
    public abstract boolean handleUrl(String url);
}
