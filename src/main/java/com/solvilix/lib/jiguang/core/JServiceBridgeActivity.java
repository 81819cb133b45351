/*
 * Trampoline activity started from outside an activity. dispatch packs a JSON string into the
 * intent. onCreate reads its url field and opens it with ACTION_VIEW, falling back to the app's
 * launch intent, and then finishes.
 */
package com.solvilix.lib.jiguang.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import logging.Logger;

/**
 * 通知被点开后的桥接页：打开附加字段里的 url（没有则打开应用），然后关闭自己
 */
public class JServiceBridgeActivity extends Activity {
    private static final String EXTRA_EXTRAS = "extras";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context, such as a receiver's or the
     * application's.
     */
    public static void dispatch(Context context, String extras) {
        Intent intent = new Intent(context, JServiceBridgeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_EXTRAS, extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        try {
            // Null or malformed extras throw here and leave url null; optString gives an empty
            // string when the object has no url.
            url = new JSONObject(getIntent().getStringExtra(EXTRA_EXTRAS)).optString("url");
        } catch (Exception e) {
            Logger.warn("JIGUANG-PROXY", "no url in extras: " + e);
        }
        Intent target = TextUtils.isEmpty(url)
                ? getPackageManager().getLaunchIntentForPackage(getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (target != null) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(target);
            } catch (Exception e) {
                Logger.error("JIGUANG-PROXY", "open " + url + " failed", e);
            }
        }
        finish();
    }
}
