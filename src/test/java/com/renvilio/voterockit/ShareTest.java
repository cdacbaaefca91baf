/*
 * Exercises the share dialog opened from a video post's detail. Each target button should either
 * start the intent its app expects, with text built from the post title, a link and the campaign
 * name, or show an alert when the app is missing. It also checks that the Instagram target is
 * hidden for posts that are not videos. share() opens the detail's dialog and taps one button.
 * next() polls for the activity the tap starts, because the Instagram target starts its activity
 * only after downloading the video.
 */
package com.renvilio.voterockit;

import static com.renvilio.voterockit.MenuTest.tapMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends TestSupport {

    @Test
    public void shareDialogSendsTheBuiltTextsAndTheDownloadedVideo() throws Exception {
        MainActivity main = startApp();
        tapMenu(main, "Videos");
        ListView list = main.findViewById(R.id.listViewPost);
        waitUntil(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        waitUntil(() -> top(main) instanceof PostDetailFragment);

        // The tweet text travels in the data URL of a VIEW intent, and the spaces in it are left
        // unencoded.
        share(main, R.id.imagebuttonShareTwitter);
        Intent tweet = next(main);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("http://www.twitter.com/intent/tweet?url=http://example.org/video&text=Why I Am Running - via Alex Rivera", tweet.getDataString());
        share(main, R.id.imagebuttonShareEmail);
        // E-mail goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT.
        Intent email = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", email.getType());
        assertEquals("Check out this post", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I saw a post in the Alex Rivera click the link <a href=\"http://example.org/app\">Why I Am Running</a>", email.getStringExtra(Intent.EXTRA_TEXT));
        share(main, R.id.imagebuttonShareWhatsapp);
        Intent whatsapp = next(main);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("I saw a post in the Alex Rivera click the link Why I Am Running http://example.org/app", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        share(main, R.id.imagebuttonShareFacebook);
        // The package manager holds no Facebook app, so this target shows an alert instead of
        // starting an activity.
        assertEquals("The Facebook app is not installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Keeps the Facebook alert so the wait below can tell when a newer alert replaces it.
        AlertDialog facebookAlert = ShadowAlertDialog.getLatestAlertDialog();
        share(main, R.id.imagebuttonShareInstagram);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != facebookAlert);
        assertEquals("Instagram App not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing a package with Instagram's name lets the second tap go ahead and share.
        shadowOf(main.getPackageManager()).installPackage(instagram);
        share(main, R.id.imagebuttonShareInstagram);
        Intent video = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", video.getType());
        assertEquals("com.instagram.android", video.getPackage());
        // The shared stream must be a local file whose bytes match the server's sample video
        // exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/parse-server/sample-files/video.mp4")),
                Files.readAllBytes(new File(((Uri) video.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
    }

    @Test
    public void instagramIsOfferedForVideoPostsOnly() {
        MainActivity main = startApp();
        tapMenu(main, "News");
        ListView list = main.findViewById(R.id.listViewPost);
        waitUntil(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        // If row 1 is the video post, row 2 is used instead, so the tapped row belongs to a post
        // that is not a video.
        if (((TextView) row.findViewById(R.id.textviewPostTitle)).getText().toString().equals("Why I Am Running")) row = list.getChildAt(2);
        row.findViewById(R.id.imagebuttonPostShare).performClick();
        // The list row's share button opens the same dialog, and there the Instagram button must
        // be GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.imagebuttonShareInstagram).getVisibility());
    }

    /** Opens the detail's share dialog and taps a target. */
    static void share(MainActivity main, int target) {
        main.findViewById(R.id.imagebuttonPostDetailShare).performClick();
        View button = ShadowDialog.getLatestDialog().findViewById(target);
        // Fails early if the requested target is not visible in the dialog.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    static Intent next(MainActivity main) {
        // Polls until a started activity is queued, then takes it off the queue so the next call
        // sees the one after it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }
}
