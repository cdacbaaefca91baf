/*
 * Local stand-in for SocialAuth's Android adapter, a sign-in service that is not served here. Only
 * the members the app calls.
 */
package org.brickred.socialauth.android;

import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Contact;

import java.util.List;

/**
 * Makes calls through a signed-in provider. Nothing signs in here, so every call reports a
 * SocialAuthError to its listener on the main thread, after the call returns, as the real calls
 * answer asynchronously.
 */
public class SocialAuthAdapter {

    /**
     * Told about sign-ins, of which there are none here.
     */
    private final DialogListener dialogListener;

    public SocialAuthAdapter(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Would post message as the signed-in user's status and report the HTTP status code.
     */
    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
        reportNotSignedIn(listener);
    }

    /**
     * Would fetch the signed-in user's contacts.
     */
    public void getContactListAsync(SocialAuthListener<List<Contact>> listener) {
        reportNotSignedIn(listener);
    }

    private void reportNotSignedIn(final SocialAuthListener<?> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocialAuthError("Not signed in to any provider", null));
            }
        });
    }
}
