package com.renvilio.voterockit;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The application as Robolectric's device runs it: as a real device does at install, it grants the
 * network-state permission if the manifest asks for it and reports the package's signing
 * certificate, and like a device without Google Play services it refuses to bind the advertising-id
 * service, before the app starts (set in robolectric.properties).
 */
public class TestVoteRockItApplication extends VoteRockItApplication {

    @Override
    public void onCreate() {
        for (String p : shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).requestedPermissions)
            if (p.endsWith("NETWORK_STATE")) shadowOf(this).grantPermissions(p);
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d0101")};
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
