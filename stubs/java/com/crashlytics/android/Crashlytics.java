/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics), which no registry serves
 * here and whose crash-report service cannot be reached from this machine.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Non-fatal exception reports. With no report service to send to, each report goes to the device
 * log (tag "Crashlytics") with its stack trace.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static volatile boolean initialized;

    @Override
    protected void onInit(Context context) {
        initialized = true;
    }

    /**
     * Like the real one, a report made before Fabric.with started the kit is dropped with an error.
     */
    public static void logException(Throwable throwable) {
        if (!initialized) {
            Log.e(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to logging exceptions.");
            return;
        }
        Log.w(TAG, "Non-fatal exception", throwable);
    }
}
