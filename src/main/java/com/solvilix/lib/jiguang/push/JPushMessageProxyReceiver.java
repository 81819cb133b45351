/*
 * Receives push SDK callbacks and passes three kinds of result into the app. A successful alias
 * operation with sequence 1 goes to AliasNotifier. A command result carrying a vendor token is
 * stored through the matching PushTokens setter. An opened notification is tracked for analytics
 * and then handed to JServiceBridgeActivity. The receiver keeps no state, and each callback works
 * on its own after calling, or instead of calling, its super method.
 */
package com.solvilix.lib.jiguang.push;

import android.content.Context;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.solvilix.lib.jiguang.core.AliasNotifier;
import com.solvilix.lib.jiguang.core.JServiceBridgeActivity;

import logging.Logger;
import pushtoken.PushTokens;

public class JPushMessageProxyReceiver extends JPushMessageReceiver {

    private static void log(String msg) {
        Logger.debug("JIGUANG-PROXY", msg);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("onAliasOperatorResult");
        super.onAliasOperatorResult(context, jPushMessage);

        int seq = jPushMessage.getSequence();
        int code = jPushMessage.getErrorCode();
        // Only the operation sent with sequence 1 that finished with error code 0 is forwarded;
        // other sequences and failed operations stop after the log line above.
        if (seq == 1 && code == 0) {
            String alias = jPushMessage.getAlias();
            log("notify alias changed: " + alias);
            AliasNotifier.notifyAliasChanged(context, alias, true);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);

        try {
            // Only command 10000 with an extra bundle is read. A missing "platform" key reads as 0
            // through Bundle.getInt, which matches no case, so vendor stays "unknown", no token is
            // stored and the log line still runs.
            if (cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
                int platform = cmdMessage.extra.getInt("platform");
                String token = cmdMessage.extra.getString("token");

                String vendor = "unknown";
                // Each handled platform number picks one PushTokens setter; for example, platform
                // 4 stores the token with setOppoToken. Numbers 3 and 6 have no case.
                switch (platform) {
                    case 1:
                        vendor = "小米";
                        PushTokens.setXiaomiToken(token);
                        break;
                    case 2:
                        vendor = "华为";
                        PushTokens.setHuaweiToken(token);
                        break;
                    case 4:
                        vendor = "OPPO";
                        PushTokens.setOppoToken(token);
                        break;
                    case 5:
                        vendor = "VIVO";
                        PushTokens.setVivoToken(token);
                        break;
                    case 7:
                        vendor = "荣耀";
                        PushTokens.setHonorToken(token);
                        break;
                }
                log("get " + vendor + " token: " + token);
            }
        } catch (Exception e) {
            Logger.error("JIGUANG-PROXY", "onCommandResult failed", e);
        }
    }

    /**
     * 把事件通过桥接 Activity 中转出去
     */
    @Override
    public void onNotifyMessageOpened(final Context context, final NotificationMessage message) {
        // The analytics call needs both context and message to be non-null; the dispatch below
        // then passes the notification extras on.
        if (context != null && message != null) {
            PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras, message.notificationTitle, message.notificationContent, null);
        }
        log("onNotifyMessageOpened");
        JServiceBridgeActivity.dispatch(context, message.notificationExtras);
    }
}
