/*
 * Holds the app's Configuration row from Parse and copies its settings into static fields: theme
 * colours, feature flags, share counts, images and localization data. Other code reads these
 * through static getters and public fields. initialise loads the row synchronously on the calling
 * thread. AsyncInitialise queries in the background and then runs initData on an AsyncTask.
 * initData is the one place that copies row fields into the statics, and it reports success or
 * failure through mListener on the fetched row. Until a load completes, the getters return the
 * defaults: white colours, empty strings and null bitmaps.
 */
package com.renvilio.voterockit.parsemodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.renvilio.voterockit.common.LocalizationManager;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;

@ParseClassName("Configuration")
public class Configuration extends ParseObject {
    public static final String KEY_hideVolunteerNavigation = "hideVolunteerNavigation";
    public static final String KEY_logo = "logo";
    public static final String KEY_getToKnowPhoto = "getToKnowPhoto";
    public static final String KEY_getToKnowPhotoES = "getToKnowPhotoES";
    public static final String KEY_liveVideoHero = "liveVideoHero";
    public static final String KEY_volunteerPhoto = "volunteerPhoto";
    public static final String KEY_volunteerPhotoES = "volunteerPhotoES";
    public static final String KEY_electionDate = "electionDate";
    public static final String KEY_campaign = "campaign";
    public static final String KEY_lastConfiguration = "lastConfiguration";
    public static final String KEY_useNameOnGetToKnow = "useNameOnGetToKnow";
    public static final String KEY_themeMainColor = "themeMainColor";
    public static final String KEY_themeHighlightColor = "themeHighlightColor";
    public static final String KEY_themeAccentColor = "themeAccentColor";
    public static final String KEY_useMainColorForFooter = "useMainColorForFooter";
    public static final String KEY_footertext = "footerText";
    public static final String KEY_showDonate = "showDonate";
    public static final String KEY_showEvents = "showEvents";
    public static final String KEY_showGear = "showGear";
    public static final String KEY_showVoteIcon = "showVoteIcon";
    public static final String KEY_showVolunteer = "showVolunteer";
    public static final String KEY_showNeighbors = "showNeighbors";
    public static final String KEY_showIssues = "showIssues";
    public static final String KEY_showNews = "showNews";
    public static final String KEY_showInviteCode = "showInviteCode";
    public static final String KEY_showChat = "showChat";
    public static final String KEY_showLiveVideo = "showLiveVideo";
    public static final String KEY_showVideos = "showVideos";
    public static final String KEY_showCountdownTimer = "showCountdownTimer";
    public static final String KEY_userProfileIssues = "userProfileIssues";
    public static final String KEY_hideRocket = "hideRocket";
    public static final String KEY_googlePlayLink = "googlePlayLink";
    public static final String KEY_showWebView = "showWebView";
    public static final String KEY_facebookCapital = "facebookShareCapital";
    public static final String KEY_twitterCapital = "twitterShareCapital";
    public static final String KEY_emailCapital = "emailShareCapital";
    public static final String KEY_smsCapital = "smsShareCapital";
    public static final String KEY_whatsAppCapital = "whatsAppShareCapital";
    public static final String KEY_voterockitAppId = "applicationId";
    public static final String KEY_showUserProfile = "showUserProfile";
    public static final String KEY_multiLanguageflag = "showMultilanguage";
    public static final String KEY_stripeKey = "stripeKey";
    public static final String KEY_stripePublishKey = "stripePublishKey";
    public static final String KEY_localizationFile_en = "localizationFileEN";
    public static final String KEY_localizationFile = "localizationFile";
    public static final String KEY_localizationFile_es = "localizationFileES";


    /**
     * Decoded images cached for the whole app; each is null until loaded, or when the row has no
     * file for its key.
     */
    private static Bitmap getToKnowPhoto, getToKnowPhotoES, logoImage, liveVideoImage, volunteerImage, volunteerImageES;
    /**
     * Colours stay white until initData parses the theme strings.
     */
    private static int accentColor = Color.WHITE, mainColor = Color.WHITE, highlightColor = Color.WHITE;
    public static String footerTxt = "";
    public static String googlePlayLink = "";
    /**
     * These two flags start true and the other flags start false, but initData overwrites all of
     * them on a successful load.
     */
    public static boolean showVoteIcon = true;
    public static boolean useNameOnGetToKnow = true;
    public static boolean showDonate;
    public static boolean showEvents;
    public static boolean showGear;
    public static boolean showVolunteer;
    public static boolean showNeighbors;
    public static boolean showIssues;
    public static boolean showNews;
    public static boolean showInviteCode;
    public static boolean showChat;
    public static boolean showLiveVideo;
    public static boolean showVideos;
    public static boolean showCountdownTimer;
    public static JSONArray userProfileIssues;
    public static boolean hideRocket;
    public static boolean hideVolunteerNavigation;
    public static boolean showWebView;
    public static boolean useMainColorForFooter;
    public static boolean multiLanguage;
    public static boolean showUserProfile;

    /**
     * The share counts start at 0 and keep their previous value when the row lacks the field,
     * because initData assigns them only when the key is present.
     */
    public static int facebookShareCapital;
    public static int twitterShareCapital;
    public static int smsShareCapital;
    public static int whatsAppShareCapital;
    public static int emailShareCapital;


    /**
     * The cached row. AsyncInitialise treats non-null as already loaded, and getElectionDate and
     * getGetToKnowPhotoUrlString read it directly.
     */
    private static Configuration _configuration;

    /**
     * An instance field, so only a listener set on the fetched row object, before initData runs on
     * it, receives the callbacks.
     */
    public ConfigurationChangedListener mListener;

    public static boolean getUseMainColorForFooter() {

        return useMainColorForFooter;
    }

    /**
     * Has no early return, unlike AsyncInitialise, so each call fetches the row again and
     * reapplies it. Because initData downloads files with getData, the whole call blocks until
     * every image and localization file is read.
     */
    public static void initialise() {
        ParseQuery<Configuration> query = ParseQuery.getQuery(Configuration.class);
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));

        try {
            List<Configuration> confArray = query.find();
            // With no row for this app, the settings already held stay as they are.
            if (confArray.size() > 0) {
                _configuration = confArray.get(0);
                _configuration.initData();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once a row is cached. Otherwise the row is found in the background and the
     * blocking file downloads in initData are moved onto an AsyncTask.
     */
    public static void AsyncInitialise() {
        if (_configuration != null) {
            return;
        }
        ParseQuery<Configuration> query = ParseQuery.getQuery(Configuration.class);
        query.whereEqualTo(KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.findInBackground(new FindCallback<Configuration>() {
            @Override
            public void done(List<Configuration> objects, ParseException e) {
                if (e == null) {
                    if (objects != null && objects.size() > 0) {
                        // The row is cached before initData runs. A second call to AsyncInitialise
                        // made now returns early and getElectionDate already works, while colours,
                        // flags and bitmaps may still hold their defaults.
                        _configuration = objects.get(0);
                        // Parse runs the find callback on the main thread, so the blocking getData
                        // calls in initData are moved off it here.
                        new AsyncTask<Void, Void, Object>() {
                            @Override
                            protected void onProgressUpdate(Void... values) {
                                super.onProgressUpdate(values);
                            }

                            @Override
                            protected Object doInBackground(Void... voids) {
                                _configuration.initData();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                            }
                        }.execute();
                    }
                } else {
                    // On failure the error is only logged and the cache stays null, so a later
                    // call retries the query.
                    Log.d("AnalyticsPerDay", "Error: " + e.getMessage());
                }
            }
        });
    }


    /**
     * Runs on the cached row and copies its fields into the statics, downloading files
     * synchronously on the calling thread.
     */
    private void initData() {
        if (_configuration == null) {
            return;
        }
        try {
            getToKnowPhoto = getBitmapfromparse(KEY_getToKnowPhoto);
            logoImage = getBitmapfromparse(KEY_logo);
            volunteerImage = getBitmapfromparse(KEY_volunteerPhoto);
            setLogoImage(logoImage);

            // Unlike the other images, the live-video image is only replaced when the row has a
            // file for it, so an earlier bitmap is kept when the file is absent.
            ParseFile parseFile = _configuration.getParseFile(KEY_liveVideoHero);
            if (parseFile != null) {
                liveVideoImage = getBitmapfromparse(KEY_liveVideoHero);
            }

            useMainColorForFooter = _configuration.getBoolean(KEY_useMainColorForFooter);
            // parseColor takes strings such as "#1A73E8", which gives 0xFF1A73E8 with full alpha
            // added. A string it rejects, or a missing field, throws an unchecked exception that
            // the ParseException handler does not catch. That exception leaves every later field
            // here unassigned and reaches the caller.
            accentColor = Color.parseColor(_configuration.getString(KEY_themeAccentColor));
            mainColor = Color.parseColor(_configuration.getString(KEY_themeMainColor));
            highlightColor = Color.parseColor(_configuration.getString(KEY_themeHighlightColor));
            footerTxt = _configuration.getString(KEY_footertext);
            // Parse's getBoolean gives false for a missing field, so a missing flag turns its
            // feature off, even showVoteIcon, whose default was true.
            showVoteIcon = _configuration.getBoolean(KEY_showVoteIcon);
            hideVolunteerNavigation = _configuration.getBoolean(KEY_hideVolunteerNavigation);
            useNameOnGetToKnow = _configuration.getBoolean(KEY_useNameOnGetToKnow);
            showDonate = _configuration.getBoolean(KEY_showDonate);
            showEvents = _configuration.getBoolean(KEY_showEvents);
            showGear = _configuration.getBoolean(KEY_showGear);
            showIssues = _configuration.getBoolean(KEY_showIssues);
            showNews = _configuration.getBoolean(KEY_showNews);
            showVideos = _configuration.getBoolean(KEY_showVideos);
            showVolunteer = _configuration.getBoolean(KEY_showVolunteer);
            showCountdownTimer = _configuration.getBoolean(KEY_showCountdownTimer);
            userProfileIssues = _configuration.getJSONArray(KEY_userProfileIssues);
            showWebView = _configuration.getBoolean(KEY_showWebView);
            showInviteCode = _configuration.getBoolean(KEY_showInviteCode);
            showNeighbors = _configuration.getBoolean(KEY_showNeighbors);
            // A missing link is turned into an empty string here, while footerTxt above gets no
            // such substitution and can become null.
            googlePlayLink = _configuration.getString(KEY_googlePlayLink);
            if (googlePlayLink == null) {
                googlePlayLink = "";
            }
            hideRocket = _configuration.getBoolean(KEY_hideRocket);

            // The has check keeps getNumber from returning null for an absent field, which would
            // make intValue fail.
            if (_configuration.has(KEY_facebookCapital)) {
                facebookShareCapital = _configuration.getNumber(KEY_facebookCapital).intValue();
            }
            if (_configuration.has(KEY_twitterCapital)) {
                twitterShareCapital = _configuration.getNumber(KEY_twitterCapital).intValue();
            }
            if (_configuration.has(KEY_smsCapital)) {
                smsShareCapital = _configuration.getNumber(KEY_smsCapital).intValue();
            }
            if (_configuration.has(KEY_whatsAppCapital)) {
                whatsAppShareCapital = _configuration.getNumber(KEY_whatsAppCapital).intValue();
            }
            if (_configuration.has(KEY_emailCapital)) {
                emailShareCapital = _configuration.getNumber(KEY_emailCapital).intValue();
            }
            // The flag changes only when present, and its value picks which localization files are
            // loaded below.
            if (_configuration.has(KEY_multiLanguageflag)) {
                multiLanguage = _configuration.getBoolean(KEY_multiLanguageflag);
            }
            if (_configuration.has(KEY_showUserProfile)) {
                showUserProfile = _configuration.getBoolean(KEY_showUserProfile);

            }

            // With multiple languages, the Spanish images load and the "es" and "en" files are
            // handed over under those tags. Otherwise a single file is passed with an empty tag,
            // and the Spanish bitmaps keep whatever they held before.
            if (multiLanguage) {
                getToKnowPhotoES = getBitmapfromparse(KEY_getToKnowPhotoES);
                volunteerImageES = getBitmapfromparse(KEY_volunteerPhotoES);
                ParseFile parseFile1 = _configuration.getParseFile(KEY_localizationFile_es);
                if (parseFile1 != null) {
                    // getData downloads the file on this thread; a null result skips the hand-off
                    // and leaves the localization manager as it was.
                    byte[] bArray = parseFile1.getData();
                    if (bArray != null)
                        LocalizationManager.sharedLM().setInitString(bArray, "es", multiLanguage);
                }
                parseFile1 = _configuration.getParseFile(KEY_localizationFile_en);
                if (parseFile1 != null) {
                    byte[] bArray = parseFile1.getData();
                    if (bArray != null)
                        LocalizationManager.sharedLM().setInitString(bArray, "en", multiLanguage);
                }
            } else {
                ParseFile parseFile1 = _configuration.getParseFile(KEY_localizationFile);
                if (parseFile1 != null) {
                    byte[] bArray = parseFile1.getData();
                    if (bArray != null)
                        LocalizationManager.sharedLM().setInitString(bArray, "", multiLanguage);
                }
            }
            // Reached only if no ParseException escaped. getBitmapfromparse reports and swallows
            // its own download errors, so one failed image can produce an error callback followed
            // by this success callback.
            if (mListener != null)
                mListener.onConfigurationChanged(this, null);
        } catch (ParseException e) {
            // Covers failures from the localization file downloads; fields assigned before the
            // failure keep their new values.
            e.printStackTrace();
            if (mListener != null)
                mListener.onConfigurationChanged(null, new Error());
        }
    }

    public interface ConfigurationChangedListener {
        void onConfigurationChanged(Configuration configuration, Error error);
    }

    /**
     * Read straight from the cached row, so this is null before any load and also when the row has
     * no election date.
     */
    public static Date getElectionDate() {
        if (_configuration == null) {
            return null;
        }
        return _configuration.getDate(KEY_electionDate);
    }

    public static String getFooter() {
        return footerTxt;
    }

    public static int getAccentColor() {
        return accentColor;
    }

    public static int getHighlightColor() {
        return highlightColor;
    }

    public static int getMainColor() {
        return mainColor;
    }

    public static Bitmap getLogoImage() {
        return logoImage;
    }

    public static void setLogoImage(Bitmap logoImage) {
        Configuration.logoImage = logoImage;
    }

    public static Bitmap getVolunteerImage() {
        return volunteerImage;
    }

    public static Bitmap getVolunteerImageES() {
        return volunteerImageES;
    }

    public static Bitmap getLiveVideoImage() {
        return liveVideoImage;
    }

    /**
     * Gives the file's URL without downloading it; empty when nothing is loaded or the row has no
     * such file.
     */
    public static String getGetToKnowPhotoUrlString() {
        if (_configuration == null) {
            return "";
        }

        ParseFile parseFile = _configuration.getParseFile(KEY_getToKnowPhoto);
        if (parseFile != null) {
            return parseFile.getUrl();
        }
        return "";
    }


    public static Bitmap getGetToKnowPhoto() {
        return getToKnowPhoto;
    }

    public static Bitmap getGetToKnowPhotoES() {
        return getToKnowPhotoES;
    }

    /**
     * Downloads the named file and decodes it. BitmapFactory returns null for bytes it cannot
     * decode. On a Parse error this notifies the listener and returns null, so initData goes on
     * with the next field.
     */
    private Bitmap getBitmapfromparse(String bitmapName) {
        try {
            Bitmap bitmap = null;

            ParseFile parseFile = _configuration.getParseFile(bitmapName);
            if (parseFile != null) {
                byte[] data = parseFile.getData();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return bitmap;
        } catch (ParseException e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.onConfigurationChanged(null, new Error());
        }
        return null;
    }
}
