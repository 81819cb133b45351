// Stand-in for the JPush Android client's cn.jpush.android.api.NotificationMessage (a shown notification).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
