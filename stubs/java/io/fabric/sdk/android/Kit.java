/*
 * Local stand-in for the Fabric SDK, whose crash reporting service is not served by any registry
 * here. Only the members the app calls.
 */
package io.fabric.sdk.android;

/**
 * A feature started through Fabric.with.
 */
public abstract class Kit {
}
