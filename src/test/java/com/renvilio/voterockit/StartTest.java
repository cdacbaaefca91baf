/*
 * Checks the launcher path. SplashActivity loads the configuration and campaign from the server,
 * then MainActivity opens on GetToKnowFragment with the configured flags and main color. Meanwhile
 * a user is logged in and the installation is subscribed to that user's push channel. The second
 * test hides the server's Configuration and Campaign rows from this app and checks that the
 * launcher still finishes.
 */
package com.renvilio.voterockit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void launcherLoadsConfigurationSubscribesTheUserAndShowsHome() throws Exception {
        MainActivity main = startApp();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GetToKnowFragment);
        assertTrue(Configuration.showDonate);
        assertEquals(Color.parseColor("#1E5AA8"), Configuration.getMainColor());
        // The top bar's background takes the configured main color.
        assertEquals(Configuration.getMainColor(),
                ((ColorDrawable) main.findViewById(R.id.linearlayoutTopbarBg).getBackground()).getColor());

        // Login and channel subscription run in the background, and both must have answered before
        // the installation can be read back from the server.
        waitUntil(() -> ParseUser.getCurrentUser().getObjectId() != null
                && ParseInstallation.getCurrentInstallation().getList("channels") != null);
        String userId = ParseUser.getCurrentUser().getObjectId();
        String installationId = ParseInstallation.getCurrentInstallation().getObjectId();
        JSONObject installation = serverGet("installations/" + installationId);
        assertEquals("voterockit-demo", installation.getString("applicationId"));
        // The first channel is "User_" followed by the current user's object id.
        assertEquals("User_" + userId, installation.getJSONArray("channels").getString(0));
        assertTrue(ParseUser.getCurrentUser() instanceof User);
    }

    @Test
    public void launcherGoesOnWhenTheServerHoldsNoConfigurationOrCampaignForTheApp() throws Exception {
        String[] classes = {"Configuration", "Campaign"};
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) ids[i] = serverGet("classes/" + classes[i]).getJSONArray("results").getJSONObject(0).getString("objectId");
        // Clears the cached campaign through reflection, so the launcher has to load it again and
        // the assertion below reflects this run.
        Field campaign = Campaign.class.getDeclaredField("_Campaign");
        campaign.setAccessible(true);
        campaign.set(null, null);
        try {
            // Points both rows at another application id, so no Configuration or Campaign matches
            // this app.
            for (int i = 0; i < 2; i++) serverPut("classes/" + classes[i] + "/" + ids[i], "{\"applicationId\": \"another-app\"}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitUntil(splash::isFinishing);
            // The launcher finished without caching any campaign.
            assertNull(campaign.get(null));
        } finally {
            // Restores the rows in finally, because later tests read them from the same server.
            for (int i = 0; i < 2; i++) serverPut("classes/" + classes[i] + "/" + ids[i], "{\"applicationId\": \"voterockit-demo\"}");
        }
    }
}
