/*
 * Loads this app's Campaign row from Parse once, caches it and copies several of its fields into
 * public static strings for the rest of the app. initialise runs synchronous Parse queries, so it
 * blocks the thread that calls it. sharedObject returns VoteRockItGlobal.sharedCampaign when that
 * is set and otherwise loads lazily through initialise. A failed load leaves the cache null and
 * the statics unchanged, so the next call tries again.
 */
package com.renvilio.voterockit.parsemodel;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.renvilio.voterockit.common.VoteRockItGlobal;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Campaign")
public class Campaign extends ParseObject {
    public static final String KEY_candidateName = "candidateName";
    public static final String KEY_campaignAddress = "campaignAddress";
    public static final String KEY_address = "address";
    public static final String KEY_campaignCity = "campaignCity";
    public static final String KEY_city = "city";
    public static final String KEY_campaignZip = "campaignZip";
    public static final String KEY_zip = "zip";
    public static final String KEY_contactName = "contactName";
    public static final String KEY_contactEmail = "contactEmail";
    public static final String KEY_campaignPhone = "campaignPhone";
    public static final String KEY_state = "state";
    public static final String KEY_campaignState = "campaignState";
    public static final String KEY_voterockitAppId = "applicationId";

    /**
     * These stay empty strings until a load succeeds, and may become null if the row lacks a
     * field.
     */
    public static String campaignAddress = "";
    public static String campaignZip = "";
    public static String candidateName = "";
    public static String campaignstate = "";
    public static String campaignCity="";
    public static String zip="";
    private static Campaign _Campaign = null;

    private static String TAG = Campaign.class.getSimpleName();

    /**
     * A row that is already cached makes this a no-op, so repeated calls cost no network traffic
     * once a load has succeeded.
     */
    public static void initialise() {
        if (_Campaign != null) {
            return;
        }

        ParseQuery<Campaign> query = ParseQuery.getQuery(Campaign.class);
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        try {
            query.find();
            // Parse's getFirst throws a ParseException when nothing matches, so an app with no
            // Campaign row ends in the catch below.
            _Campaign = query.getFirst();
        } catch (ParseException e) {
            e.printStackTrace();
            // No campaign was loaded, so there are no fields to copy.
            return;
        }

        candidateName = _Campaign.getString(KEY_candidateName);
        campaignAddress = _Campaign.getString(KEY_campaignAddress);
        campaignCity= _Campaign.getString(KEY_campaignCity);
        // campaignstate is filled from the "state" field, not from KEY_campaignState.
        campaignstate=_Campaign.getString(KEY_state);
        campaignZip= _Campaign.getString(KEY_campaignZip);
        // zip and campaignZip come from two separate fields of the row.
        zip= _Campaign.getString(KEY_zip);

    }

    /**
     * The global shared campaign takes priority over the cached row; when it is null, this falls
     * back to the cached row and loads it on first use.
     */
    public static Campaign sharedObject() {

        // Return Object from share global variable
        if (VoteRockItGlobal.sharedCampaign != null) {
            return VoteRockItGlobal.sharedCampaign;
        }

        if (_Campaign == null) {
            initialise();
        }
        return _Campaign;
    }
}
