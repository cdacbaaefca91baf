/*
 * Local stand-in for Crashlytics, a crash reporting service that is not served by any registry
 * here. Only the members the app calls.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit. It reports nothing.
 */
public class Crashlytics extends Kit {
}
