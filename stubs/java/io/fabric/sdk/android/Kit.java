/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), which no registry serves here.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * A component Fabric.with starts, such as Crashlytics.
 */
public abstract class Kit {

    /**
     * Called once by Fabric.with with the application context.
     */
    protected abstract void onInit(Context context);
}
