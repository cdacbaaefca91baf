/*
 * Local stand-in for SocialAuth's Android adapter, a sign-in service that is not served here. Only
 * the members the app calls.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

/**
 * Told how a provider sign-in ended.
 */
public interface DialogListener {

    /**
     * Signed in. values holds the provider name under "provider".
     */
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    /**
     * The sign-in dialog was closed with the back key.
     */
    void onBack();
}
