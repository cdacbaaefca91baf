/*
 * Maps one Parse row of daily analytics counters for this app, keyed by the app id string resource
 * and by a date cut to midnight. The getters unbox the stored numbers and date.
 * increaseAnalyticsForToday runs a background query for today's row, then either creates the row
 * with a live-video-view count of 1 or adds one to the first match. Either way it saves with
 * saveInBackground and does not wait for the result.
 */
package com.renvilio.voterockit.parsemodel;

import android.util.Log;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@ParseClassName("AnalyticsPerDay")
public class AnalyticsPerDay extends ParseObject {
    public static final String KEY_donations = "donations";
    public static final String KEY_forDate = "forDate";
    public static final String KEY_opens = "opens";
    public static final String KEY_livevideoviews = "LiveVideoViews";
    public static final String KEY_voterockitAppId = "applicationId";
    public static final String KEY_ObjectId = "AnalyticsPerDay";


    public int getDonations() {
        return getNumber(KEY_donations).intValue();
    }

    public Date getForDate() {
        return getDate(KEY_forDate);
    }

    public int getOpens() {
        return getNumber(KEY_opens).intValue();
    }

    public int getlivevideoviews() {
        return getNumber(KEY_livevideoviews).intValue();
    }


    public static void increaseAnalyticsForToday() {
        ParseQuery<AnalyticsPerDay> query = ParseQuery.getQuery(AnalyticsPerDay.class);
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        // Formatting and then parsing with a day-only pattern drops the time of day in the
        // device's default time zone, so 14:37 becomes 00:00 of the same day and every call on one
        // day matches the same stored date.
        final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();
        try {
            Date todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
            query.whereEqualTo(KEY_forDate,todayWithZeroTime);
            query.findInBackground(new FindCallback<AnalyticsPerDay>() {
                @Override
                public void done(List<AnalyticsPerDay> objects, ParseException e) {
                    if(e == null) {
                        // No row exists yet for today, so one is created with only the app id, the
                        // date and a live-video-view count of 1; donations and opens are not set
                        // here.
                        if(objects == null || objects.size() == 0) {
                            AnalyticsPerDay dayObject = new AnalyticsPerDay();
                            dayObject.put(AnalyticsPerDay.KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
                            dayObject.put(AnalyticsPerDay.KEY_forDate, todayWithZeroTime);
                            dayObject.put(AnalyticsPerDay.KEY_livevideoviews, 1);
                            dayObject.saveInBackground();
                        } else {
                            // If several rows match, only the first one returned is updated.
                            AnalyticsPerDay dayObject = objects.get(0);
                            // Parse's getInt gives 0 for a missing or non-numeric field, so a row
                            // without a count ends up with 1.
                            int nCount = dayObject.getInt(AnalyticsPerDay.KEY_livevideoviews)+1;
                            dayObject.put(AnalyticsPerDay.KEY_livevideoviews, nCount);
                            dayObject.saveInBackground();
                        }
                    } else {
                        Log.d("AnalyticsError", "increaseAnalyticsForToday : " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }

    }

}
