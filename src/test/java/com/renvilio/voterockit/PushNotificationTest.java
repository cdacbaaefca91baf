/*
 * Checks how the app reacts to a Parse push broadcast. When the app is in front, the push opens
 * MainActivity with the title and message. When the process is reported as cached, the push posts
 * a single notification instead. Each test feeds a JSON payload through push(), which broadcasts
 * it to the app's own package and then drains the main looper, so the receiver has already run
 * when the assertions read started activities or posted notifications.
 */
package com.renvilio.voterockit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends TestSupport {

    /**
     * Wraps the payload in the extra that a Parse push broadcast carries. setPackage limits
     * delivery to receivers in this app's package.
     */
    private static void push(String data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data));
        // Broadcast delivery is queued on the main looper. Without this idle, the receiver would
        // not yet have run when the test looks for the started activity or the notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushWhileAppIsInFrontOpensMainActivityWithTitleAndMessage() {
        startApp();
        push("{\"title\":\"Rally tonight\",\"alert\":\"Join us at 7 pm\"}");

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Rally tonight", opened.getStringExtra("title"));
        assertEquals("Join us at 7 pm", opened.getStringExtra("message"));
        // The flags must be exactly NEW_TASK plus SINGLE_TOP, so a MainActivity already on top of
        // the task receives the push instead of another copy being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, opened.getFlags());
    }

    @Test
    public void pushInBackgroundPostsOneNotificationThatTheLatestReplacesAndEmptyAlertsAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        // The app's single process is marked as cached, so the receiver sees the app as in the
        // background and posts a notification rather than starting an activity.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        push("{\"title\":\"Rally\",\"alert\":\"First\"}");
        push("{\"title\":\"Vote\",\"alert\":\"Polls open at 8\"}");
        // A payload with no alert, and one that is not JSON, must post nothing, so the count below
        // stays at one.
        push("{\"title\":\"Empty\"}");
        push("not json");

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        // Both valid pushes use notification id 100. The second one therefore replaced the first,
        // and the notification carries the later title and text.
        Notification notification = notifications.getNotification(100);
        assertEquals("Vote", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Polls open at 8", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // In the background case no activity may be started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
