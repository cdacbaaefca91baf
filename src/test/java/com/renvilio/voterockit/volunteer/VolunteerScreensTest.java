/*
 * Drives the volunteer area of MainActivity against the local server and controlled device
 * services. It covers the volunteer list with its election caption and rows, the invite screen
 * reading contacts, the neighborhood list and map with vote status saving, and the office map and
 * mail form. ZipGeocoder replaces Geocoder through the class's Config, and openInvite registers
 * Contacts under the contacts authority, so the screens read fixed rows. The helpers open screens
 * the way a user taps, read list texts by building adapter views directly, and set the device's
 * last GPS location.
 */
package com.renvilio.voterockit.volunteer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseObject;
import com.renvilio.voterockit.*;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Neighbor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VolunteerScreensTest.ZipGeocoder.class)
public class VolunteerScreensTest extends TestSupport {

    /** The device's geocoder, which knows the campaign's zip. */
    @Implements(Geocoder.class)
    public static class ZipGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.US);
            a.setLatitude(37.4220);
            a.setLongitude(-122.0841);
            return name.equals("94043") ? Collections.singletonList(a) : new ArrayList<>();
        }
    }

    /** The device's contacts, with name, phone and e-mail rows as the provider keeps them. */
    public static class Contacts extends ContentProvider {
        /**
         * SQLiteDatabase.create with a null factory gives an in-memory database, so each provider
         * instance starts empty and keeps its rows only while it lives.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The contacts table has one row per named person, and the data table holds typed rows
            // tied to a person by contact_id.
            db.execSQL("create table contacts(_id, display_name, has_phone_number, lookup)");
            db.execSQL("create table data(contact_id integer, mimetype, data1, data2, data3, data5)");
            // One contact has a phone and one has only an e-mail. The third has a typed row of
            // kind "none" and so no phone or e-mail. The fourth has an empty phone plus an e-mail
            // that is added under the same id 4 with a null name, so no second contact row is
            // made.
            add(1, "Ann Baker", "phone_v2", "+16505550101");
            add(2, "Joanna Cruz", "email_v2", "joanna@example.org");
            add(3, "Dee Evans", "none", "");
            add(4, "Eve Fox", "phone_v2", "");
            add(4, null, "email_v2", "eve@example.org");
            return true;
        }

        void add(int id, String name, String kind, String value) {
            // A named call inserts the contact, with has_phone_number set to 1 only for phone_v2
            // and lookup set to "k" plus the id. It also inserts a name row split into first and
            // last word, so the name needs at least two words. A null name only adds a typed row
            // to an existing id.
            if (name != null) {
                db.execSQL("insert into contacts values(?,?,?,?)", new Object[]{id, name, kind.equals("phone_v2") ? 1 : 0, "k" + id});
                db.execSQL("insert into data values(?,'vnd.android.cursor.item/name',?,?,?,null)", new Object[]{id, name, name.split(" ")[0], name.split(" ")[1]});
            }
            // Every call adds the typed row, with the value in data1 and data2 fixed to '2'.
            db.execSQL("insert into data values(?,?,?,'2',null,null)", new Object[]{id, "vnd.android.cursor.item/" + kind, value});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // Paths ending in "phones" or "emails" query the data table limited to that mimetype.
            // Exactly "/contacts" queries the contacts table, and any other path queries data
            // unfiltered.
            String kind = path.endsWith("phones") ? "phone_v2" : path.endsWith("emails") ? "email_v2" : null;
            // The mimetype filter is ANDed in front of the caller's own selection.
            if (kind != null) selection = "mimetype = 'vnd.android.cursor.item/" + kind + "' AND " + selection;
            return db.query(path.equals("/contacts") ? "contacts" : "data", projection, selection, args, null, null, sort);
        }

        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static String lm(MainActivity main, int id) {
        // Reads the string through the app's LocalizationManager, as the screens do, so expected
        // captions match what is shown.
        return LocalizationManager.sharedLM().getLocalizedString(main, id);
    }

    static String text(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter for the position instead of reading a laid-out
        // child, so rows that are off screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static List<String> rows(ListView list, int id, int skip) {
        List<String> out = new ArrayList<>();
        // Reads positions from skip up to count minus skip, so skip rows are dropped at both ends.
        // For example, the volunteer list has 12 rows, and skip 1 yields positions 1 to 10,
        // leaving out the header and the footer.
        for (int i = skip; i < list.getAdapter().getCount() - skip; i++) out.add(text(list, i, id));
        return out;
    }

    static MainActivity openVolunteer() {
        MainActivity main = startApp();
        ListView home = main.findViewById(R.id.listViewGetToKnow);
        // Waits for the home list to have more than two rows. The button in row 1 then leads to
        // the volunteer screen.
        waitUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 2);
        home.getAdapter().getView(1, null, home).findViewById(R.id.buttonVotingFor).performClick();
        return main;
    }

    static ListView volunteerList(MainActivity main) {
        // Waits for both the fragment and its adapter, because the list is filled only after the
        // fragment shows.
        waitUntil(() -> top(main) instanceof VolunteerFragment && ((ListView) main.findViewById(R.id.listviewVolunteer)).getAdapter() != null);
        return main.findViewById(R.id.listviewVolunteer);
    }

    static Fragment tap(MainActivity main, String label) {
        ListView list = volunteerList(main);
        // rows() skips the header, so a label's index is one less than its adapter position, hence
        // the +1. A label that is missing gives indexOf -1 and taps position 0.
        list.getAdapter().getView(rows(list, R.id.textviewVolunteerCell, 1).indexOf(label) + 1, null, list).performClick();
        return top(main);
    }

    static Intent chosen(MainActivity main) {
        // Takes the next started activity, checks that it is a chooser and returns the intent it
        // wraps.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Sets the GPS provider's last known location, which the neighborhood screen reads when
        // its current-location button is tapped.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }


    static String voteStatusOnServer(String id) {
        try {
            // optString gives an empty string when voteStatus is absent. Any error gives null, so
            // waitUntil keeps polling instead of failing at once.
            return serverGet("classes/Neighbor/" + id).optString("voteStatus");
        } catch (Exception e) {
            return null;
        }
    }

    static List<String> markers(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    static MainActivity openInvite(String... more) {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        for (int i = 0; i < more.length; i++) contacts.add(10 + i, more[i], "email_v2", "friend" + i + "@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = openVolunteer();
        assertTrue(tap(main, "Invite") instanceof InviteFriendFragment);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The screen requests the permission itself, and feeding back a grant lets it load the
        // contacts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Clears activities started while opening and drains the looper, so the test starts with
        // an empty queue.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void volunteerScreenShowsCaptionsPagesThenRowsThatOpenTheirScreens() {
        MainActivity main = openVolunteer();
        ListView list = volunteerList(main);
        assertSame(Configuration.getVolunteerImage(), ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageVolunteer)).getDrawable()).getBitmap());
        // Whole days until election day. Months count as 30 days, so 45 days gives "1 months 15
        // days".
        long days = (Configuration.getElectionDate().getTime() - System.currentTimeMillis()) / 86400000L;
        assertEquals(Arrays.asList("Help the Campaign", days / 30 + " months " + days % 30 + (days % 30 == 1 ? " day" : " days") + " until Election Day",
                "Upcoming Events", "Leaders Briefing", "Volunteer Handbook", "Donate", "Invite", "Neighborhood", "Volunteer at the Office", "Share"),
                rows(list, R.id.textviewVolunteerCell, 1));
        // The last adapter row is the footer, holding the configured footer text.
        assertEquals(Configuration.getFooter(), text(list, list.getAdapter().getCount() - 1, R.id.textviewGettoknowFooter));

        String[] labels = {"Donate", "Invite", "Neighborhood", "Volunteer at the Office"};
        Class<?>[] screens = {DonateFragment.class, InviteFriendFragment.class, NeighborhoodFragment.class, VolunteerOfficeFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], tap(main, labels[i]).getClass());
            // Going back returns to the volunteer list before the next label is tapped.
            main.onBackButtonClicked(null);
        }

        tap(main, "Share");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The Share dialog lists its targets in this order, so item 1 is Twitter and item 2 is
        // WhatsApp.
        assertArrayEquals(new CharSequence[]{"Facebook", "Twitter", "WhatsApp"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http://www.twitter.com/intent/tweet?url=http://example.org/app&text=Check out the  Alex Rivera app"));
        tap(main, "Share");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("volunteer to help the campaign. http://example.org/app"));
    }

    @Test
    public void inviteFriendsListsContactsFiltersAndSendsInvites() {
        MainActivity main = openInvite();
        ListView list = main.findViewById(R.id.listViewInvite);
        // Contacts appear in alphabetical order rather than insertion order, including the one
        // with neither a phone nor an e-mail.
        assertEquals(Arrays.asList("Ann Baker", "Dee Evans", "Eve Fox", "Joanna Cruz"), rows(list, R.id.textviewVolunteerCell, 0));

        // The first contact has a phone number, so tapping it starts an SMS intent addressed to
        // that number.
        list.performItemClick(null, 0, 0);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+16505550101", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").startsWith("I'm inviting you Alex Rivera app in the App Store http://example.org/app"));

        ((EditText) main.findViewById(R.id.inputSearch)).setText("jo");
        // The search just set filters by substring, so only one name contains "jo".
        assertEquals(Collections.singletonList("Joanna Cruz"), rows(list, R.id.textviewVolunteerCell, 0));
        list.performItemClick(null, 0, 0);
        // That contact has only an e-mail, so the tap opens a mail chooser.
        Intent mail = chosen(main);
        assertArrayEquals(new String[]{"joanna@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Check out the Alex Rivera app", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.buttonInviteTabFacebook).performClick();
        // No Facebook app is installed, so the tab shows an alert instead.
        assertEquals("Facebook is not installed on this device.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        main.findViewById(R.id.buttonInviteTabTwitter).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString()
                .startsWith("http://www.twitter.com/intent/tweet?url=http://example.org/app&text=@ You've been invited to the"));
        main.findViewById(R.id.buttonInviteTabWhatsapp).performClick();
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out the  Alex Rivera app for Android."));
    }

    @Test
    public void inviteListHoldsEveryContactAndTheTwitterTabTakesASearch() {
        // Eight extra contacts plus the four built-in ones give twelve rows, and every one must be
        // listed.
        MainActivity main = openInvite("Kay Lee", "Lou Moss", "Max Nye", "Ned Orr", "Oli Park", "Pam Quinn", "Ray Soto", "Sue Tate");
        ListView list = main.findViewById(R.id.listViewInvite);
        assertEquals(12, list.getAdapter().getCount());
        main.findViewById(R.id.buttonInviteTabTwitter).performClick();
        ((EditText) main.findViewById(R.id.inputSearch)).setText("a");
        // On the Twitter tab, the search "a" matches no rows, even though contact names contain
        // that letter.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void neighbourhoodListsAndMarksNearestNeighboursAndSavesTheVoteStatus() {
        // Clears the static neighbor cache, so the list is fetched for this test's locations
        // rather than left over from another test.
        NeighborhoodFragment.cachedListNeighbor = null;
        locate(37.4220, -122.0841);
        MainActivity main = openVolunteer();
        NeighborhoodFragment screen = (NeighborhoodFragment) tap(main, "Neighborhood");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The screen asks for fine location only.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        main.findViewById(R.id.imagebuttonNeighborhoodCurrentLoc).performClick();
        TextView title = main.findViewById(R.id.textviewNeighborhoodTitle);
        waitUntil(() -> title.getText().toString().equals(lm(main, R.string.Current_Location)));
        ListView list = main.findViewById(R.id.listViewNeighborhood);
        List<String> names = rows(list, R.id.textviewNeighborName, 0);
        // The nearest neighbours come first, and the third row's street and city lines are
        // checked.
        assertEquals(Arrays.asList("Maria Lopez", "John Chen", "Priya Patel"), names.subList(0, 3));
        assertEquals("35 Pine St", text(list, 2, R.id.textviewNeighborAddress));
        assertEquals("Mountain View, CA 94043", text(list, 2, R.id.textviewNeighborCity));
        // The markers carry the same names in the same order as the list rows.
        assertEquals(names, markers(screen.map));

        // A second location far from the first, followed by another tap, reloads the list with a
        // different nearest neighbour.
        locate(40.7130, -74.0055);
        main.findViewById(R.id.imagebuttonNeighborhoodCurrentLoc).performClick();
        waitUntil(() -> title.getText().toString().equals(lm(main, R.string.Current_Location)));
        assertEquals("Dana Smith", rows(list, R.id.textviewNeighborName, 0).get(0));
        assertEquals(rows(list, R.id.textviewNeighborName, 0), markers(screen.map));

        int priya = rows(list, R.id.textviewNeighborName, 0).indexOf("Priya Patel");
        Neighbor neighbor = (Neighbor) list.getAdapter().getItem(priya);
        List<String> statuses = Arrays.asList("Voting", "Undecided", "Not Voting");
        // The index of the stored status among the three boxes. It is -1 when no status matches,
        // and then no box may be checked.
        int shown = statuses.indexOf(neighbor.getString("voteStatus"));
        list.performItemClick(null, priya, priya);
        assertTrue(top(main) instanceof NeighborhoodOneFragment);
        CheckBox[] boxes = {main.findViewById(R.id.checkboxNeighborOne1), main.findViewById(R.id.checkboxNeighborOne2), main.findViewById(R.id.checkboxNeighborOne3)};
        for (int b = 0; b < 3; b++) assertEquals(b == shown, boxes[b].isChecked());
        // Picks boxes 2, 0 and 1 in turn. Each click must leave only that box checked and save its
        // status text to the server. The last pick, box 1, must still be checked after recreation.
        for (int pick : new int[]{2, 0, 1}) {
            boxes[pick].performClick();
            for (int b = 0; b < 3; b++) assertEquals(b == pick, boxes[b].isChecked());
            waitUntil(() -> statuses.get(pick).equals(voteStatusOnServer(neighbor.getObjectId())));
        }
        assertTrue(((CheckBox) top(recreate(main)).getView().findViewById(R.id.checkboxNeighborOne2)).isChecked());
    }

    @Test
    public void neighbourSearchesStartedTogetherEachAnswerTheirOwnCaller() {
        List<String> near = new ArrayList<>(), far = new ArrayList<>();
        // Both searches are in flight at once, and each callback must receive the nearest
        // neighbour for its own location.
        Neighbor.getNeighborNear(37.4220, -122.0841, (data, e) -> near.add(data.get(0).getString("name")));
        Neighbor.getNeighborNear(40.7130, -74.0055, (data, e) -> far.add(data.get(0).getString("name")));
        waitUntil(() -> near.size() + far.size() == 2);
        assertEquals(Collections.singletonList("Maria Lopez"), near);
        assertEquals(Collections.singletonList("Dana Smith"), far);
    }

    @Test
    public void officeMapMarksTheOfficeAndTheFormMailsTheCampaign() throws Exception {
        MainActivity main = openVolunteer();
        VolunteerOfficeFragment office = (VolunteerOfficeFragment) tap(main, "Volunteer at the Office");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) office.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling lets the getMapAsync callback run before map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Alex Rivera"), markers(map[0]));
        // The snippet is the street line, a newline, then the city and zip.
        assertEquals("1600 Amphitheatre Pkwy\nMountain View, 94043", map[0].getMarkers().get(0).getSnippet());

        int[] fields = {R.id.edittextOfficeName, R.id.edittextOfficeEmail, R.id.edittextOfficePhone};
        String[] typed = {"Pat Kim", "pat@example.org", "+1 650 555 0199"};
        for (int i = 0; i < 3; i++) ((EditText) main.findViewById(fields[i])).setText(typed[i]);
        main.findViewById(R.id.buttonOfficeSubmit).performClick();
        Intent mail = chosen(main);
        // The recipient is the campaign's contactEmail as stored on the server.
        String contactEmail = serverGet("classes/Campaign").getJSONArray("results").getJSONObject(0).getString("contactEmail");
        assertArrayEquals(new String[]{contactEmail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Campaign Volunteer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Pat Kim has offered to help the campaign. Here is their contact information:\nName: Pat Kim\n"
                + "Email Address: pat@example.org\nPhone: +1 650 555 0199\n\nThanks!", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voteStatusTextMapsToTheBoxesIgnoringCaseAndNoneSavesNothing() {
        // A new, unsaved Neighbor has no voteStatus, which maps to VOTESTATUS_NONE.
        Neighbor neighbor = ParseObject.create(Neighbor.class);
        assertEquals(Neighbor.VOTESTATUS_NONE, neighbor.neighorVoteStatus());
        // Matching ignores case. Any other text, such as "Maybe", maps to VOTESTATUS_NONE.
        String[] texts = {"voting", "UNDECIDED", "not voting", "Maybe"};
        int[] codes = {NeighborhoodOneFragment.VOTING_FOR_THIS, NeighborhoodOneFragment.VOTING_UNDECIDED, NeighborhoodOneFragment.VOTING_FOR_OTHER, Neighbor.VOTESTATUS_NONE};
        for (int i = 0; i < texts.length; i++) {
            neighbor.put("voteStatus", texts[i]);
            assertEquals(codes[i], neighbor.neighorVoteStatus());
        }
        // Setting NONE, or the unknown code 7, leaves the stored text alone, so "Maybe" from the
        // loop remains.
        neighbor.setNeighorVoteStatus(Neighbor.VOTESTATUS_NONE);
        neighbor.setNeighorVoteStatus(7);
        assertEquals("Maybe", neighbor.getString("voteStatus"));
    }

    @Test
    public void contactSearchIgnoresCaseAndInviteFallsBackToMailThenToNothing() {
        MainActivity main = openInvite();
        ListView list = main.findViewById(R.id.listViewInvite);
        EditText search = main.findViewById(R.id.inputSearch);
        // "ANN" matches both a first name and the middle of another name, showing that search
        // ignores case.
        search.setText("ANN");
        assertEquals(Arrays.asList("Ann Baker", "Joanna Cruz"), rows(list, R.id.textviewVolunteerCell, 0));
        search.setText("zz");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("ev");
        assertEquals(Arrays.asList("Dee Evans", "Eve Fox"), rows(list, R.id.textviewVolunteerCell, 0));
        // Position 1 in these results has an empty phone, so the invite falls back to that
        // contact's e-mail.
        list.performItemClick(null, 1, 0);
        assertArrayEquals(new String[]{"eve@example.org"}, chosen(main).getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Position 0 has neither a phone nor an e-mail, so nothing is started.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        search.setText("");
        // Emptying the search brings back all four contacts.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void volunteerRowsFollowTheNavigationFlagsAndPageRowsOpenTheirPage() {
        MainActivity main = openVolunteer();
        assertEquals("http://127.0.0.1:1337/parse/health?leaders", ((WebViewFragment) tap(main, "Leaders Briefing")).url);
        main.onBackButtonClicked(null);

        // The flags are static. Turning both off drops the Donate and Neighborhood rows, so
        // positions 4 to 7 after the header become these four.
        Configuration.showDonate = Configuration.showNeighbors = false;
        main.onMenuSelected(lm(main, R.string.Volunteer));
        assertEquals(Arrays.asList("Volunteer Handbook", "Invite", "Volunteer at the Office", "Share"),
                rows(volunteerList(main), R.id.textviewVolunteerCell, 1).subList(4, 8));
        assertEquals(VolunteerOfficeFragment.class, tap(main, "Volunteer at the Office").getClass());

        Configuration.hideVolunteerNavigation = true;
        // Selecting the menu again rebuilds the list under the new flags.
        main.onMenuSelected(lm(main, R.string.Volunteer));
        // With navigation hidden, the adapter holds seven rows in all.
        assertEquals(7, volunteerList(main).getAdapter().getCount());
        // The static flags are restored so later tests see the defaults.
        Configuration.hideVolunteerNavigation = false;
        Configuration.showDonate = Configuration.showNeighbors = true;
    }

    @Test
    public void electionCaptionCountsMonthsAndDaysThenTurnsToVoteAndPassed() throws Exception {
        MainActivity main = openVolunteer();
        // Reaches the cached configuration object, so the election date can be changed without
        // touching the server.
        Field field = Configuration.class.getDeclaredField("_configuration");
        field.setAccessible(true);
        long hour = 3600000L, day = 24 * hour;
        // Each whole-day offset gets an extra hour, so the integer day count does not slip while
        // the test runs. For example, 31 days plus 1 hour gives "1 months 1 day". Three hours
        // ahead is tomorrow, three hours back means go vote, and two days back means the election
        // has passed.
        long[] offsets = {31 * day + hour, 30 * day + hour, 2 * day + hour, day + hour, 3 * hour, -3 * hour, -2 * day};
        String[] captions = {"1 months 1 day until Election Day", "1 months 0 days until Election Day", "2 days until Election Day", "1 day until Election Day",
                lm(main, R.string.Tomorrow_is_Election_Day), lm(main, R.string.Go_Vote), lm(main, R.string.ElectionPassed)};
        for (int i = 0; i < offsets.length; i++) {
            ((ParseObject) field.get(null)).put("electionDate", new Date(System.currentTimeMillis() + offsets[i]));
            main.onMenuSelected(lm(main, R.string.Volunteer));
            // Position 2 is the caption row: position 0 is the header and position 1 is the first
            // label.
            assertEquals(captions[i], text(volunteerList(main), 2, R.id.textviewVolunteerCell));
        }
    }
}
