/*
 * Exercises shared helpers one at a time: the daily counter in AnalyticsPerDay against the live
 * server, LocalPersistence files on disk, the two flags of LocalPreferences, and the string tables
 * of LocalizationManager. Only the analytics test starts the app and needs the server. The others
 * work directly on the Robolectric application's files and preferences.
 */
package com.renvilio.voterockit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.parse.ParseUser;
import com.renvilio.voterockit.common.LocalPreferences;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.AnalyticsPerDay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest extends TestSupport {

    /**
     * Serialized and then renamed inside its bytes, so reading the file meets a class name that no
     * longer exists.
     */
    static class Kept implements Serializable {
        String text = "kept";
    }

    private static Map<String, Integer> liveVideoViews(String path) {
        try {
            Map<String, Integer> counts = new HashMap<>();
            // Rows map to their objectId with a LiveVideoViews count, and optInt gives 0 where the
            // field is absent.
            JSONArray rows = serverGet(path).getJSONArray("results");
            for (int i = 0; i < rows.length(); i++) {
                counts.put(rows.getJSONObject(i).getString("objectId"), rows.getJSONObject(i).optInt("LiveVideoViews"));
            }
            return counts;
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so the helper can run inside the waitUntil
            // condition.
            throw new AssertionError(e);
        }
    }

    private static int total(Map<String, Integer> counts) {
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    public void liveVideoViewsForTodayRiseByOnePerCallInOneRowForTheApp() throws Exception {
        startApp();
        waitUntil(() -> ParseUser.getCurrentUser().getObjectId() != null);
        // Today's local midnight as a UTC instant. Instant.toString leaves out zero milliseconds,
        // so "T04:00:00Z" becomes "T04:00:00.000Z", the form Parse stores for dates.
        String today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toString().replace("Z", ".000Z");
        // Parse matches a Date field only through the "__type": "Date" wrapper with an "iso"
        // string, so a plain string would match no row.
        String where = new JSONObject().put("applicationId", "voterockit-demo")
                .put("forDate", new JSONObject().put("__type", "Date").put("iso", today)).toString();
        String path = "classes/AnalyticsPerDay?where=" + URLEncoder.encode(where, "UTF-8");
        // Rows may already exist from earlier runs, so counts are compared against this snapshot.
        Map<String, Integer> before = liveVideoViews(path);

        for (int call = 1; call <= 2; call++) {
            AnalyticsPerDay.increaseAnalyticsForToday();
            int expected = total(before) + call;
            // Each call must raise the total by exactly one, so after call 2 it is the snapshot
            // plus 2. The save runs asynchronously, which is why each total is awaited.
            waitUntil(() -> total(liveVideoViews(path)) == expected);
        }
        Map<String, Integer> after = liveVideoViews(path);
        // Rows whose count is unchanged are dropped. The one left must be the single row that both
        // calls raised, starting from 0 if the first call created it.
        after.entrySet().removeIf(row -> row.getValue().equals(before.get(row.getKey())));
        assertEquals(1, after.size());
        assertEquals(before.getOrDefault(after.keySet().iterator().next(), 0) + 2, (int) after.values().iterator().next());
    }

    @Test
    public void localPersistenceReadsBackWhatItStoredAndNullForMissingCorruptOrUnknownFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalPersistence.writeObjectToFile(app, new ArrayList<>(Arrays.asList("a", "b")), "list");
        // The second write replaces the file, so only ["c"] is read back.
        LocalPersistence.writeObjectToFile(app, new ArrayList<>(Arrays.asList("c")), "list");
        assertEquals(Arrays.asList("c"), LocalPersistence.readObjectFromFile(app, "list"));
        // A file that was never written, bytes that are not a serialized stream, and a stream
        // naming an unknown class all read back as null instead of throwing.
        assertNull(LocalPersistence.readObjectFromFile(app, "never-written"));

        try (OutputStream out = app.openFileOutput("corrupt", Context.MODE_PRIVATE)) {
            out.write("not a serialized object".getBytes(StandardCharsets.UTF_8));
        }
        assertNull(LocalPersistence.readObjectFromFile(app, "corrupt"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Kept());
        }
        try (OutputStream out = app.openFileOutput("unknown-class", Context.MODE_PRIVATE)) {
            // ISO-8859-1 maps each byte to one char and back, so the stream stays byte-identical
            // apart from the edit. "Kept" and "Gone" have the same length, so the length-prefixed
            // class name still parses, and only the class lookup fails.
            out.write(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1)
                    .replace("$Kept", "$Gone").getBytes(StandardCharsets.ISO_8859_1));
        }
        assertNull(LocalPersistence.readObjectFromFile(app, "unknown-class"));
    }

    @Test
    public void localPreferencesFlagsReadFalseUntilSetAndAreKeptApart() {
        Application app = RuntimeEnvironment.getApplication();
        LocalPreferences preferences = new LocalPreferences(app);
        // Both flags read false before anything is stored.
        assertFalse(preferences.isInitialAppLaunched());
        assertFalse(preferences.isAppRegistered());

        preferences.setInitialAppLaunched(true);
        // New instances read the stored values, and setting one flag leaves the other unchanged.
        assertTrue(new LocalPreferences(app).isInitialAppLaunched());
        assertFalse(new LocalPreferences(app).isAppRegistered());

        preferences.setAppRegistered(true);
        preferences.setInitialAppLaunched(false);
        assertFalse(new LocalPreferences(app).isInitialAppLaunched());
        assertTrue(new LocalPreferences(app).isAppRegistered());
    }

    @Test
    public void localizationManagerParsesEntriesAndFallsBackToTheKey() {
        Application app = RuntimeEnvironment.getApplication();
        LocalizationManager manager = new LocalizationManager();
        // The Spanish table: entries inside the block comment are skipped, and "//" drops the rest
        // of its line. The later "Events" entry wins over the earlier one, spaces around "=" are
        // optional, an entry with no value falls back to its key, and UTF-8 keys and values work.
        manager.setInitString(("/* old:\n\"Donate\" = \"Dar\";\n\"Hidden\" = \"Block\";\n*/\n"
                + "\"Donate\" = \"Donar\"; // \"Old\" = \"x\"; \"Line\" = \"Comment\";\n"
                + "\"Events\"=\"Eventos\";\n\"Events\" = \"Actos\";\n"
                + "\"Broken\";\n\"Caf\u00e9\" = \"Ol\u00e9\";").getBytes(StandardCharsets.UTF_8), "es", true);
        // A separate English table, so the same key can translate differently per language.
        manager.setInitString("\"Donate\" = \"Give\";".getBytes(StandardCharsets.UTF_8), "en", true);

        assertEquals("Donar", manager.getLocalizedESString("Donate"));
        assertEquals("Actos", manager.getLocalizedESString("Events"));
        assertEquals("Hidden", manager.getLocalizedESString("Hidden"));
        assertEquals("Line", manager.getLocalizedESString("Line"));
        assertEquals("Broken", manager.getLocalizedESString("Broken"));
        assertEquals("Ol\u00e9", manager.getLocalizedESString("Caf\u00e9"));
        // A null key yields an empty string, not null.
        assertEquals("", manager.getLocalizedESString(null));
        assertEquals("Give", manager.getLocalizedENString("Donate"));
        assertEquals("Events", manager.getLocalizedENString("Events"));
        // The single-argument lookup returns the key itself here, even though the English table
        // has a value.
        assertEquals("Donate", manager.getLocalizedString("Donate"));

        // With no saved language, the context lookup uses the English table. Once "es" is saved
        // under PREFS_LANG, it uses the Spanish one.
        assertEquals("Give", manager.getLocalizedString(app, "Donate"));
        app.getSharedPreferences(LocalizationManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LocalizationManager.PREFS_LANG, "es").commit();
        assertEquals("Donar", manager.getLocalizedString(app, "Donate"));

        // After a load with an empty language code and false, the resource-id lookup of Donate
        // returns this load's value, even though the saved language is still "es".
        manager.setInitString("\"Donate\" = \"Contribute\";".getBytes(StandardCharsets.UTF_8), "", false);
        assertEquals("Contribute", manager.getLocalizedString(app, R.string.Donate));
    }
}
