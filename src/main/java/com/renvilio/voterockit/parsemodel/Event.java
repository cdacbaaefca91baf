/*
 * Maps a Parse Event row, with an image that is decoded on first request and kept per instance.
 * getActiveEvents builds a background query for this app's active events whose start and end both
 * lie after the current time. It hands the outcome to the caller's EventCallbackInterface: the
 * list on success, or a null list with a new Error on failure.
 */
package com.renvilio.voterockit.parsemodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

@ParseClassName("Event")
public class Event extends ParseObject {
    public static final String KEY_title = "title";
    public static final String KEY_shortDescription = "shortDescription";
    public static final String KEY_eventDescription = "eventDescription";
    public static final String KEY_startDate = "startDate";
    public static final String KEY_endDate = "endDate";
    public static final String KEY_eventAddress = "eventAddress";
    public static final String KEY_eventImage = "eventImage";
    public static final String KEY_status = "status";
    public static final String KEY_voterockitAppId = "applicationId";


    /**
     * Null until the first successful decode; a failed attempt leaves it null, so each later call
     * tries the download again.
     */
    private Bitmap eventImage = null;

    public Bitmap getEventImage() {
        if (eventImage == null) {
            ParseFile parseFile = getParseFile(KEY_eventImage);
            try {
                // getData downloads on the calling thread. A row with no image gives a null file,
                // and the resulting exception is caught below, so the method then returns null.
                byte[] data = parseFile.getData();
                eventImage = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventImage;
    }

    public interface EventCallbackInterface {
        void onGetFinished(List<Event> eventsList, Error error);
    }

    /**
     * A null callback means no query is sent. Each query reports to the callback it was given,
     * even when a later call starts another before it completes.
     */
    public static void getActiveEvents(EventCallbackInterface callback) {
        if (callback == null) {
            return;
        }

        Date now = new Date();
        ParseQuery<Event> query = ParseQuery.getQuery(Event.class);
        query.whereEqualTo(KEY_status, "active");
        // Both dates must lie after now, so an event that started an hour ago and ends tomorrow is
        // not returned.
        query.whereGreaterThan(KEY_startDate, now);
        query.whereGreaterThan(KEY_endDate, now);
        // Restricts results to rows whose applicationId matches this app's string resource.
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.findInBackground(new FindCallback<Event>() {
            @Override
            public void done(List<Event> objects, ParseException e) {
                if (e == null) {
                    // The list is passed on as Parse returned it, with no sorting or copying.
                    callback.onGetFinished(objects, null);
                } else {
                    Log.d("getActiveEvents", "Error: " + e.getMessage());
                    // Only a plain Error reaches the callback; the ParseException's message is
                    // logged above and not passed on.
                    callback.onGetFinished(null, new Error());
                }
            }
        });
    }
}
