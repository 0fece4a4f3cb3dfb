/*
 * Posts and removes the single notification reporting whether a dictionary install succeeded. Both
 * paths use NOTIFICATION_ID, so remove cancels the posted notice, and a later post replaces an
 * earlier one. The Context always comes from ContextHolder.
 */
package com.caltevik.jed.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.caltevik.jed.MenuActivity;
import com.caltevik.jed.utils.ContextHolder;

public class NotificationUtils {

    private static final int NOTIFICATION_ID = 0;
    private static final String SUCCESS_TEXT = "Successfully installed dictionary";
    private static final String ERROR_TEXT = "An error occured during installation";

    public static void remove() {
        getNotificationManager().cancel(NOTIFICATION_ID);
    }

    public static void finishedInstall(boolean success) {
        Context ctx = ContextHolder.getContext();
        long when = 0;
        int icon = android.R.drawable.stat_sys_warning;
        Notification notification = new Notification(icon, null, when);

        Intent notificationIntent = new Intent(ctx, MenuActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        // Tapping the notification opens MenuActivity; success picks which message is shown.
        notification.setLatestEventInfo(ctx, "JED", success ? SUCCESS_TEXT : ERROR_TEXT, contentIntent);

        // Assigning rather than OR-ing makes this the notification's only flag.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

        getNotificationManager().notify(NOTIFICATION_ID, notification);
    }


    private static NotificationManager getNotificationManager() {
        return (NotificationManager) ContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
