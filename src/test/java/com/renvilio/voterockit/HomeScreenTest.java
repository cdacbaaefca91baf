/*
 * Drives the home screen under Robolectric against a running Parse server: the election countdown,
 * the header photo, the list of pages, issues and pinned posts with its vote and footer rows, the
 * taps that open detail screens, the language switch, and the two first-launch prompts whose
 * answers are read back from the server. Each test starts the app fresh through startApp. Views
 * are checked directly or through text, which flattens a view tree into one string. The countdown
 * tests rewrite the election date in the configuration already in memory, so they need no change
 * on the server.
 */
package com.renvilio.voterockit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.parse.ParseUser;
import com.renvilio.voterockit.common.LocalPreferences;
import com.renvilio.voterockit.dialog.UserPromptDialog;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.volunteer.WebViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends TestSupport {

    /**
     * Milliseconds: MIN is 60,000, HOUR is 3,600,000 and DAY is 86,400,000, so offsets such as 45
     * * DAY + 5 * HOUR read as calendar spans.
     */
    private static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listViewGetToKnow);
        // The row is read only after the list has an adapter. Passing null as convertView builds a
        // new row each time, with the listeners the adapter sets, so clicking it works even though
        // it is not attached to the list.
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view) {
        // Both GONE and INVISIBLE views count as empty, so a hidden part of a row drops out of the
        // string instead of leaving a blank field.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                // Non-empty texts are joined depth-first with "|". A row with a title and a
                // subtitle gives "Title|Subtitle", and callers split on "|" to take the title
                // alone.
                if (!t.isEmpty()) s.append(s.length() > 0 ? "|" : "").append(t);
            }
        }
        return s.toString();
    }

    private static Bitmap header(MainActivity main) {
        // Callers use assertSame on this bitmap, so they check that the view shows the very Bitmap
        // instance the configuration holds, not just one with equal pixels.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageGetToKnow)).getDrawable()).getBitmap();
    }

    private static String userId() {
        // The current user gets an objectId only once it has been saved, so the server-side checks
        // wait for it before building paths like "users/" + id.
        waitUntil(() -> ParseUser.getCurrentUser().getObjectId() != null);
        return ParseUser.getCurrentUser().getObjectId();
    }

    /** Puts the election date on the loaded configuration, then lets the countdown refresh. */
    private static void electionIn(long millis) throws Exception {
        Field field = Configuration.class.getDeclaredField("_configuration");
        // The field is private and static, so it is read from the class with null as the target.
        field.setAccessible(true);
        ((Configuration) field.get(null)).put(Configuration.KEY_electionDate, new Date(System.currentTimeMillis() + millis));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String countdown(MainActivity main) {
        View layout = main.findViewById(R.id.linearLayoutCountdown);
        // Returning "hidden" lets one string compare cover both the shown countdown and a hidden
        // layout.
        return layout.getVisibility() == View.VISIBLE ? text(layout) : "hidden";
    }

    @Test
    public void homeShowsCountdownPhotoPagesIssuesPinnedPostsAndVoteRowOpensVolunteer() {
        MainActivity main = startApp();

        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutCountdown).getVisibility());
        assertTrue(countdown(main).endsWith("until Election Day"));
        assertNotNull(Configuration.getGetToKnowPhoto());
        assertSame(Configuration.getGetToKnowPhoto(), header(main));

        Adapter adapter = ((ListView) main.findViewById(R.id.listViewGetToKnow)).getAdapter();
        // Seven positions: positions 0, 1 and 6 carry no item. Position 1 is the vote row, 2 to 5
        // are pages, issues and pinned posts, and 6 is the footer line.
        assertEquals(7, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertNull(adapter.getItem(1));
        assertNull(adapter.getItem(6));
        List<String> rows = new ArrayList<>();
        // Only the first "|" field of each row, its title, is compared, so subtitles and dates may
        // change freely.
        for (int i = 2; i < 6; i++) rows.add(text(row(main, i)).split("\\|")[0]);
        assertEquals(Arrays.asList("Meet the Candidate", "Upcoming Events", "Better Schools for Every Child", "Register to Vote Today"), rows);
        assertEquals("Paid for by Alex Rivera for Council", text(row(main, 6)));

        View voteRow = row(main, 1);
        assertEquals("I'm voting for Alex Rivera", text(voteRow));
        // Tapping the vote button must switch the top fragment to the volunteer screen.
        voteRow.findViewById(R.id.buttonVotingFor).performClick();
        assertTrue(top(main) instanceof VolunteerFragment);
    }

    @Test
    public void homeRowsOpenPostDetailNativeScreenOrWebView() {
        MainActivity main = startApp();

        // Position 5 holds a pinned post, 3 the events entry and 2 a page with a url. Each tap
        // must open its own kind of screen, and back returns home before the next tap.
        row(main, 5).performClick();
        assertTrue(top(main) instanceof PostDetailFragment);
        assertEquals("Register to Vote Today", ((TextView) main.findViewById(R.id.textviewPostDetailTitle)).getText().toString());
        main.onBackPressed();

        row(main, 3).performClick();
        assertTrue(top(main) instanceof EventFragment);
        main.onBackPressed();

        row(main, 2).performClick();
        Fragment web = top(main);
        assertTrue(web instanceof WebViewFragment);
        assertEquals("http://127.0.0.1:1337/parse/health", shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());

        // After the activity is recreated, the restored web fragment must load the same url again,
        // which it reads from the saved state.
        Fragment restored = top(recreate(main));
        assertEquals("http://127.0.0.1:1337/parse/health", shadowOf((WebView) restored.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void countdownStopsUpdatingOnceTheHomeViewIsGone() {
        MainActivity main = startApp();
        // The TextView is taken before leaving home. Its text is then overwritten and four seconds
        // are idled, so any countdown refresh still running would overwrite the "x".
        TextView days = main.findViewById(R.id.textViewDays);
        MenuTest.tapMenu(main, "Events");
        days.setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("x", days.getText().toString());
    }

    @Test
    public void languageButtonFlipsChoiceRestartsAndTextsAndPhotoFollow() {
        MainActivity main = startApp();
        assertTrue(Configuration.multiLanguage);
        assertSame(Configuration.getGetToKnowPhoto(), header(main));

        // Each pass taps the language button once: the first flips the choice to "es", the second
        // flips it back to "us". Each flip stores the choice, finishes the activity and starts
        // MainActivity again.
        for (String lang : new String[] {"es", "us"}) {
            main.findViewById(R.id.imageButtonBack).performClick();
            assertEquals(lang, GetToKnowFragment.getPreference(main, GetToKnowFragment.PREFS_LANG));
            assertTrue(main.isFinishing());
            Intent restart = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // Robolectric records the started intent but does not launch it, so the test builds
            // the new activity from that intent itself.
            main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
            String firstEntry = text(menu.getListAdapter().getView(0, null, menu.getListView()));
            assertEquals(lang.equals("es") ? "Donar" : "Donate", firstEntry);
            // Menu position 4 holds the videos entry. Its Spanish text carries an accent, so it
            // checks that the non-ASCII translation reached the view.
            assertEquals(lang.equals("es") ? "V\u00eddeos" : "Videos", text(menu.getListAdapter().getView(4, null, menu.getListView())));
            assertSame(lang.equals("es") ? Configuration.getGetToKnowPhotoES() : Configuration.getGetToKnowPhoto(), header(main));
            // The button image is compared by the resource id the drawable was created from.
            assertEquals(lang.equals("es") ? R.drawable.btn_language_es : R.drawable.btn_language_us,
                    shadowOf(((ImageView) main.findViewById(R.id.imageButtonBack)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void profilePromptSavesNameEmailAndStateOnTheUser() throws Exception {
        MainActivity main = startApp();
        String id = userId();
        UserPromptDialog prompt = (UserPromptDialog) main.getSupportFragmentManager().findFragmentByTag(UserPromptDialog.TAG);
        // nanoTime makes the address differ on each run, so it cannot match an address an earlier
        // run left on the server.
        String email = "p" + System.nanoTime() + "@example.org";
        ((TextView) prompt.getDialog().findViewById(R.id.mEditName)).setText("Ana Ruiz");
        ((TextView) prompt.getDialog().findViewById(R.id.mEditEmail)).setText(email);
        ((TextView) prompt.getDialog().findViewById(R.id.mEditState)).setText("TX");
        prompt.getDialog().findViewById(R.id.btn_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UserPromptDialog.TAG));

        JSONObject[] user = new JSONObject[1];
        // Saving to the server happens after the click returns, so the user record is fetched
        // again until the state arrives. Any fetch error counts as not yet.
        waitUntil(() -> {
            try {
                user[0] = serverGet("users/" + id);
                return "TX".equals(user[0].optString("state"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Ana Ruiz", user[0].getString("name"));
        assertEquals(email, user[0].getString("email"));
    }

    @Test
    public void issuesDialogSavesCheckedIssuesOnFirstLaunchOnly() throws Exception {
        MainActivity main = startApp();
        String id = userId();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What issues do you care about?", shadowOf(dialog).getTitle().toString());
        ListView items = dialog.getListView();
        assertEquals(4, items.getAdapter().getCount());
        // Clicks toggle: 0, 1 and 2 are checked, then 1 again clears it. Only items 0 and 2 stay
        // checked, which the server must store as the two issues in order.
        for (int position : new int[] {0, 1, 2, 1}) {
            items.performItemClick(items.getChildAt(position), position, position);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> {
            try {
                return serverGet("users/" + id).has("issues");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("[\"Schools\",\"Roads\"]", serverGet("users/" + id).getJSONArray("issues").toString());
        assertTrue(new LocalPreferences(main).isInitialAppLaunched());

        // A second launch after the first-launch flag is set must open no new issues dialog, so
        // the latest dialog stays the same instance.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void countdownShowsMonthsDaysThenHoursThenElectionDayThenHides() throws Exception {
        MainActivity main = startApp();

        // 45 days shows as 1 month and 15 days, and 61 days as 2 months and 1 day, so a month
        // counts as 30 days here. The extra hours keep the day count stable while the clock runs
        // on.
        electionIn(45 * DAY + 5 * HOUR);
        assertEquals("1|Month|15|Days|until Election Day", countdown(main));
        electionIn(61 * DAY + 5 * HOUR);
        assertEquals("2|Months|1|Day|until Election Day", countdown(main));
        // Under three days, the display switches to days plus hours:minutes. The extra 30 seconds
        // keep 05:07 on screen while a few seconds pass before the refresh, and singular units
        // follow for 1 day, 01:02.
        electionIn(2 * DAY + 5 * HOUR + 7 * MIN + 30000);
        assertEquals("2|Days|05:07|Hours|until Election Day", countdown(main));
        electionIn(DAY + HOUR + 2 * MIN + 30000);
        assertEquals("1|Day|01:02|Hour|until Election Day", countdown(main));
        // Up to a day after the date, the countdown shows the election-day message. At 25 hours
        // past it hides, and a fresh activity with a date long past starts hidden.
        electionIn(-5 * HOUR);
        assertEquals("0|Days It's Election Day!", countdown(main));
        electionIn(-25 * HOUR);
        assertEquals("hidden", countdown(main));

        electionIn(-30 * DAY - HOUR);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("hidden", countdown(main));
    }
}
