/*
 * Local stand-in for the Fabric SDK, whose crash reporting service is not served by any registry
 * here. Only the members the app calls.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Keeps the kits it is started with. Nothing is sent anywhere.
 */
public final class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }
}
