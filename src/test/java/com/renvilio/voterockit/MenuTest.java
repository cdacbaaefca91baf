/*
 * Checks the slide-out menu: opening it from the menu button, its fixed screen entries followed by
 * the server's pages, the screens each entry opens, and back returning to home. It also checks
 * that a menu list created before the pages load still gains their rows. Its static helpers open
 * the menu and tap an entry by title, and HomeScreenTest uses them too.
 */
package com.renvilio.voterockit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.renvilio.voterockit.volunteer.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends TestSupport {

    @Test
    public void menuListsTheFlaggedScreensAndPagesAndOpensThem() {
        MainActivity main = startApp();
        View menu = main.findViewById(R.id.linearLayout_menu);
        main.findViewById(R.id.imageviewMenuButton).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ListView list = menuList(main);
        waitUntil(() -> list.getChildCount() > 0);
        List<String> titles = rowTexts(list, 0, R.id.menu_title);
        // The six screen entries always come first in this order. The page titles that follow are
        // sorted before the comparison, so their order is not asserted.
        assertEquals(Arrays.asList("Donate", "Events", "Issues", "News", "Videos", "Volunteer"), titles.subList(0, 6));
        assertEquals(Arrays.asList("Leaders Briefing", "Meet the Candidate", "Upcoming Events"), sorted(titles.subList(6, titles.size())));

        tapMenu(main, "Events");
        assertTrue(top(main) instanceof EventFragment);
        assertEquals(View.GONE, menu.getVisibility());
        // The back button on a screen opened from the menu must return to the home fragment.
        main.findViewById(R.id.imageButtonBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) instanceof GetToKnowFragment);

        tapMenu(main, "Meet the Candidate");
        // Page entries open their screen after the tap's one-second idle, so these waits do not
        // assume the switch has already happened.
        waitUntil(() -> top(main) instanceof WebViewFragment);
        assertEquals("http://127.0.0.1:1337/parse/health", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        tapMenu(main, "Upcoming Events");
        waitUntil(() -> top(main) instanceof EventFragment);
        main.findViewById(R.id.imageButtonBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) instanceof GetToKnowFragment);
    }

    @Test
    public void menuListIsToldWhenThePagesArriveAfterIt() {
        MainActivity main = startApp();
        // The second activity is only created, not started, so its menu list may exist before the
        // pages arrive. It must still reach 9 rows: the 6 screens plus 3 pages.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, main.getIntent()).create().get();
        ListView list = menuList(restarted);
        waitUntil(() -> list.getCount() == 9);
    }

    static ListView menuList(MainActivity main) {
        return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_menu)).getListView();
    }

    static void tapMenu(MainActivity main, String title) {
        main.findViewById(R.id.imageviewMenuButton).performClick();
        ListView list = menuList(main);
        // Titles are read from freshly built rows, so entries below the visible part of the list
        // are found too. A missing title fails the test with its name.
        int i = rowTexts(list, 0, R.id.menu_title).indexOf(title);
        if (i < 0) fail("no menu entry " + title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // One second of idling on the main looper lets the fragment switch and the menu closing
        // run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of view id in each row from position first on, as the list shows it when scrolled there. */
    static List<String> rowTexts(ListView list, int first, int id) {
        // Each row comes from getView with no view to reuse, so the count is list.getCount(), not
        // the number of child views on screen.
        List<String> out = new ArrayList<>();
        for (int i = first; i < list.getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Unlike HomeScreenTest.text, visibility is checked only on TextViews, so visible texts
        // inside a hidden group are still collected, one list entry per TextView.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> sorted(List<String> l) {
        List<String> s = new ArrayList<>(l);
        // A null comparator sorts by natural String order, and the copy leaves the caller's list
        // untouched.
        s.sort(null);
        return s;
    }
}
