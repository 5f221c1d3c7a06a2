package com.raltavan.raltavan.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知权限
 */
public class NotificationsUtils {

    /** whether the user lets this app post notifications */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
