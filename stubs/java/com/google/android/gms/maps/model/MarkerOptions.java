/*
 * Local stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker puts on the map. Each setter returns this for chaining.
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
