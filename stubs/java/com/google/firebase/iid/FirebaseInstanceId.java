/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which no
 * registry serves here and whose service cannot be reached from this machine.
 */
package com.google.firebase.iid;

/**
 * Gives the device's push token. No push service is reachable here, so the device never gets a
 * token and getToken answers null, as the real one does before a token is issued.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The push token, or null while the device has none (always, on this machine).
     */
    public String getToken() {
        return null;
    }
}
