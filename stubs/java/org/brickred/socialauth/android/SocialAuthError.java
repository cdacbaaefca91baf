/*
 * Local stand-in for SocialAuth's Android adapter, a sign-in service that is not served here. Only
 * the members the app calls.
 */
package org.brickred.socialauth.android;

/**
 * Why a SocialAuth call failed. cause may be null.
 */
public class SocialAuthError extends Exception {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
