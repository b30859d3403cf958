package com.garlavia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification of a task that GarlaviaSdk.addNotificationTask scheduled. The icon is the
 * drawable of the given name, else the app's icon.
 */
public class NotificationReceiver extends BroadcastReceiver {
    static final String ACTION = "com.garlavia.NOTIFICATION_TASK";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ICON = "icon";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "garlavia";

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(EXTRA_ID);
        String iconName = intent.getStringExtra(EXTRA_ICON);
        int icon = iconName == null ? 0 : context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        if (icon == 0) {
            icon = R.drawable.ic_launcher;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true);
        Log.v("notification " + id);
        manager.notify(id.hashCode(), builder.build());
    }
}
