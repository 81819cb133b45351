/*
 * Broadcasts an alias change inside the app; the action is the package name plus .ALIAS_CHANGED,
 * so receivers should build their filter with action(context).
 */
package com.solvilix.lib.jiguang.core;

import android.content.Context;
import android.content.Intent;

/**
 * 推送别名变化后，在应用内广播通知
 */
public final class AliasNotifier {
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_BOUND = "bound";

    private AliasNotifier() {
    }

    public static String action(Context context) {
        return context.getPackageName() + ".ALIAS_CHANGED";
    }

    public static void notifyAliasChanged(Context context, String alias, boolean bound) {
        Intent intent = new Intent(action(context));
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_BOUND, bound);
        context.sendBroadcast(intent);
    }
}
