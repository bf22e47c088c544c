/*
 * Stand-in for com.emarsys.mobileengage.MobileEngage (Emarsys Mobile Engage SDK), which no
 * registry serves here and whose service cannot be reached from this machine.
 */
package com.emarsys.mobileengage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.emarsys.mobileengage.config.MobileEngageConfig;

import java.util.Map;
import java.util.UUID;

/**
 * Contact login/logout and custom events for the Emarsys service. The service is out of reach, so
 * no request is sent: each call gets a request id, is written to the device log and is reported to
 * the status listener as an error under that id. setup creates the default notification channel
 * that Emarsys push messages are shown on.
 */
public class MobileEngage {

    /** Id of the notification channel enabled with enableDefaultChannel. */
    public static final String DEFAULT_CHANNEL_ID = "ems_me_default";

    private static final String TAG = "MobileEngage";

    private static MobileEngageConfig config;

    public static void setup(MobileEngageConfig config) {
        MobileEngage.config = config;
        if (config.isDefaultChannelEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                    config.getDefaultChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(config.getDefaultChannelDescription());
            NotificationManager manager = (NotificationManager) config.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /** Logs in an anonymous contact. Returns the request id. */
    public static String appLogin() {
        return request("appLogin");
    }

    /** Logs in the contact whose field contactFieldId has the given value. Returns the request id. */
    public static String appLogin(int contactFieldId, String contactFieldValue) {
        return request("appLogin contactFieldId=" + contactFieldId + " contactFieldValue=" + contactFieldValue);
    }

    /** Returns the request id. */
    public static String appLogout() {
        return request("appLogout");
    }

    /** attributes may be null. Returns the request id. */
    public static String trackCustomEvent(String eventName, Map<String, String> attributes) {
        return request("trackCustomEvent " + eventName + (attributes == null ? "" : " " + attributes));
    }

    private static String request(String description) {
        final String id = UUID.randomUUID().toString();
        if (config == null) {
            Log.e(TAG, "MobileEngage.setup was not called; dropped " + description);
            return id;
        }
        Log.i(TAG, "Not sent for application " + config.getApplicationCode()
                + " (service out of reach): " + description);
        final MobileEngageStatusListener listener = config.getStatusListener();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(id, new IllegalStateException(
                            "Mobile Engage service is out of reach; request not sent"));
                }
            });
        }
        return id;
    }
}
