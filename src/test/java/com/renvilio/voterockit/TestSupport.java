package com.renvilio.voterockit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.parse.ParseTestReset;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: starts the app the way a user does (the launcher, then MainActivity), waits
 * for background work while running the main looper, and reads rows from the local Parse server
 * with its master key.
 */
public abstract class TestSupport {

    static final String SERVER = "http://127.0.0.1:1337/parse/";

    /**
     * Parse's threads and the main looper outlive the application that Robolectric makes for each
     * test, so the work that the test and its application started (such as the anonymous login and
     * the push subscription it makes) answers before Parse is cleared: Parse's pools are idle, with
     * the same count of ended tasks, at two looks between which the main looper has run.
     */
    @After
    public void resetParse() {
        long[] lastLook = {-1};
        waitUntil(() -> {
            long finished = ParseTestReset.finishedTasks();
            boolean settled = finished >= 0 && finished == lastLook[0] && shadowOf(Looper.getMainLooper()).isIdle();
            lastLook[0] = finished;
            return settled;
        });
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher loads the configuration and campaign, then MainActivity is started as it asks. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Recreates the activity, as a rotation does, and returns the new one. */
    public static MainActivity recreate(MainActivity main) {
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivity.sharedActivity;
    }

    /** The fragment MainActivity shows, once pending transactions have run. */
    public static Fragment top(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** PUT of a JSON body on the server's REST API with the master key. */
    public static void serverPut(String path, String json) throws Exception {
        HttpURLConnection connection = connect(path);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) throw new AssertionError("PUT " + path + ": " + connection.getResponseCode());
    }

    /** GET on the server's REST API with the master key. */
    public static JSONObject serverGet(String path) throws Exception {
        HttpURLConnection connection = connect(path);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** A connection to the server's REST API that carries the app id and master key. */
    private static HttpURLConnection connect(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "voterockit");
        connection.setRequestProperty("X-Parse-Master-Key", "voterockit-local-master-key");
        return connection;
    }
}
