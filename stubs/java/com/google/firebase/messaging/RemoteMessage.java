/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which no
 * registry serves here.
 */
package com.google.firebase.messaging;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message as delivered in the service intent's extras: the data pairs, plus an optional
 * notification part under the "gcm.notification." (or "gcm.n.") keys. Build one with
 * new RemoteMessage.Builder(to).addData(key, value).build(), or from a Bundle of extras.
 */
public final class RemoteMessage {

    private static final String[] NOTIFICATION_PREFIXES = {"gcm.n.", "gcm.notification."};

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    /**
     * The message's own key/value pairs; the delivery keys ("google.*", "gcm.*", "from",
     * "message_type", "collapse_key") are left out.
     */
    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !isDeliveryKey(key)) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        if (notification == null
                && (notificationValue(bundle, "title") != null || notificationValue(bundle, "body") != null)) {
            notification = new Notification(notificationValue(bundle, "title"),
                    notificationValue(bundle, "body"));
        }
        return notification;
    }

    private static boolean isDeliveryKey(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("message_type") || key.equals("collapse_key");
    }

    private static String notificationValue(Bundle bundle, String name) {
        for (String prefix : NOTIFICATION_PREFIXES) {
            String value = bundle.getString(prefix + name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The displayed part of a message.
     */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Builds a data message addressed to the given receiver.
     */
    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            if (TextUtils.isEmpty(to)) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            Bundle message = new Bundle(bundle);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                message.putString(entry.getKey(), entry.getValue());
            }
            return new RemoteMessage(message);
        }
    }
}
