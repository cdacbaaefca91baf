/*
 * Local stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes the camera moves passed to GoogleMap.moveCamera and animateCamera.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }

    /**
     * Changes the zoom and keeps the target.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
