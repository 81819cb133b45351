/*
 * Intercepts the app's native share URL for video publishing inside the web view. handleUrl checks
 * the URL with matchesUrl, then reads the url, title and titleHashTag query parameters. It logs
 * them and posts them as a DouYinVideoEvent on ShareEventBus.
 */
package app.share.douyin;

import android.net.Uri;
import android.util.Log;

import com.solvilix.biz.common.BizActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.event.DouYinVideoEvent;
import app.web.BaseWebHandler;
import app.webview.WebViewBridge;

public class DouYinVideoWebHandler extends BaseWebHandler {

    private final String videoShareUrl = "exampleapp.native.app://share/douyin/video";
    private final Pattern videoSharePattern = Pattern.compile("exampleapp.native.app://share/douyin/video");

    public DouYinVideoWebHandler(BizActivity activity, WebViewBridge bridge, BaseWebHandler.Callback callback) {
        super(activity, bridge, callback);
    }

    @Override
    public boolean matchesUrl(String url) {
        Matcher matcher = videoSharePattern.matcher(url);
        // find succeeds wherever the share address appears in the string, not only at its start.
        return matcher.find();
    }

    @Override
    public boolean handleUrl(String url) {
        if (!matchesUrl(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);

            // Missing parameters come back as null and are passed into the event unchanged.
            String videoUrl = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            String titleHashTag = uri.getQueryParameter("titleHashTag");

            Log.i("DouYinVideoWebHandler", "Start publish douyin video");
            Log.i("DouYinVideoWebHandler", "videoUrl:" + videoUrl);
            Log.i("DouYinVideoWebHandler", "title:" + title);
            Log.i("DouYinVideoWebHandler", "tag:" + titleHashTag);

            ShareEventBus.getDefault().post(new DouYinVideoEvent(videoUrl, title, titleHashTag));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true even when parsing or posting threw, so a matching URL is always treated as
        // handled.
        return true;
    }
}
