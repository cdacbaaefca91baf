/*
 * Local stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing. It keeps only its markers.
 */
public final class GoogleMap {

    /**
     * Builds the views of a marker's info window.
     */
    public interface InfoWindowAdapter {

        /**
         * The whole window, or null to use the default frame filled by getInfoContents.
         */
        View getInfoWindow(Marker marker);

        /**
         * The contents of the default frame, or null for the default contents.
         */
        View getInfoContents(Marker marker);
    }

    /**
     * Told when a camera animation ends.
     */
    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;

    /**
     * Hands each marker's showInfoWindow to whichever adapter is set at that time.
     */
    private final InfoWindowAdapter currentAdapter = new InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
        }
    };

    GoogleMap() {
    }

    /**
     * Removes all markers.
     */
    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, currentAdapter);
        markers.add(marker);
        return marker;
    }

    /**
     * The markers added since the last clear, oldest first. Not in the real API: it lets tests
     * see what the app put on the map.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Nothing is drawn, so there is no camera to move.
     */
    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Reports the animation finished at once, as nothing is drawn.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (callback != null) callback.onFinish();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
