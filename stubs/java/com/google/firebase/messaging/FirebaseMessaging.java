/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging), which
 * no registry serves here and whose service cannot be reached from this machine.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Topic subscription. Without a push token (see FirebaseInstanceId) nothing can be subscribed, so
 * the returned task fails with SERVICE_NOT_AVAILABLE, as the real one does when the service is out
 * of reach.
 */
public class FirebaseMessaging {

    /** The topic names the real service accepts. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Throws IllegalArgumentException for a name the service would reject.
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
