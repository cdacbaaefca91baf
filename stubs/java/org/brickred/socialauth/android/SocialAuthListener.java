/*
 * Local stand-in for SocialAuth's Android adapter, a sign-in service that is not served here. Only
 * the members the app calls.
 */
package org.brickred.socialauth.android;

/**
 * Receives the result of a call made through a signed-in provider.
 */
public interface SocialAuthListener<T> {

    void onExecute(String provider, T t);

    void onError(SocialAuthError error);
}
