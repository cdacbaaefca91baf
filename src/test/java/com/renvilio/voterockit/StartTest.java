package com.renvilio.voterockit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.renvilio.voterockit.parsemodel.Configuration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void launcherLoadsConfigurationSubscribesTheUserAndShowsHome() throws Exception {
        MainActivity main = startApp();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GetToKnowFragment);
        assertTrue(Configuration.showDonate);
        assertEquals(Color.parseColor("#1E5AA8"), Configuration.getMainColor());
        assertEquals(Configuration.getMainColor(),
                ((ColorDrawable) main.findViewById(R.id.linearlayoutTopbarBg).getBackground()).getColor());

        waitUntil(() -> ParseUser.getCurrentUser().getObjectId() != null
                && ParseInstallation.getCurrentInstallation().getList("channels") != null);
        String userId = ParseUser.getCurrentUser().getObjectId();
        String installationId = ParseInstallation.getCurrentInstallation().getObjectId();
        JSONObject installation = serverGet("installations/" + installationId);
        assertEquals("voterockit-demo", installation.getString("applicationId"));
        assertEquals("User_" + userId, installation.getJSONArray("channels").getString(0));
    }
}
