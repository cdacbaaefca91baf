/*
 * Wraps the Parse "Page" record and builds the queries that fetch pages for the app's screens.
 * Every query keeps only rows with status "published" and this app's applicationId. The volunteer
 * and home variants also filter on their show flags and sort by order, then title. Most methods
 * run asynchronously and hand results to PageCallbackInterface. getPagesAndPostsForHomeScreen
 * instead blocks and merges pages with Post records into one ParseObject list, using User.vrUser()
 * for the leader check.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ParseClassName("Page")
public class Page extends ParseObject {

    /**
     * Field names in the Parse Page class; the queries and getTitleName reach the data only
     * through these keys.
     */
    public static final String KEY_title = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_status = "status";
    public static final String KEY_order = "order";
    public static final String KEY_onlyShowForLeaders = "onlyShowForLeaders";
    public static final String KEY_showHomeScreen = "showHomeScreen";
    public static final String KEY_showVolunteerScreen = "showVolunteerScreen";
    public static final String KEY_hideFromMenu = "hideFromMenu";
    public static final String KEY_voterockitAppId = "applicationId";
    public static final String KEY_hideShareButton = "hideShareButton";
    static final String TAG = "Page";
    static List<Page> results;
    List<ParseObject> objects;

    public String getTitleName(){
        String titleName = getString(KEY_title);
        return titleName;
    }

    /**
     * Fetches every published page of this app with no sort, so the order is whatever the server
     * returns.
     */
    public static void getPages(final PageCallbackInterface mcallback){
        if(mcallback == null)
            return;
        ParseQuery<Page> query = ParseQuery.getQuery(Page.class);
        query.whereEqualTo(KEY_status,"published");
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.findInBackground(new FindCallback<Page>() {
            @Override
            public void done(List<Page> results, ParseException e) {
                // On success data is the result list and the error is null. On failure data is
                // null and an Error with no message is passed, while the Parse message is only
                // logged.
                if(e ==null ){
                    if(mcallback != null)
                        mcallback.onGetFinished(results, null);
                    Log.d("getPagesForVolScreen", "RESULT"+results);
                }else {
                    Log.d("getPagesForVolScreen", "Error: " + e.getMessage());
                    if (mcallback != null)
                        mcallback.onGetFinished(null, new Error());
                }
            }
        });
    }


    /**
     * Keeps only pages flagged showVolunteerScreen. The two sort keys mean pages with equal order
     * fall back to title. For example, order 1 "Donate" comes before order 1 "Events", and both
     * come before order 2.
     */
    public static void getPagesForVolunteerScreen(final PageCallbackInterface mcallback){
        if(mcallback == null)
            return;

        ParseQuery<Page> query = ParseQuery.getQuery(Page.class);
        query.whereEqualTo(KEY_status,"published");
        query.whereEqualTo(KEY_showVolunteerScreen, true);
        query.orderByAscending(KEY_order);
        query.addAscendingOrder(KEY_title);
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.findInBackground(new FindCallback<Page>() {
            @Override
            public void done(List<Page> results, ParseException e) {
                if(e ==null ){
                    if(mcallback != null)
                        mcallback.onGetFinished(results, null);
                    Log.d("getPagesForVolScreen", "RESULT"+results);
                }else {
                    Log.d("getPagesForVolScreen", "Error: " + e.getMessage());
                    if (mcallback != null)
                        mcallback.onGetFinished(null, new Error());
                }
            }
        });
    }

    /**
     * Runs three find() calls one after another on the calling thread, so it blocks until all
     * three return. A com.parse.ParseException from any of them propagates out of the method, and
     * the callback is not called.
     */
    public static void getPagesAndPostsForHomeScreen(final ParseObjectCallbackInterface mcallback) throws ParseException {
        if(mcallback == null)
            return;
        ParseQuery<Page> pageQuery = ParseQuery.getQuery(Page.class);
        pageQuery.whereEqualTo(KEY_status,"published");
        pageQuery.whereEqualTo(KEY_showHomeScreen, true);
        pageQuery.orderByAscending(KEY_order);
        pageQuery.addAscendingOrder(KEY_title);
        pageQuery.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        // Non-leaders see only pages whose onlyShowForLeaders equals false; leaders get no such
        // filter.
        if(!User.vrUser().isleader)
            pageQuery.whereEqualTo(KEY_onlyShowForLeaders, false);

        //Pull issues
        Date now = new Date();

        // The issue and pinned queries share one timestamp, so both use the same publish cutoff
        // and posts scheduled later are left out.
        ParseQuery<Post> issueQuery = ParseQuery.getQuery(Post.class);
        issueQuery.whereEqualTo(Post.KEY_type, "issue");
        issueQuery.whereEqualTo(Post.KEY_status, "published");
        issueQuery.whereLessThanOrEqualTo(Post.KEY_publishDate, now);
        issueQuery.whereEqualTo(Post.KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));

        ///////Pinned First Screen
        ParseQuery<Post> pinnedQuery = ParseQuery.getQuery(Post.class);
        // This query matches pinned posts of any type, not only issues.
        pinnedQuery.whereEqualTo(Post.KEY_status, "published");
        pinnedQuery.whereEqualTo(Post.KEY_pinToFirstScreen, true);
        pinnedQuery.whereLessThanOrEqualTo(Post.KEY_publishDate, now);
        pinnedQuery.whereEqualTo(Post.KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        ////////

        try {

            // The finds run in the order issues, pages, pinned, but the list is built as pages,
            // then issues, then pinned posts. Nothing removes duplicates, so a published pinned
            // issue appears in both the issue part and the pinned part.
            List<Post> issues = issueQuery.find();
            List<Page> pages = pageQuery.find();
            List<ParseObject> objects = new ArrayList<ParseObject>();
            List<Post> pinnedPosts = pinnedQuery.find();

            objects.addAll(pages);
            objects.addAll(issues);

            objects.addAll(pinnedPosts);

            if(mcallback != null)
                mcallback.onGetFinished(objects, null);
        } catch (android.net.ParseException e) {
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Applies the same page filters and sort as getPagesAndPostsForHomeScreen, but runs
     * asynchronously, without the leader filter and without posts.
     */
    public static void getPagesForHomeScreen(final PageCallbackInterface mcallback){

        if(mcallback == null)
            return;

        ParseQuery<Page> query = ParseQuery.getQuery(Page.class);
        query.whereEqualTo(KEY_status,"published");
        query.whereEqualTo(KEY_showHomeScreen, true);
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.orderByAscending(KEY_order);
        query.addAscendingOrder(KEY_title);
        query.findInBackground(new FindCallback<Page>() {
            @Override
            public void done(List<Page> results, ParseException e) {
                if(e ==null ){
                    if(mcallback != null)
                        mcallback.onGetFinished(results,null);
                    Log.d("getPagesForHomeScreen","RESULT"+results);
                }else {
                    Log.d("getPagesForHomeScreen", "Error: " + e.getMessage());
                    if (mcallback != null)
                        mcallback.onGetFinished(null, new Error());

                }
            }
        });
    }

    /**
     * Callback for the asynchronous page queries.
     */
    public interface PageCallbackInterface {
        void onGetFinished(List<Page> data, Error e);
    }
    /**
     * Receives the mixed list of Page and Post objects from getPagesAndPostsForHomeScreen.
     */
    public interface ParseObjectCallbackInterface {
        void onGetFinished(List<ParseObject> data, Error e);
    }

    private static Page _page;
}
