/*
 * Local stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a map, made by GoogleMap.addMarker.
 */
public final class Marker {

    private final String title;
    private final String snippet;
    private final GoogleMap.InfoWindowAdapter infoWindows;

    /**
     * infoWindows builds the info window when it is shown.
     */
    public Marker(MarkerOptions options, GoogleMap.InfoWindowAdapter infoWindows) {
        this.title = options.title;
        this.snippet = options.snippet;
        this.infoWindows = infoWindows;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Builds the info window the way the real map does: the whole window first, and the contents
     * only when that is null. Nothing is drawn.
     */
    public void showInfoWindow() {
        if (infoWindows.getInfoWindow(this) == null) {
            infoWindows.getInfoContents(this);
        }
    }
}
