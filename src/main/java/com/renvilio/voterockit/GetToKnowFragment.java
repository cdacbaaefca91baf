/*
 * Builds the campaign home screen: a list with a header row, an action row of vote, chat and
 * live-video buttons, one row per fetched Post or Page, and a footer row, plus an optional
 * election countdown. The Page and Post objects come from Page.getPagesAndPostsForHomeScreen once
 * and are then held in a static cache, so later instances of this fragment bind the same list
 * without fetching. onActivityCreated finds views, starts the countdown chain and binds the
 * adapter; onStart then sets the header photo and language toggle from a shared-preferences value
 * and may open a profile prompt and a one-time issue picker whose choices are saved on the current
 * ParseUser. Tapping rows or buttons pushes other screens through MainActivity.pushFragment, and
 * the scroll position goes through onSaveInstanceState and comes back in onActivityCreated.
 */
package com.renvilio.voterockit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.common.SimpleDialogShare;
import com.renvilio.voterockit.dialog.UserPromptDialog;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Page;
import com.renvilio.voterockit.parsemodel.Post;
import com.renvilio.voterockit.parsemodel.User;
import com.renvilio.voterockit.volunteer.InviteFriendFragment;
import com.renvilio.voterockit.volunteer.NeighborhoodFragment;
import com.renvilio.voterockit.volunteer.VolunteerOfficeFragment;
import com.renvilio.voterockit.volunteer.WebViewFragment;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetToKnowFragment extends BaseFragment {

    /**
     * PREFS_NAME names the SharedPreferences file used by getPreference and setPreference;
     * PREFS_LANG is the key under which onStart keeps the chosen language as "es" or "us".
     */
    public static final String PREFS_NAME = "USER_INF";
    public static final String PREFS_LANG = "SELECT_LANG";
    /**
     * The fetch callback appends into this list and then publishes it as cachedListGetToKnow, so
     * the cache and this instance's list are the same object, not a copy.
     */
    List<ParseObject> listItems = new ArrayList<ParseObject>();
    /**
     * Bundle keys under which onSaveInstanceState stores the first visible row and its pixel
     * offset.
     */
    private static String saveKeyIndex = "GetToKnowFragment_index";
    private static String saveKeyTop = "GetToKnowFragment_top";
    /**
     * Holds the dialog most recently built by ViewDialog.showDialog; its OK listener reads this
     * field rather than a local, so opening a second dialog repoints it.
     */
    Dialog dialog;
    EditText mEditName;
    ImageView imageGetToKnow;
    ListView listViewGetToKnow;
    LinearLayout linearLayoutCountdown;
    TextView textViewDays;
    TextView textViewHours;
    TextView textViewLabelDays;
    TextView textViewLabelHours;
    TextView textViewLabelHoursHint;

    LinearLayout linearLayoutFooterBackground;
    RelativeLayout relativelayoutVotingForBg;

    /**
     * Request codes compared in onActivityResult; only 100 and 101 are tested there.
     */
    private static final int REQUEST_SENDBIRD_CHAT_ACTIVITY = 100;
    private static final int REQUEST_SENDBIRD_CHANNEL_LIST_ACTIVITY = 101;
    private static final int REQUEST_SENDBIRD_MESSAGING_ACTIVITY = 200;
    private static final int REQUEST_SENDBIRD_MESSAGING_CHANNEL_LIST_ACTIVITY = 201;
    private static final int REQUEST_SENDBIRD_USER_LIST_ACTIVITY = 300;
    /**
     * Same value as Activity.RESULT_OK, used to gate the second branch of onActivityResult.
     */
    public static final int RESULT_OK = -1;

    /**
     * Static, so it outlives this fragment and is shared by every later instance in the process;
     * null means no successful fetch yet, and the adapter then shows only its three fixed rows.
     */
    static List<ParseObject> cachedListGetToKnow;
    private static boolean displayedpromptdialog;
    private boolean location_state;
    /**
     * Set in onStart and read by Page rows in getView, so a Page row can only be built after
     * onStart has run with the back button present.
     */
    private static Application instance;
    /**
     * Runnables posted here run on the thread that created the fragment; onDestroyView clears them
     * all.
     */
    private final Handler countdownHandler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This font is applied only to the two number views, not to their labels.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AirportArrival.ttf");

        // Countdown timer
        linearLayoutCountdown = (LinearLayout) getActivity().findViewById(R.id.linearLayoutCountdown);
        // Initial visibility from configuration; reloadCountdownTimer may still hide it when the
        // election date has passed.
        linearLayoutCountdown.setVisibility((Configuration.showCountdownTimer) ? View.VISIBLE : View.GONE);

        textViewDays = (TextView) getActivity().findViewById(R.id.textViewDays);
        textViewDays.setTypeface(tf);

        textViewLabelDays = (TextView) getActivity().findViewById(R.id.textViewLabelDays);
        textViewLabelDays.setTextColor(Configuration.getMainColor());

        textViewHours = (TextView) getActivity().findViewById(R.id.textViewHours);
        textViewHours.setTypeface(tf);

        textViewLabelHours = (TextView) getActivity().findViewById(R.id.textViewLabelHours);
        textViewLabelHours.setTextColor(Configuration.getMainColor());

        textViewLabelHoursHint = (TextView) getActivity().findViewById(R.id.textViewLabelHoursHint);
        textViewLabelHoursHint.setTextColor(Configuration.getMainColor());

        // Any exception raised before the postDelayed at the end of reloadCountdownTimer, such as
        // from a null election date, is swallowed here and also means no refresh chain is
        // scheduled.
        if (Configuration.showCountdownTimer) {
            try {
                this.reloadCountdownTimer();
            } catch (Exception exception) {
            }
        }

        // Header image
        imageGetToKnow = (ImageView) getActivity().findViewById(R.id.imageGetToKnow);

        // Get to know
        listViewGetToKnow = (ListView) getActivity().findViewById(R.id.listViewGetToKnow);

        // Everything below is skipped when the inflated layout has no list view.
        if (listViewGetToKnow != null) {
            // On this path no adapter is set until the callback arrives, so the list stays empty
            // until the pages and posts are returned.
            if (cachedListGetToKnow == null) {
                try {
                    // The callback adds the result, makes listItems the shared cache, and only
                    // then binds a new adapter over it.
                    Page.getPagesAndPostsForHomeScreen(new Page.ParseObjectCallbackInterface() {
                        @Override
                        public void onGetFinished(List<ParseObject> result, Error error) {
                            // Add to existing
                            listItems.addAll(result);
                            // From here on, every new GetToKnowFragment takes the else branch
                            // below and reuses this exact list.
                            cachedListGetToKnow = listItems;

                            // Bind data
                            listViewGetToKnow.setAdapter(new GetToKnowListItemAdapter(getActivity(), cachedListGetToKnow));
                        }
                    });
                } catch (ParseException e) {
                    // A synchronous failure leaves cachedListGetToKnow null, which getCount maps
                    // to exactly three rows: header, action row and footer.
                    e.printStackTrace();
                    // The fixed rows are still shown; the next view of this screen fetches again.
                    listViewGetToKnow.setAdapter(new GetToKnowListItemAdapter(getActivity(), cachedListGetToKnow));
                }
            } else {
                // Cached data is bound at once, so the saved scroll position below is applied to a
                // populated list.
                listViewGetToKnow.setAdapter(new GetToKnowListItemAdapter(getActivity(), cachedListGetToKnow));
            }

            // Only set when the fragment is being recreated; both values default to 0, which puts
            // the first row at the top.
            if (savedInstanceState != null) {
                //Set the values
                final int index = savedInstanceState.getInt(saveKeyIndex, 0);
                final int top = savedInstanceState.getInt(saveKeyTop, 0);

                //Set the position
                listViewGetToKnow.setSelectionFromTop(index, top);
            }
        }
    }

    /**
     * Splits the time left until the election into 30-day months, days, hours and minutes and
     * picks a display mode from them. Example: 40 days 5 h 30 min left gives months 1, then 10
     * days, 5 hours, 30 minutes, shown as "1 Month" over "10 Days". With 2 days 3 h 15 min left,
     * months is 0 and it shows "2 Days" over "03:15 Hours". Each call that gets past the early
     * return posts itself again.
     */
    private void reloadCountdownTimer() throws Exception {
        Date electionDate = Configuration.getElectionDate();
        Date today = new Date();

        long diff = electionDate.getTime() - today.getTime();
        // A 30-day month is 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647, so
        // the 1000L forces long arithmetic; the day and hour divisors below fit in an int.
        long monthdiff = diff / ((1000L * 60 * 60) * (24 * 30));
        // Java's remainder keeps the sign of diff, so once the date has passed every component
        // below is zero or negative.
        diff %= ((1000L * 60 * 60) * (24 * 30));

        long daydiff = diff / (1000 * 60 * 60 * 24);
        diff %= (1000 * 60 * 60 * 24);

        long hourdiff = diff / (1000 * 60 * 60);
        long minutediff = (diff % (1000 * 60 * 60)) / (1000 * 60);

        // Integer division truncates toward zero, so this only trips once the date is more than a
        // full day past; at 25 h past, daydiff is -90,000,000 / 86,400,000 = -1 and the panel is
        // hidden.
        if (monthdiff < 0 || daydiff < 0) {
            linearLayoutCountdown.setVisibility(View.GONE);
            return;
        } else {
            linearLayoutCountdown.setVisibility(View.VISIBLE);

            // Month mode puts months in the top number and the leftover days in the bottom one;
            // the label is singular only when the value is exactly 1, so 0 leftover days reads
            // "Day".
            if(monthdiff > 0){
                textViewDays.setText(String.format("%d", monthdiff));
                if(monthdiff > 1){
                    textViewLabelDays.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Months));
                }else{
                    textViewLabelDays.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Month));
                }
                textViewHours.setText(String.format("%d", daydiff));
                if(daydiff > 1){
                    textViewLabelHours.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Days));
                }else{
                    textViewLabelHours.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Day));
                }
            }else{
                // Under a month and some time left: days on top, hours and minutes below. Less
                // than one minute left gives 0, 0, 0 and falls to the election-day branch instead.
                if(daydiff > 0 || hourdiff > 0 || minutediff > 0) {
                    textViewDays.setText(String.format("%d", daydiff));
                    // Plural for 0 or more than 1 days, singular only for exactly 1.
                    textViewLabelDays.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), (daydiff > 1 || daydiff == 0) ? R.string.Days : R.string.Day));
                    // Zero-padded clock form, so 5 h 7 min becomes "05:07"; the label is "Hour"
                    // for 0 or 1 hours.
                    textViewHours.setText(String.format("%02d:%02d", hourdiff, minutediff));
                    textViewLabelHours.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), (hourdiff > 1) ? R.string.Hours : R.string.Hour));
                }else{
                    // Reached from under a minute before the date to just under 24 h after it.
                    // Example: 2 h past gives diff -7,200,000, months 0, days 0, hours -2, so "0"
                    // is shown with the election-day label and the hour and hint texts are
                    // cleared.
                    if (monthdiff == 0 && daydiff == 0 && hourdiff > -24) {
                        textViewDays.setText(String.format("%d", daydiff));
                        textViewLabelDays.setText(String.format("%s %s", LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Days), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.It_s_Election_Day_)));
                        textViewHours.setText(String.format("%s", ""));
                        textViewLabelHours.setText(String.format("%s", ""));
                        textViewLabelHoursHint.setText(String.format("%s", ""));
                    }
                }
            }
        }

        // Re-runs itself every 3 seconds on the thread that created this Handler, until the early
        // return above ends the chain or onDestroyView removes it. Each call to onActivityCreated
        // starts its own chain. Exceptions in later runs are swallowed.
        countdownHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    reloadCountdownTimer();
                } catch (Exception exception) {
                }
            }
        }, 3000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Position and offset are read from the live list so onActivityCreated can restore the
        // same view after recreation.
        if (listViewGetToKnow != null) {
            int index = listViewGetToKnow.getFirstVisiblePosition();
            // Child views are indexed from the first visible row
            View v = listViewGetToKnow.getChildAt(0);
            // The list has no children when it is empty; otherwise the offset is often negative,
            // such as -40 when the top row is scrolled 40 px above the edge.
            int top = (v == null) ? 0 : v.getTop();

            outState.putInt(saveKeyIndex, index);
            outState.putInt(saveKeyTop, top);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown chain updates this view only; onActivityCreated starts a new one.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached; the container attaches it. The lookups in
        // onActivityCreated then find its children through the activity.
        return inflater.inflate(R.layout.fragment_gettoknow, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Language handling and the header photo are only set up when the activity's layout has
        // this button.
        ImageButton imageButtonBack = (ImageButton)getActivity().findViewById(R.id.imageButtonBack);
        if (imageButtonBack != null) {

            instance = getActivity().getApplication();
            final Context context = instance.getApplicationContext();
            // Returns "" when nothing is stored yet, and "" falls through to the US branch below.
            final String selectedlang = getPreference(context, PREFS_LANG);

            // With several languages, the toggle shows the current language's flag and the header
            // photo follows that language, using the placeholder when no bitmap is configured.
            // imageGetToKnow was found in onActivityCreated, which runs before onStart.
            if (Configuration.multiLanguage) {
                imageButtonBack.setVisibility(View.VISIBLE);

                if (selectedlang.equals("es")) {
                    imageButtonBack.setImageResource(R.drawable.btn_language_es);
                    if (Configuration.getGetToKnowPhotoES() == null) {
                        imageGetToKnow.setImageResource(R.drawable.bg_placeholder9);
                    } else {
                        imageGetToKnow.setImageBitmap(Configuration.getGetToKnowPhotoES());
                    }
                } else {
                    imageButtonBack.setImageResource(R.drawable.btn_language_us);
                    if (Configuration.getGetToKnowPhoto() == null) {
                        imageGetToKnow.setImageResource(R.drawable.bg_placeholder9);
                    } else {
                        imageGetToKnow.setImageBitmap(Configuration.getGetToKnowPhoto());
                    }
                }

                location_state = false;

                // The click flips the stored language, then finishes the activity and starts
                // MainActivity again so every screen is rebuilt under the new setting.
                // selectedlang is the value read when onStart ran.
                imageButtonBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (selectedlang.equals("es")) {
                            setPreference(context, "us", PREFS_LANG);
                        } else {
                            setPreference(context, "es", PREFS_LANG);
                        }

                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                // With a single language the stored value is forced to "us", so later reads of
                // PREFS_LANG, including in Page rows, see US.
                imageButtonBack.setVisibility(View.GONE);
                setPreference(context, "us", PREFS_LANG);

                if (Configuration.getGetToKnowPhoto() == null) {
                    imageGetToKnow.setImageResource(R.drawable.bg_placeholder9);
                } else {
                    imageGetToKnow.setImageBitmap(Configuration.getGetToKnowPhoto());
                }
            }

        }

        // Both checks run on every onStart; each decides for itself whether to show anything.
        this.showUserProfileInfDialog();
        this.showUserProfilIssueDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch checks only the request code and that data is present, so it runs for any
        // result code; the next branch also requires RESULT_OK.
        if (requestCode == REQUEST_SENDBIRD_CHANNEL_LIST_ACTIVITY && data != null) {
            String channelUrl = data.getStringExtra("channelUrl");
            String nickname = User.vrUser().chatnickname;
            startChat(nickname,channelUrl);
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_SENDBIRD_CHAT_ACTIVITY && data != null) {
            String[] userIds = data.getStringArrayExtra("userIds");
            startMessaging(userIds);
        }
    }

    /**
     * Missing keys come back as "", never null, so callers can call equals on the result directly.
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Takes the value before the key, the reverse of the usual order. commit writes synchronously
     * and returns whether the write succeeded.
     */
    public static boolean setPreference(Context context, String value, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public void startChat(String accessToken, String channelUrl) {

    }

    private void startMessaging(String[] userIds) {
    }

    /**
     * Shows a non-cancelable multi-choice list of the configured issues while the initial-launch
     * flag is false; only Done sets the flag, so if the app closes before Done the picker comes
     * back on the next start.
     */
    private void showUserProfilIssueDialog() {

        if (localPreferences.isInitialAppLaunched() == false) {
            if (Configuration.userProfileIssues != null && Configuration.userProfileIssues.length() > 0) {
                int issueCount = Configuration.userProfileIssues.length();
                final String[] items = new String[issueCount];

                for (int i = 0; i < issueCount; i++) {
                    try {
                        // A failed read becomes a blank entry so positions stay aligned with the
                        // dialog's rows.
                        items[i] = Configuration.userProfileIssues.getString(i);
                    } catch (JSONException exception) {
                        items[i] = "";
                    }
                }

                // Collects issue names in the order they were ticked, not in list order: ticking C
                // and then A gives ["C", "A"]. Entries are matched by name, so duplicate names
                // share entries.
                final ArrayList<String> seletedItems = new ArrayList<String>();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.what_issues_do_you_care_about_))
                        .setMultiChoiceItems(items, null,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which,
                                                        boolean isChecked) {
                                        if (isChecked) {
                                            seletedItems.add(items[which]);
                                        } else if (seletedItems.contains(items[which])) {
                                            seletedItems.remove(items[which]);
                                        }
                                    }
                                })
                        .setPositiveButton(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The flag is set before the save starts, so the picker is not
                                // shown again even if the background save fails; saveInBackground
                                // is given no callback.
                                localPreferences.setInitialAppLaunched(true);

                                JSONArray selectedIssuesArr = new JSONArray();
                                for (String string : seletedItems) {
                                    selectedIssuesArr.put(string);
                                }

                                // Save to parse server
                                ParseUser user = ParseUser.getCurrentUser();
                                // Stored on the current user under "issues" as a JSON array of the
                                // chosen names.
                                user.put("issues", selectedIssuesArr);
                                user.saveInBackground();
                            }
                        })
                        .setCancelable(false)
                        .create().show();
            }
        }
    }

    private void showUserProfileInfDialog() {

        // Shown on every onStart while the flag is set, unless one is already shown.
        if (Configuration.showUserProfile && getFragmentManager().findFragmentByTag(UserPromptDialog.TAG) == null) {
            UserPromptDialog alertDialog = UserPromptDialog.newInstance();
            alertDialog.show(getFragmentManager(), UserPromptDialog.TAG);
        }
    }

    private void startChannelList() {

    }

    /**
     * Row layout is fixed: 0 is the header, 1 the action row, 2 to n+1 the fetched items and the
     * last the footer. With 4 items getCount is 7: rows 2 to 5 map to items 0 to 3 and row 6 is
     * the footer.
     */
    private class GetToKnowListItemAdapter extends BaseAdapter {
        private final Context context;
        private final List<ParseObject> items;

        public GetToKnowListItemAdapter(Context context, List<ParseObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list still yields the three fixed rows.
            return (items == null) ? 3 : items.size() + 3;
        }

        @Override
        public Object getItem(int position) {
            // Fixed rows have no backing object; item rows are offset by the two leading fixed
            // rows.
            if (position < 2) {
                return null;
            } else if (position == getCount() - 1) {
                return null;
            } else {
                return items.get(position - 2);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused: every call inflates a fresh row. Fields set here, such
            // as relativelayoutVotingForBg, point at the most recently built row.
            View rowView = null;

            if (position == 0) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.listitem_gettoknow_0, null);
            } else if (position == 1) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.listitem_gettoknow_1, null);

                TextView textviewGettoknowVote_0 = (TextView) rowView.findViewById(R.id.textviewGettoknowVote_0);
                textviewGettoknowVote_0.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Vote));

                // Overwritten each time row 1 is rebuilt, for example after scrolling it off and
                // back.
                relativelayoutVotingForBg = (RelativeLayout) rowView.findViewById(R.id.relativelayoutVotingForBg);
                relativelayoutVotingForBg.setBackgroundColor(Configuration.getMainColor());

                RelativeLayout relativelayoutVotingFor = (RelativeLayout) rowView.findViewById(R.id.relativelayoutVotingFor);
                RelativeLayout relativelayoutChatFor = (RelativeLayout) rowView.findViewById(R.id.relativelayoutChatFor);
                RelativeLayout relativelayoutLiveVideoFor = (RelativeLayout) rowView.findViewById(R.id.relativelayoutLiveVideoFor);
                if (Configuration.showLiveVideo) {
                    relativelayoutLiveVideoFor.setVisibility(View.VISIBLE);

                    ImageButton buttonLiveVideoFor = (ImageButton) rowView.findViewById(R.id.buttonLiveVideoFor);

                    TextView textviewLiveVideoFor = (TextView) rowView.findViewById(R.id.textviewGettoknowChat_3);
                    textviewLiveVideoFor.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Live_Video));

                    buttonLiveVideoFor.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                        }
                    });
                }else{
                    relativelayoutLiveVideoFor.setVisibility(View.GONE);
                }

                if(Configuration.showChat) {
                    relativelayoutChatFor.setVisibility(View.VISIBLE);
                    TextView textviewGettoknowChat_0 = (TextView) rowView.findViewById(R.id.textviewGettoknowChat_0);
                    textviewGettoknowChat_0.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Chat));
                    ImageButton buttonChatFor = (ImageButton) rowView.findViewById(R.id.buttonChatFor);
                    buttonChatFor.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Chat needs a non-empty nickname; otherwise ViewDialog asks for one
                            // first.
                            if(User.vrUser().chatnickname != null && !User.vrUser().chatnickname.equals("")) {
                                startChannelList();
                            }else{
                                new ViewDialog().showDialog(getActivity(), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.enter_chatnickname));
                            }
                        }
                    });
                }else{
                    relativelayoutChatFor.setVisibility(View.GONE);
                }

                // Only when both chat and live video are hidden does the vote label get a shadow
                // and, if the campaign has a candidate name, read as the "voting for" text
                // followed by the name, or followed by an empty string when useNameOnGetToKnow is
                // false.
                if(Configuration.showChat || Configuration.showLiveVideo) {
                } else{
                    textviewGettoknowVote_0.setShadowLayer(10, 0, 0, Color.BLACK);
                    if (Campaign.sharedObject() != null) {
                        String candidateName = Campaign.sharedObject().getString("candidateName");
                        if (candidateName != null) {
                            textviewGettoknowVote_0.setText(String.format("%s %s", LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.I_voting_for), Configuration.useNameOnGetToKnow ? candidateName : ""));
                        }
                    }
                }

                // Pushes the same screen, with the same true flag, as the "Volunteer" page link
                // below.
                ImageButton buttonVotingFor = (ImageButton) rowView.findViewById(R.id.buttonVotingFor);
                buttonVotingFor.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VolunteerFragment fragment = new VolunteerFragment();
                        ((MainActivity) getActivity()).pushFragment(fragment, true);
                    }
                });

                // The icon is visible by default in the layout and is hidden only when the flag is
                // false.
                if (Configuration.showVoteIcon == false) {
                    ImageView imageViewVoteIcon = (ImageView) rowView.findViewById(R.id.imageViewVote);
                    imageViewVoteIcon.setVisibility(View.GONE);
                }
            } else if (position == getCount() - 1) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.listitem_gettoknow_footer, null);

                TextView textviewGettoknowFooter = (TextView) rowView.findViewById(R.id.textviewGettoknowFooter);
                textviewGettoknowFooter.setText(String.format("%s", Configuration.getFooter()));

                // The corner radius is given in pixels. The footer uses the main color with white
                // text when configured, and gray otherwise.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(8);
                shape.setShape(GradientDrawable.RECTANGLE);

                if (Configuration.getUseMainColorForFooter()) {
                    textviewGettoknowFooter.setTextColor(Color.WHITE);
                    shape.setColor(Configuration.getMainColor());
                } else {
                    shape.setColor(Color.GRAY);
                }

                linearLayoutFooterBackground = (LinearLayout) rowView.findViewById(R.id.linearLayoutFooterBackground);
                // setBackground exists from API 16; below that the layout's own background stays.
                if(Build.VERSION.SDK_INT >= 16)
                    linearLayoutFooterBackground.setBackground(shape);
            } else {
                // Classes are compared exactly, so a subclass of Post or Page matches neither
                // branch.
                ParseObject parseObject = (ParseObject) getItem(position);
                if (parseObject.getClass().equals(Post.class)) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.listitem_gettoknow, null);

                    Post post = (Post) parseObject;
                    // The row carries its Post as a tag, so the click listener reads it from the
                    // clicked view instead of capturing it.
                    rowView.setTag(post);

                    TextView textviewGettoknowTitle = (TextView) rowView.findViewById(R.id.textviewGettoknowTitle);
                    TextView textviewGettoknowDescription = (TextView) rowView.findViewById(R.id.textviewGettoknowDescription);
                    ImageView imageviewGettoknowHero = (ImageView) rowView.findViewById(R.id.imageviewGettoknowHero);
                    ImageButton imagebuttonGettoknowShare = (ImageButton) rowView.findViewById(R.id.imagebuttonGettoknowShare);

                    // Only the title goes through LocalizationManager; the short description is
                    // shown as stored.
                    textviewGettoknowTitle.setText(LocalizationManager.sharedLM().getLocalizedString(post.getString("title")));
                    textviewGettoknowDescription.setText(post.getString("shortDescription"));
                    imageviewGettoknowHero.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // UrlImageViewHelper fetches the hero image from its URL and sets it on the
                    // view, cropped to fill.
                    UrlImageViewHelper.setUrlDrawable(imageviewGettoknowHero, post.getHeroImage());

                    rowView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Post post = (Post) view.getTag();
                            if (post != null) {
                                PostDetailFragment fragment = new PostDetailFragment();
                                fragment.postData = post;
                                ((MainActivity) getActivity()).pushFragment(fragment, false);
                            }
                        }
                    });

                    // The share button carries its own Post tag for the same reason as the row.
                    imagebuttonGettoknowShare.setTag(post);
                    imagebuttonGettoknowShare.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            final Post post = (Post) view.getTag();
                            SimpleDialogShare sharePostDialog = new SimpleDialogShare(getActivity(), post);
                            sharePostDialog.setListener(new SimpleDialogShare.ShareDialogListener() {
                                public void onShare(String shareVia, Post sharedPost) {
                                    // Only a "facebook" choice is acted on here; any other value
                                    // from the share dialog is ignored.
                                    if (shareVia.equals("facebook")) {
                                        sharedPost.shareOnFacebook();
                                    }
                                }
                            });
                            sharePostDialog.show();
                        }
                    });
                } else if (parseObject.getClass().equals(Page.class)) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.listitem_volunteer, null);

                    Page page = (Page) parseObject;
                    rowView.setTag(page);

                    TextView textviewVolunteerCell = (TextView) rowView.findViewById(R.id.textviewVolunteerCell);
                    // Needs instance set by onStart.
                    final Context context = instance.getApplicationContext();
                    final String selectedlang = getPreference(context, PREFS_LANG);
                    textviewVolunteerCell.setText(LocalizationManager.sharedLM().getLocalizedString(page.getString("title")));

                    rowView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Page thisPage = (Page) view.getTag();
                            if (thisPage != null) {
                                String url = thisPage.getString("url");
                                if (url.startsWith("voterockit://")) {
                                    Integer startIndex = 13;
                                    String page = url.substring(startIndex, url.length());

                                    if (page.equals("Donate")) {
                                        DonateFragment fragment = new DonateFragment();
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("Volunteer")) {
                                        VolunteerFragment parentFragment = new VolunteerFragment();
                                        ((MainActivity) getActivity()).pushFragment(parentFragment, true);
                                    } else if (page.equals("Invite")) {
                                        InviteFriendFragment fragment = new InviteFriendFragment();
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("Events")) {
                                        EventFragment fragment = new EventFragment();
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("Neighbors")) {
                                        NeighborhoodFragment fragment = new NeighborhoodFragment();
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("OfficeVolunteer")) {
                                        VolunteerOfficeFragment fragment = new VolunteerOfficeFragment();
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("News")) {
                                        // News, Videos and Issues reuse PostFragment and differ
                                        // only in mtype.
                                        PostFragment fragment = new PostFragment();
                                        fragment.mtype = "News";
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    }else if (page.equals("Videos")) {
                                        PostFragment fragment = new PostFragment();
                                        fragment.mtype = "Videos";
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("Issues")) {
                                        PostFragment fragment = new PostFragment();
                                        fragment.mtype = "Issues";
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("LiveVideo")) {

                                    } else if (page.equals("Share")) {
                                        // Share and Invite both open InviteFriendFragment.
                                        InviteFriendFragment fragment = new InviteFriendFragment();
                                        ((MainActivity) getActivity()).pushFragment(fragment, false);
                                    } else if (page.equals("Chat")) {
                                        // Same nickname check as the chat button in the action
                                        // row, but the prompt text comes from plain resources, not
                                        // LocalizationManager.
                                        if(User.vrUser().chatnickname != null && !User.vrUser().chatnickname.equals("")) {
                                            startChannelList();
                                        }else{
                                            new ViewDialog().showDialog(getActivity(), getResources().getString(R.string.enter_chatnickname));
                                        }
                                    }
                                } else {
                                    // Any URL without the app's scheme opens in an in-app
                                    // WebViewFragment.
                                    WebViewFragment fragment = new WebViewFragment();
                                    fragment.url = thisPage.getString("url");
                                    ((MainActivity) getActivity()).pushFragment(fragment, false);
                                }
                            }
                        }
                    });

                }
            }

            return rowView;
        }
    }

    /**
     * Builds a title-less dialog from input_dialog with a message and an OK button; OK stores the
     * typed text as the chat nickname and then calls startChannelList.
     */
    public class ViewDialog {
        public void showDialog(Activity activity, String msg){
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.input_dialog);

            TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
            text.setText(msg);

            Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
            dialogButton.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.dialog_ok));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                    mEditName = (EditText) dialog.findViewById(R.id.mEditName);
                    mEditName.setHint(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.enter_nickname));
                    Log.v("EditText", mEditName.getText().toString());

                    // Stored even when empty, in which case the next chat tap finds "" and shows
                    // this dialog again.
                    User.vrUser().chatnickname = mEditName.getText().toString();

                    startChannelList();
                }
            });

            dialog.show();
        }
    }

}
