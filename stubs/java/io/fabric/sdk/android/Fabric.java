/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK), which no registry serves here and whose
 * service cannot be reached from this machine.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts the given kits once per process; later calls return the same instance and start nothing.
 */
public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.onInit(appContext);
            }
        }
        return singleton;
    }
}
