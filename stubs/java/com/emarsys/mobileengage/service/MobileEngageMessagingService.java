/*
 * Stand-in for com.emarsys.mobileengage.service.MobileEngageMessagingService (Emarsys Mobile
 * Engage SDK), which no registry serves here.
 */
package com.emarsys.mobileengage.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.emarsys.mobileengage.MobileEngage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows Emarsys push messages (those whose data has "ems_msg") as notifications on the default
 * channel. Tapping one opens the app's launch screen with the message data as a Bundle extra
 * "payload".
 */
public class MobileEngageMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleMessage(this, remoteMessage);
    }

    /**
     * Shows the message if it is an Emarsys one, with its data "title" and "body". Returns whether
     * it was an Emarsys message.
     */
    public static boolean handleMessage(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!data.containsKey("ems_msg")) {
            return false;
        }

        Bundle payload = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            payload.putString(entry.getKey(), entry.getValue());
        }
        int notificationId = (int) (System.currentTimeMillis() & Integer.MAX_VALUE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MobileEngage.DEFAULT_CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("payload", payload);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch, flags));
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, builder.build());
        }
        return true;
    }
}
