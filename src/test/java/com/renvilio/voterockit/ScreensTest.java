/*
 * Drives MainActivity through its menu screens against the rows seeded on the local server. It
 * covers the donation page and its loading dialog, the post lists and post detail for news, issues
 * and videos, and the event list and event detail. It also checks Post's type and status strings
 * and concurrent event queries at the model level. Expected values are read back with serverGet
 * and formatted with US-locale dates before they are compared with the screen texts. Several tests
 * recreate the activity, as a rotation does, and check that the shown fragment and its content
 * survive.
 */
package com.renvilio.voterockit;

import static com.renvilio.voterockit.MenuTest.rowTexts;
import static com.renvilio.voterockit.MenuTest.sorted;
import static com.renvilio.voterockit.MenuTest.tapMenu;
import static com.renvilio.voterockit.MenuTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.renvilio.voterockit.parsemodel.Event;
import com.renvilio.voterockit.parsemodel.Post;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

    @Test
    public void donateLoadsTheDonationPage() {
        MainActivity main = startApp();
        tapMenu(main, "Donate");
        assertTrue(top(main) instanceof DonateFragment);
        // The web view's last loaded URL must equal the donation URL string resource.
        assertEquals(main.getString(R.string.donationWebViewUrl), shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void donateDialogEndsWhenTheScreenStopsAndALateErrorIsDropped() {
        MainActivity main = startApp();
        tapMenu(main, "Donate");
        Dialog loading = ShadowDialog.getLatestDialog();
        // Opening Donate shows a progress dialog while the page loads.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        WebView web = main.findViewById(R.id.webView1);
        // Switching to another screen must dismiss the loading dialog.
        tapMenu(main, "Events");
        assertFalse(loading.isShowing());
        // An error that reaches the old web view client after the screen has gone must not show a
        // toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://example.org/");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newsListAndPostDetailKeepTheirContentWhenTheActivityIsRecreated() {
        MainActivity main = startApp();
        tapMenu(main, "News");
        // Row 0 is the header, so more than one child means at least one post row has been laid
        // out.
        waitUntil(() -> ((ListView) main.findViewById(R.id.listViewPost)).getChildCount() > 1);
        // recreate() returns the new instance through MainActivity.sharedActivity, so the old
        // reference must not be used afterwards.
        MainActivity again = recreate(main);
        assertTrue(top(again) instanceof PostFragment);
        ListView list = again.findViewById(R.id.listViewPost);
        waitUntil(() -> list.getChildCount() > 1);
        String title = rowTexts(list, 1, R.id.textviewPostTitle).get(0);
        // Opens the first post, whose title was saved above so it can be compared after the next
        // recreation.
        list.getChildAt(1).performClick();
        waitUntil(() -> top(again) instanceof PostDetailFragment);
        MainActivity third = recreate(again);
        assertTrue(top(third) instanceof PostDetailFragment);
        assertEquals(title, ((TextView) third.findViewById(R.id.textviewPostDetailTitle)).getText().toString());
    }

    @Test
    public void eventsListsComingEventsAndOpensTheirDetail() throws Exception {
        MainActivity main = startApp();
        tapMenu(main, "Events");
        ListView list = main.findViewById(R.id.listViewEvent);
        // Waits until the adapter's first item has loaded and every row is laid out as a child, so
        // rowTexts reads all the events.
        waitUntil(() -> list.getAdapter().getItem(0) != null && list.getChildCount() == list.getCount());
        List<String> titles = rowTexts(list, 0, R.id.textviewEventTitle);
        // Sorted, because this test does not check the order in which the events arrive.
        assertEquals(Arrays.asList("Community Rally", "Town Hall Meeting"), sorted(titles));
        JSONArray rows = serverGet("classes/Event").getJSONArray("results");
        for (int i = 0; i < titles.size(); i++) {
            Date start = dateOf(rows, titles.get(i), "startDate");
            assertEquals(Arrays.asList(format("MMM", start), format("dd", start), format("EEE", start)),
                    texts(list.getChildAt(i)).subList(0, 3));
            // Row colors alternate: row 0 is #318fbf and row 1 is #30bf88.
            assertEquals(Color.parseColor(i == 0 ? "#318fbf" : "#30bf88"), ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitUntil(() -> top(main) instanceof EventDetailFragment);
        // Waits for the photo download. width() returns 0 until the drawable is a bitmap, and the
        // expected bitmap is 200 pixels wide.
        waitUntil(() -> width(((ImageView) main.findViewById(R.id.imageviewEventDetailPhoto)).getDrawable()) == 200);
        Date start = dateOf(rows, titles.get(1), "startDate");
        JSONObject row = rowOf(rows, titles.get(1));
        // In view order, the detail shows the long date, the title, the address, "At" plus the
        // 12-hour time, the fixed caption "Event Info" and the description.
        assertEquals(Arrays.asList(format("MMMM dd", start), titles.get(1), row.getString("eventAddress"),
                "At " + format("hh:mm a", start), "Event Info", row.getString("eventDescription")), texts(top(main).getView()));
        List<String> shown = texts(top(main).getView());
        // After a recreation the detail must show exactly the same texts.
        assertEquals(shown, texts(top(recreate(main)).getView()));
    }

    @Test
    public void eventQueriesStartedTogetherEachAnswerTheirOwnCaller() {
        // Each callback counts into its own slot. If one query's answer reached the other caller,
        // the counts would be 2 and 0 instead of 1 and 1.
        int[] answers = new int[2];
        Event.getActiveEvents((events, error) -> answers[0]++);
        Event.getActiveEvents((events, error) -> answers[1]++);
        waitUntil(() -> answers[0] + answers[1] == 2);
        assertArrayEquals(new int[] {1, 1}, answers);
    }

    @Test
    public void newsIssuesAndVideosListTheirPostsAndOpenTheirDetail() throws Exception {
        MainActivity main = startApp();
        JSONArray rows = serverGet("classes/Post").getJSONArray("results");
        for (String kind : new String[] {"News", "Issues", "Videos"}) {
            tapMenu(main, kind);
            ListView list = main.findViewById(R.id.listViewPost);
            waitUntil(() -> list.getChildCount() > 1);
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject p = rows.getJSONObject(i);
                // A post is expected when it is published and its publish date is not after now.
                // News takes every such post, while Issues and Videos also need the type "issue"
                // or "video".
                if (p.getString("status").equals("published") && !dateOf(rows, p.getString("title"), "publishDate").after(new Date())
                        && (kind.equals("News") || (kind.equals("Issues") ? "issue" : "video").equals(p.getString("type")))) {
                    expected.add(p.getString("title"));
                }
            }
            // The header row at position 0 has a single text: the kind's menu name.
            assertEquals(Arrays.asList(kind), texts(list.getAdapter().getView(0, null, list)));
            assertEquals(sorted(expected), sorted(rowTexts(list, 1, R.id.textviewPostTitle)));
        }
        ListView list = main.findViewById(R.id.listViewPost);
        // After the loop the list shown is Videos, and row 1 is the video post that the assertions
        // below read from the server rows.
        list.getChildAt(1).performClick();
        waitUntil(() -> top(main) instanceof PostDetailFragment);
        waitUntil(() -> width(((ImageView) main.findViewById(R.id.imageviewPostDetailPhoto)).getDrawable()) == 200);
        JSONObject video = rowOf(rows, "Why I Am Running");
        // trimmed() strips surrounding whitespace from each detail text before the list is
        // compared.
        assertEquals(Arrays.asList("Why I Am Running", format("MMMM dd, yyyy", dateOf(rows, "Why I Am Running", "publishDate")),
                "Watch the video and share it.", "Paid for by Alex Rivera"), trimmed(texts(top(main).getView())));
        assertEquals(R.drawable.icon_video, resId(((ImageView) main.findViewById(R.id.imageviewPostDetailType)).getDrawable()));
        // The play button starts a VIEW intent for the video's file URL, typed as video/mp4.
        main.findViewById(R.id.imagebuttonPostDetailPlay).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video.getJSONObject("video").getString("url"), play.getDataString());
        assertEquals("video/mp4", play.getType());

        tapMenu(main, "Issues");
        ListView issues = main.findViewById(R.id.listViewPost);
        waitUntil(() -> issues.getChildCount() > 1);
        issues.getChildAt(1).performClick();
        waitUntil(() -> top(main) instanceof PostDetailFragment);
        assertEquals(Arrays.asList("Better Schools for Every Child", format("MMMM dd, yyyy", dateOf(rows, "Better Schools for Every Child", "publishDate")),
                "Our plan for schools:\n\nSmaller classes\n\nBetter pay", "Paid for by Alex Rivera"), trimmed(texts(top(main).getView())));
        assertEquals(R.drawable.icon_issue, resId(((ImageView) main.findViewById(R.id.imageviewPostDetailType)).getDrawable()));
        // Issue posts hide the play button entirely.
        assertEquals(View.GONE, main.findViewById(R.id.imagebuttonPostDetailPlay).getVisibility());
    }

    @Test
    public void postTypeAndStatusFollowTheStoredStrings() {
        // Created locally and never saved, so postType and publishStatus read only the values put
        // below.
        Post post = ParseObject.create(Post.class);
        // Type matching ignores case, as "Blog" and "ARTICLE" show. An unknown type such as
        // "podcast" maps to POSTTYPE_NONE.
        String[] types = {"video", "Blog", "ARTICLE", "issue", "podcast"};
        int[] codes = {Post.POSTTYPE_VIDEO, Post.POSTTYPE_BLOG, Post.POSTTYPE_ARTICLE, Post.POSTTYPE_ISSUE, Post.POSTTYPE_NONE};
        for (int i = 0; i < types.length; i++) {
            post.put("type", types[i]);
            assertEquals(types[i], codes[i], post.postType());
        }
        // Status matching also ignores case. Any other status, such as "draft", maps to
        // POSTSTATUS_NONE.
        String[] statuses = {"published", "UnPublished", "draft"};
        int[] states = {Post.POSTSTATUS_PUBLISHED, Post.POSTSTATUS_UNPUBLISHED, Post.POSTSTATUS_NONE};
        for (int i = 0; i < statuses.length; i++) {
            post.put("status", statuses[i]);
            assertEquals(statuses[i], states[i], post.publishStatus());
        }
    }

    /**
     * Linear search by title. A title that is missing fails the test with an AssertionError that
     * names it.
     */
    static JSONObject rowOf(JSONArray rows, String title) throws Exception {
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("title").equals(title)) return rows.getJSONObject(i);
        throw new AssertionError(title);
    }

    static Date dateOf(JSONArray rows, String title, String key) throws Exception {
        // Parse serializes a date as an object whose "iso" field holds an ISO-8601 instant, which
        // Instant.parse reads.
        return Date.from(Instant.parse(rowOf(rows, title).getJSONObject(key).getString("iso")));
    }

    static String format(String pattern, Date date) {
        // Locale.US fixes the month and weekday names whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    static int width(Drawable d) {
        // Returns 0 for any drawable that is not a bitmap, such as a placeholder shown before the
        // image has loaded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    static int resId(Drawable d) {
        // Robolectric records the resource id a drawable was loaded from, which lets the post type
        // icon be checked.
        return shadowOf(d).getCreatedFromResId();
    }

    static List<String> trimmed(List<String> l) {
        // Trims in place and returns the same list.
        l.replaceAll(String::trim);
        return l;
    }
}
