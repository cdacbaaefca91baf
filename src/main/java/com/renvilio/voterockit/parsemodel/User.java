/*
 * Subclass of ParseUser registered for Parse's built-in "_User" class, with key constants for its
 * fields and a set of public Java properties. vrUser() hands out one shared instance. On every
 * call it points that instance's pUser at ParseUser.getCurrentUser(). Callers such as Page read
 * user state through this instance, for example the isleader flag.
 */
package com.renvilio.voterockit.parsemodel;

import com.parse.ParseClassName;
import com.parse.ParseUser;

import java.util.Date;

@ParseClassName("_User")
public class User extends ParseUser {
    /**
     * Field names in the Parse user record. Nothing in this class reads or writes them, so the
     * public properties below are not filled from these keys here.
     */
    public static final String KEY_name = "name";
    public static final String KEY_email = "email";
    public static final String KEY_address = "address";
    public static final String KEY_state = "state";
    public static final String KEY_city = "city";
    public static final String KEY_zip = "zip";
    public static final String KEY_phone = "phone";
    public static final String KEY_inviteCode = "inviteCode";
    public static final String KEY_facebookUserId = "facebookUserId";
    public static final String KEY_facebookBirthdate = "facebookBirthdate";
    public static final String KEY_facebookGender = "facebookGender";
    public static final String KEY_neighborCount = "neighborCount";
    public static final String KEY_hasDonated = "hasDonated";
    public static final String KEY_hasInvitedFriends = "hasInvitedFriends";
    public static final String KEY_hasContactCampaign = "hasContactCampaign";
    public static final String KEY_hasSharedOnTwitter = "hasSharedOnTwitter";
    public static final String KEY_leader = "leader";
    public static final String KEY_hasOrderedGear = "hasOrderedGear";
    public static final String KEY_hasSharedByEmail = "hasSharedByEmail";
    public static final String KEY_donationAmount = "donationAmount";
    public static final String KEY_hasSharedOnFacebook = "hasSharedOnFacebook";
    public static final String KEY_twitterId = "twitterId";
    public static final String KEY_isVoting = "isVoting";
    public static final String KEY_volunteerStars = "volunteerStars";
    public static final String KEY_hasTalkedToNeighbors = "hasTalkedToNeighbors";
    public static final String KEY_facebookPolitical = "facebookPolitical";
    public static final String KEY_facebookReligion = "facebookReligion";

    /**
     * Lazily created shared instance that vrUser returns.
     */
    static User _instance;

    //Properties
    public String name;
    public String email;
    public String address;
    public String state;
    public String city;
    public String zip;
    public String phone;
    public String inviteCode;
    public String facebookUserId;
    public Date facebookBirthdate;
    public String facebookGender;
    public String facebookReligion;
    public String facebookPolitical;
    public Number neighborCount;
    public boolean hasDonated = false;
    public boolean hasInvitedFriends = false;
    public boolean hasContactCampaign = false;
    /**
     * A primitive boolean, so it starts false. Page.getPagesAndPostsForHomeScreen reads it to
     * decide whether leader-only pages are shown.
     */
    public boolean isleader;
    public boolean hasOrderedGear= false;
    public boolean hasSharedByEmail= false;
    public boolean hasSharedOnFacebook = false;
    public Number donationAmount;
    public boolean hasSharedOnTwitter= false;
    public String twitterId;
    public boolean hasTalkedToNeighbors = false;

    public boolean isVoting = false;
    public Number volunteerStars;
    public String fileURL;
    /**
     * Holds the current Parse user as of the last vrUser call; it is null when no one is logged
     * in.
     */
    public ParseUser pUser;
    public String chatnickname;

    //wrapper
    public static User vrUser (){
        if (_instance == null)
            _instance = new User();
        // Reassigned on every call, not only when the instance is created, so a login or logout
        // between calls is picked up.
        _instance.pUser = ParseUser.getCurrentUser();
        return _instance;
    }
}
