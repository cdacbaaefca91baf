/*
 * Wraps a Parse "Neighbor" record. It translates the record's text voteStatus field to and from
 * the integer VOTESTATUS codes, and offers a lookup of nearby neighbors. getNeighborNear runs an
 * asynchronous query limited to this app's application id. It reports back through
 * NeighborCallbackInterface with either a list or an Error.
 */
package com.renvilio.voterockit.parsemodel;

import android.util.Log;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("Neighbor")
public class Neighbor extends ParseObject {


    /**
     * Integer codes used by neighorVoteStatus and setNeighorVoteStatus. Each non-zero code pairs
     * with one stored string: 1 is "Voting", 2 is "Undecided" and 3 is "Not Voting".
     */
    public static final int VOTESTATUS_NONE = 0;
    public static final int VOTESTATUS_VOTING = 1;
    public static final int VOTESTATUS_UNDECIDED = 2;
    public static final int VOTESTATUS_NOT_VOTING = 3;

    public static final String KEY_name = "name";
    public static final String KEY_email = "email";
    public static final String KEY_address = "address";
    public static final String KEY_notes = "notes";
    public static final String KEY_state = "state";
    public static final String KEY_city = "city";
    public static final String KEY_zip = "zip";
    public static final String KEY_voteStatus = "voteStatus";
    public static final String KEY_geo = "geo";
    /**
     * The stored field is "applicationId", which differs from the constant's name; queries match
     * it to keep only this app's records.
     */
    public static final String KEY_voterockitAppId = "applicationId";

    //methods and properties

    public int neighorVoteStatus(){

        // The comparison ignores case, so "not voting" yields 3. A missing field or any other text
        // yields VOTESTATUS_NONE.
        String status = (String) get(KEY_voteStatus);

        if(status == null){
            return VOTESTATUS_NONE;
        }

        if(status.equalsIgnoreCase("Voting")){
            return VOTESTATUS_VOTING;
        }else if(status.equalsIgnoreCase("Undecided")){
            return VOTESTATUS_UNDECIDED;
        }else if(status.equalsIgnoreCase("Not Voting")){
            return VOTESTATUS_NOT_VOTING;
        }else
            return VOTESTATUS_NONE;
    }
    public void setNeighorVoteStatus(int voteStatus){
        // Only codes 1 to 3 write anything; VOTESTATUS_NONE or any other int leaves the field
        // unchanged and saves nothing. saveEventually queues the save, so it can complete later if
        // the device is offline.
        if(voteStatus == Neighbor.VOTESTATUS_VOTING){
            put(KEY_voteStatus, "Voting");
            saveEventually();
        }else if (voteStatus == Neighbor.VOTESTATUS_UNDECIDED){
            put(KEY_voteStatus,"Undecided");
            saveEventually();
        }
        else if((voteStatus == Neighbor.VOTESTATUS_NOT_VOTING)){
            put(KEY_voteStatus, "Not Voting");
            saveEventually();
        }
    }


    /**
     * A null callback returns before any query is built. Results arrive later on the FindCallback,
     * not as a return value.
     */
    public static void getNeighborNear(double lat, double lng, final NeighborCallbackInterface mcallback){
        if(mcallback == null)
            return;

        ParseQuery<Neighbor> query = ParseQuery.getQuery(Neighbor.class);
        query.whereNear(KEY_geo, new ParseGeoPoint(lat,lng)); //fetches neighbors ordered by distance from the given point
        // The app id comes from the voterockitAppId string resource, so records belonging to other
        // apps are excluded.
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.findInBackground(new FindCallback<Neighbor>() {
            @Override
            public void done(List<Neighbor> neighbors, ParseException e) {
                if(e ==null ){
                    mcallback.onGetFinished(neighbors, null);
                }else {
                    Log.d("getNeighborNear", "Error: " + e.getMessage());
                    // On failure the list is null and a new Error with no message is passed; the
                    // Parse error text goes only to the log.
                    mcallback.onGetFinished(null, new Error());
                }
            }

        });
    }

    //callback for Neighbor:  (it is the interface)
    public interface NeighborCallbackInterface{
        /**
         * In every call from getNeighborNear, exactly one of data and e is non-null.
         */
        void onGetFinished(List<Neighbor> data, Error e);
    }
}
