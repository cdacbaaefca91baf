/*
 * Local stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Prepares the maps classes before use. Nothing needs preparing here.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Always succeeds and returns 0, the code the real one returns on success.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
