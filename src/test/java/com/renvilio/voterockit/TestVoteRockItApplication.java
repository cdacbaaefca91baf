package com.renvilio.voterockit;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The application as Robolectric's device runs it: the device reports the installed package's
 * signing certificate, as a real one does, before the app starts (set in robolectric.properties).
 */
public class TestVoteRockItApplication extends VoteRockItApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d0101")};
        super.onCreate();
    }
}
