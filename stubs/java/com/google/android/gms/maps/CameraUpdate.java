/*
 * Local stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has. Only the members the app calls.
 */
package com.google.android.gms.maps;


/**
 * A camera move made by CameraUpdateFactory. Nothing is drawn, so it carries nothing.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
