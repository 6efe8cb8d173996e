/*
 * Each broadcast yields one notification built from the title, content and appname extras of the
 * intent. It is always posted under id 0, so a newer alarm replaces an earlier notification that
 * is still showing instead of adding a second one.
 */
package com.pelranor.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the UNITY_NOTIFICATOR alarm that AndroidApi.pushMessage sets, and posts its title and
 * content as a notification. From API 26 on it goes on a channel named after the app.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "UNITY_NOTIFICATOR";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every broadcast is harmless: creating a channel whose id
            // already exists updates its name rather than adding another channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    intent.getStringExtra("appname"), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel removes the notification once the user taps it. The icon is a stock
        // platform drawable, so no app resource is needed.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        manager.notify(0, builder.build());
    }
}
