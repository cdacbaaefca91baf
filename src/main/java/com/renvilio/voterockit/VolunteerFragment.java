/*
 * Builds the volunteer screen: a header image chosen by language, then a list made of a header
 * row, two caption rows, page rows fetched through Page, navigation rows switched on by
 * Configuration flags, and a footer. onStart fills the parallel lists litems and litemsTags, and
 * the page callback hands both to VolunteerListItemAdapter. The adapter maps each list position
 * onto those lists and gives each tappable row a click handler. Clicks either push another
 * fragment through MainActivity or open a Facebook, Twitter or WhatsApp share. ResponseListener
 * and MessageListener receive login and posting results from the SocialAuth adapter created in
 * onCreate.
 */
package com.renvilio.voterockit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.common.MsgType;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Page;
import com.renvilio.voterockit.volunteer.InviteFriendFragment;
import com.renvilio.voterockit.volunteer.NeighborhoodFragment;
import com.renvilio.voterockit.volunteer.VolunteerOfficeFragment;
import com.renvilio.voterockit.volunteer.WebViewFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class VolunteerFragment extends BaseFragment {

    private static final String TAG_LOG = VolunteerFragment.class.getSimpleName();

    LinearLayout linearLayoutFooterBackground;
    ImageView imageVolunteer;
    ListView listviewVolunteer;
    /**
     * Row texts in display order, index-aligned with litemsTags. The adapter reads index position
     * - 1, so index 0 is the first row after the header.
     */
    List<String> litems;

    /**
     * Keyed by the litems index of a page row, so the key must move if rows are ever inserted
     * before it.
     */
    HashMap<Integer, Page> pagesHashMap = new HashMap<>();

    /**
     * Row kinds stored in litemsTags and then as a view tag. Clicks compare them with ==, which
     * works only because the lists and tags hold these same Integer objects; a newly boxed equal
     * value would not match.
     */
    public static final Integer VIEW_PAGE_TAG = 999;
    public static final Integer VIEW_NEIGHBORS_TAG = 998;
    public static final Integer VIEW_SHARE_ON_FB_TWITTER_TAG = 997;
    public static final Integer VIEW_DONATE_TAG = 996;
    public static final Integer VIEW_POLLING_PLACE_TAG = 995;
    public static final Integer VIEW_VOLUNTEER_AT_OFFICE_TAG = 994;
    public static final Integer VIEW_INVITE_FRIENDS_TAG = 993;
    /**
     * Used for the two caption rows, which the adapter draws without a click handler.
     */
    public static final Integer VIEW_OTHER_TAG = 0;

    /**
     * One tag per litems entry at the same index; the two lists must always be added to or
     * inserted into together.
     */
    List<Integer> litemsTags;

    String statusMessage;
    String appPackageName;
    String TITTLE;

    Uri imageUri;
    String appIcon;

    SocialAuthAdapter socialAdapter;


    CallbackManager callbackManager;
    ShareDialog shareDialog;
    ShareLinkContent linkContent;
    private ProgressBar bar;
    ProgressDialog progressDialog;

    /**
     * Only the MsgType codes tested below change anything. Every path returns false, so no message
     * is marked as handled.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // onActivityResult and a successful login are ignored, while an error, a cancel and
            // a back all dismiss the progress dialog if one exists. Returning false lets the
            // Handler's own handleMessage run as well.
            if(msg.what == MsgType.onActivityResult || msg.what==MsgType.SocialLoginSucceed){
            }
            else if (MsgType.SocialLoginError ==  msg.what) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            else if (MsgType.SocialLoginCancel ==  msg.what) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            else if (MsgType.SocialLoginBack ==  msg.what) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volunteer, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up in the activity's hierarchy, which holds this fragment's inflated view by
        // onStart.
        this.imageVolunteer = (ImageView)this.getActivity().findViewById(R.id.imageVolunteer);
        this.listviewVolunteer = (ListView)this.getActivity().findViewById(R.id.listviewVolunteer);


        // getPreference returns an empty string when no language is saved, so equals is not called
        // on null. Any value other than "es" uses the default image.
        String lang = getPreference(getContext(), PREFS_LANG);
        // Without multiLanguage the saved language is ignored. Each branch falls back to the
        // placeholder drawable when Configuration has no bitmap.
        if (Configuration.multiLanguage){
            if (lang.equals("es")){
                if (Configuration.getVolunteerImageES() == null){
                    this.imageVolunteer.setImageResource(R.drawable.bg_placeholder9);
                }
                else {
                    this.imageVolunteer.setImageBitmap(Configuration.getVolunteerImageES());
                }
            }
            else {
                if (Configuration.getVolunteerImage() == null){
                    this.imageVolunteer.setImageResource(R.drawable.bg_placeholder9);
                }
                else {
                    this.imageVolunteer.setImageBitmap(Configuration.getVolunteerImage());
                }
            }
        }
        else {
            if (Configuration.getVolunteerImage() == null) {
                this.imageVolunteer.setImageResource(R.drawable.bg_placeholder9);
            } else {
                this.imageVolunteer.setImageBitmap(Configuration.getVolunteerImage());
            }
        }

        // Both lists are rebuilt on every onStart. Index 0 is the fixed heading and index 1 is the
        // election caption.
        this.litems = new ArrayList<>();
        this.litemsTags = new ArrayList<>();
        litems.add(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.HelpCampaign));
        litemsTags.add(VIEW_OTHER_TAG);

        // Stays a single space when no election date is configured, so the caption row still
        // exists and later indexes do not shift.
        String electionCaption = " ";
        Date now = new Date();
        Date electionDateTime = Configuration.getElectionDate();
        if (electionDateTime!=null) {
            // Negative once the election time has passed. Java's / and % keep that sign, so every
            // unit below is then zero or negative.
            long millionseconds = electionDateTime.getTime() - now.getTime();

            // a "month" is counted as 30 days
            long Month = millionseconds/(30L*24*60*60*1000);
            // Example: 45 days and 3 hours ahead gives Month = 1, Day = 15, Hour = 3, Minute = 0,
            // which hits the first branch and yields "1 months 15 days" plus the localized suffix.
            long Day = (millionseconds%(30L*24*60*60*1000))/(24L*60*60*1000);
            long Hour = (millionseconds%(24L*60*60*1000))/(60L*60*1000);
            long Minute = (millionseconds%(60L*60*1000))/(60L*1000);

            if (Month > 0) {
                // The plural "s" is added when Day is 0 or above 1, so 31 days reads "1 months 1
                // day" and 30 days reads "1 months 0 days".
                electionCaption = String.format("%d months %d day%s %s", Month, Day, ((Day>1)||(Day==0)?"s":""), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.until_Election_Day));
            } else if (Day > 0) {
                electionCaption = String.format("%d day%s %s", Day, ((Day>1)||(Day==0)?"s":""), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.until_Election_Day));
            } else if ((Hour > 0) || (Minute > 0)) {
                // Reached when less than one day remains but time is still ahead. Example: 5 hours
                // ahead gives Month = 0, Day = 0, Hour = 5.
                electionCaption = LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Tomorrow_is_Election_Day);
            } else if ((Month == 0) && (Day == 0) && (Hour > -24)) {
                // Reached from exactly the election time until just under a day after it. Example:
                // 5 hours past gives Hour = -5, which is above -24. Exactly zero milliseconds left
                // also lands here.
                electionCaption = LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Go_Vote);
            } else if (Day < 0) {
                // Example: 30 hours past gives Day = -1 and Hour = -6, so the branch above fails
                // on Day == 0 and this one applies.
                electionCaption = LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.ElectionPassed);
            }


        }
        // The caption row is added whether or not a date exists, keeping the page rows' starting
        // index at 2.
        litems.add(electionCaption);
        litemsTags.add(VIEW_OTHER_TAG);

        // The adapter is created only inside this callback, so the list stays empty until the page
        // fetch reports back.
        Page.getPagesForVolunteerScreen(new Page.PageCallbackInterface() {
            @Override
            public void onGetFinished(List<Page> objects, Error e) {
                // Page rows are inserted right after the two captions, before the navigation rows.
                // pagesHashMap is keyed by that same litems index, so getView finds the Page with
                // position - 1. The key must be taken before the add, not after it.
                int row = 2;
                for(Page page : objects) {
                    litems.add(row, LocalizationManager.sharedLM().getLocalizedString(getActivity(), page.getTitleName()));
                    litemsTags.add(row, VIEW_PAGE_TAG);
                    pagesHashMap.put(row, page);
                    row++;
                }


                // The adapter keeps these same list objects rather than copies made here, so its
                // positions follow whatever litems holds when rows are drawn.
                listviewVolunteer.setAdapter(new VolunteerListItemAdapter(getActivity(), litems, litemsTags));
            }
        });

        // Navigation rows are appended after the pages request is issued. The page rows are
        // inserted before them when the callback runs.
        if (!Configuration.hideVolunteerNavigation) {

            // Each navigation row appends its text and its tag in one step, keeping both lists the
            // same length. Invite and Share appear whenever navigation is shown; Donate,
            // Neighborhood and OfficeVolunteer each depend on their own flag.
            if (Configuration.showDonate) {
                litems.add(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Donate));
                litemsTags.add(VIEW_DONATE_TAG);
            }
            litems.add(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Invite));
            litemsTags.add(VIEW_INVITE_FRIENDS_TAG);

            if (Configuration.showNeighbors){
                litems.add(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Neighborhood));
                litemsTags.add(VIEW_NEIGHBORS_TAG);
            }

            if (Configuration.showVolunteer) {
                litems.add(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.OfficeVolunteer));
                litemsTags.add(VIEW_VOLUNTEER_AT_OFFICE_TAG);
            }

            litems.add(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Share));
            litemsTags.add(VIEW_SHARE_ON_FB_TWITTER_TAG);
        }
    }
    public final static String PREFS_NAME = "USER_INF";
    public final static String PREFS_LANG = "SELECT_LANG";
    /**
     * Reads a string from the "USER_INF" preferences file in private mode (0) and returns an empty
     * string when the key is missing.
     */
    public static String getPreference(Context context, String key) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getString(key, "");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appIcon = "drawable/" + R.drawable.ic_launcher;
        imageUri = Uri.parse("android.resource://" + appPackageName + R.drawable.ic_launcher);
        // SocialAuth login results are delivered to ResponseListener, whose onComplete posts a
        // status update.
        socialAdapter = new SocialAuthAdapter (new ResponseListener());
        // Receives Facebook results only because onActivityResult forwards every activity result
        // to it.
        callbackManager = CallbackManager.Factory.create();
        // Bound to this fragment, so the share dialog's results come back through this fragment's
        // onActivityResult.
        shareDialog = new ShareDialog(this);
        appPackageName = getActivity().getPackageName();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after the superclass so the fragment's default handling runs first, then the
        // Facebook SDK sees the same request and result codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Position 0 is the header, positions 1 and 2 are the captions, the last position is the
     * footer, and any other position p shows litems entry p - 1 with a click handler.
     */
    private class VolunteerListItemAdapter extends BaseAdapter {

        private final Context context;
        private final List<String> items;
        private final List<Integer> itemTags;

        public VolunteerListItemAdapter(Context context, List<String> items, List<Integer> litemTags) {

            this.context = context;
            this.items = items;
            this.itemTags = litemTags;
        }

        @Override
        public int getCount() {
            // Before the lists exist the list shows nothing, not even the header or footer.
            if (this.items == null) {
                return 0;
            }
            // Two extra positions for the header and footer. Example: 7 texts give 9 positions,
            // with the footer at position 8.
            return this.items.size() + 2;
        }

        @Override
        public Object getItem(int i) {
            // Rows carry their data as view tags, so getItem and getItemId are not needed by the
            // click handling below.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (position == 0) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the header takes its layout parameters from the
                // ListView when it is added.
                itemView = inflater.inflate(R.layout.listitem_volunteer_0, null);
            }
            else if (position < 3) {
                // Caption rows get white shadowed text and no click handler, since they carry no
                // tag.
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = vi.inflate(R.layout.listitem_volunteer, null);
                TextView textview = (TextView) itemView.findViewById(R.id.textviewVolunteerCell);
                textview.setText(items.get(position - 1));
                textview.setTextColor(Color.parseColor("#ffffff"));
                textview.setShadowLayer(10, 0, 0, Color.BLACK);
                LinearLayout linearlayout = (LinearLayout) itemView.findViewById(R.id.linearlayoutVolunteerCellBg);
                // The election caption uses the accent color and the heading above it uses the
                // highlight color.
                if (position == 2) {
                    linearlayout.setBackgroundColor(Configuration.getAccentColor());
                }
                else {
                    linearlayout.setBackgroundColor(Configuration.getHighlightColor());
                }
            }
            else if (position == this.getCount()-1) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.listitem_gettoknow_footer, null);
                TextView text = (TextView) itemView.findViewById(R.id.textviewGettoknowFooter);
                text.setText(String.format("%s", Configuration.getFooter()));
                // A rounded rectangle with an 8-pixel corner radius that serves as the footer's
                // background.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(8);
                gd.setShape(GradientDrawable.RECTANGLE);

                // With the main color the footer text is set to white; with the gray background
                // the layout's own text color is kept.
                if (Configuration.getUseMainColorForFooter()) {
                    text.setTextColor(Color.WHITE);
                    gd.setColor(Configuration.getMainColor());
                }
                else {
                    gd.setColor(Color.GRAY);
                }

                linearLayoutFooterBackground = (LinearLayout)itemView.findViewById(R.id.linearLayoutFooterBackground);

                // View.setBackground needs API 16, so older devices keep whatever background the
                // layout defines.
                if (Build.VERSION.SDK_INT >= 16) {
                    linearLayoutFooterBackground.setBackground(gd);
                }
            }
            else {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = vi.inflate(R.layout.listitem_volunteer, null);
                // Example: position 3 reads litems index 2, the first page row when pages exist,
                // and finds its Page under key 2 in pagesHashMap.
                Integer itemIndex = position-1;
                TextView textView = (TextView) itemView.findViewById(R.id.textviewVolunteerCell);
                textView.setText(items.get(itemIndex));
                textView.setTextColor(Color.parseColor("#2c2c2c"));

                Integer viewType = itemTags.get(itemIndex);
                // The handler below reads the row kind back from the tapped view, so each recycled
                // or new view carries its own kind.
                itemView.setTag(R.id.viewTypeTag, viewType);

                // Only page rows get a Page attached; other kinds leave the page tag unset.
                if (viewType == VIEW_PAGE_TAG) {
                    Page page = pagesHashMap.get(itemIndex);
                    itemView.setTag(R.id.viewPageTag, page);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Page rows with no Page stored under their index do nothing when tapped.
                        if (view.getTag(R.id.viewTypeTag) == VIEW_PAGE_TAG) {
                            Page page = (Page) view.getTag(R.id.viewPageTag);
                            if (page != null) {
                                String url = page.getString("url");
                                // URLs with the app scheme name an in-app screen; any other URL
                                // opens in the web view.
                                if (url.startsWith("voterockit://")) {
                                    Integer startUrlIndex = 13;
                                    String cmd = url.substring(startUrlIndex, url.length());
                                    if (cmd.equals("Donate")) {
                                        DonateFragment fragment = new DonateFragment();
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("Volunteer")) {
                                        // Only the Volunteer command passes true to pushFragment;
                                        // every other destination passes false.
                                        VolunteerFragment fragment = new VolunteerFragment();
                                        ((MainActivity)getActivity()).pushFragment(fragment, true);
                                    }
                                    else if (cmd.equals("Invite")) {
                                        InviteFriendFragment fragment = new InviteFriendFragment();
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("Events")) {
                                        EventFragment fragment = new EventFragment();
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("Neighbors")) {
                                        NeighborhoodFragment fragment = new NeighborhoodFragment();
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("OfficeVolunteer")) {
                                        VolunteerOfficeFragment fragment = new VolunteerOfficeFragment();
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("News")) {
                                        // The three post commands share PostFragment and differ
                                        // only in mtype.
                                        PostFragment fragment = new PostFragment();
                                        fragment.mtype = "News";
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("Videos")) {
                                        PostFragment fragment = new PostFragment();
                                        fragment.mtype = "Videos";
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                    else if (cmd.equals("Issues")) {
                                        PostFragment fragment = new PostFragment();
                                        fragment.mtype = "Issues";
                                        ((MainActivity)getActivity()).pushFragment(fragment, false);
                                    }
                                }
                                else {
                                    // The page's "hideShareButton" flag controls whether the web
                                    // view shows its share control.
                                    WebViewFragment fragment = new WebViewFragment();
                                    fragment.url = page.getString("url");
                                    fragment.hiddenShare = page.getBoolean("hideShareButton");
                                    ((MainActivity)getActivity()).pushFragment(fragment, false);
                                }

                            }
                        }
                        else if (view.getTag(R.id.viewTypeTag) == VIEW_DONATE_TAG) {
                            DonateFragment fragment = new DonateFragment();
                            ((MainActivity)getActivity()).pushFragment(fragment, false);
                        }
                        else if (view.getTag(R.id.viewTypeTag) == VIEW_INVITE_FRIENDS_TAG) {
                            final InviteFriendFragment fragment = new InviteFriendFragment();
                            ((MainActivity) getActivity()).pushFragment(fragment, false);
                        }

                        else if (view.getTag(R.id.viewTypeTag) == VIEW_NEIGHBORS_TAG) {
                            NeighborhoodFragment fragment = new NeighborhoodFragment();
                            ((MainActivity) getActivity()).pushFragment(fragment, false);
                        }
                        else if (view.getTag(R.id.viewTypeTag) == VIEW_VOLUNTEER_AT_OFFICE_TAG) {
                            final VolunteerOfficeFragment fragment = new VolunteerOfficeFragment();
                            ((MainActivity) getActivity()).pushFragment(fragment, false);

                        }
                        else if (view.getTag(R.id.viewTypeTag) == VIEW_SHARE_ON_FB_TWITTER_TAG) {
                            // The order of this array fixes the which index used below: 0 is
                            // Facebook, 1 is Twitter, 2 is WhatsApp.
                            CharSequence targets[] = new CharSequence[]{"Facebook", "Twitter", "WhatsApp"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setItems(targets, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        // The Facebook quote starts with the app name on its own
                                        // line, followed by the check-out text, the candidate name
                                        // and the fixed blurb.
                                        String string = getResources().getString(R.string.app_name);
                                        String checkOutText = LocalizationManager.sharedLM().getLocalizedENString("Check out the ");
                                        String longText = String.format("%s\n%s %s %s", string, checkOutText, Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."));
                                        String photoUrl = Configuration.getGetToKnowPhotoUrlString();
                                        // A missing or empty photo URL falls back to the Play
                                        // Store link, so the shared content always has a URL.
                                        if (photoUrl == null || photoUrl.equals("")) {
                                            photoUrl = Configuration.googlePlayLink;
                                        }

                                        // Records the sharing type before the dialog opens, so
                                        // later code reading VoteRockItApplication.sharingType
                                        // sees Facebook.
                                        VoteRockItApplication.sharingType = VoteRockItApplication.SharingType.FACEBOOK;
                                        // When this check fails, no dialog opens and nothing else
                                        // happens.
                                        if (ShareDialog.canShow(SharePhotoContent.class)) {
                                            linkContent = new ShareLinkContent.Builder()
                                                    .setQuote(longText)
                                                    .setContentUrl(Uri.parse(photoUrl))
                                                    .build();
                                            shareDialog.show(linkContent);
                                        }
                                    }

                                    else if (which == 1) {
                                        String checkOutText = LocalizationManager.sharedLM().getLocalizedENString("Check out the ");
                                        String tweetText = String.format("%s %s %s", checkOutText, Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."));
                                        String app_url = Configuration.googlePlayLink;
                                        boolean twitterAppFound = false;

                                        // The tweet text goes in the subject and the Play Store
                                        // link in the body.
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_SUBJECT, tweetText);
                                        share.putExtra(Intent.EXTRA_TEXT, app_url);
                                        share.setType("text/plain");

                                        // Lists every installed activity that accepts plain-text
                                        // ACTION_SEND, so the Twitter composer can be found by its
                                        // class name.
                                        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                                        for (ResolveInfo info : resInfo) {
                                            // Matching by class-name prefix targets the composer
                                            // directly, and the loop stops at the first match.
                                            if (info.activityInfo.name.startsWith("com.twitter.android.composer.ComposerActivity")) {
                                                share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                                twitterAppFound = true;
                                                break;
                                            }
                                        }

                                        // Without the Twitter app, the same text and link go as
                                        // query parameters to the web tweet intent, opened by
                                        // whatever handles the VIEW intent.
                                        if (twitterAppFound) {
                                            startActivity(share);
                                        } else {
                                            String tweetUrl = "http://www.twitter.com/intent/tweet?url=" + app_url + "&text=" + tweetText;
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(tweetUrl));
                                            startActivity(intent);
                                        }
                                    }

                                    else if (which == 2) {
                                        String checkOutText = LocalizationManager.sharedLM().getLocalizedENString("Check out the ");
                                        String androidLink = Configuration.googlePlayLink;
                                        // WhatsApp receives a single string: check-out text,
                                        // candidate name, blurb and Play Store link, separated by
                                        // spaces.
                                        String longText = String.format("%s %s %s %s", checkOutText, Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."), androidLink);
                                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                                        waIntent.setType("text/plain");
                                        String appPackName = "com.whatsapp";
                                        // Restricting the intent to this package makes
                                        // startActivity throw ActivityNotFoundException when
                                        // WhatsApp is missing, instead of showing a chooser.
                                        waIntent.setPackage(appPackName);
                                        waIntent.putExtra(Intent.EXTRA_TEXT, longText);
                                        try {
                                            startActivity(waIntent);
                                        }
                                        catch (ActivityNotFoundException ex){
                                            // The toast uses the application context and a fixed
                                            // English message.
                                            Toast.makeText(getActivity().getApplication().getApplicationContext(), "WhatsApp is not installed on this device!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
            }
            return itemView;
        }
    }

    /**
     * Receives SocialAuth login results. Only a completed login leads to a status post; cancel and
     * back are only logged.
     */
    private final class ResponseListener implements DialogListener{

        public void onComplete(Bundle values) {
            String string = String.format("%s %s %s", LocalizationManager.sharedLM().getLocalizedENString("Check out the "), Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."));
            // The store link is built from the package name read in onCreate, unlike the
            // Configuration.googlePlayLink used by the share menu.
            String androidLink = "http://play.google.com/store/apps/details?id=" + appPackageName;
            statusMessage = string + " " + androidLink;
            Log.d("ShareButton", "Authentication Successful");

            // Get name of provider after authentication
            final String providerName = values.getString("provider");

            Log.d("ShareButton", "Provider Name = " + providerName);
            // The provider name comes from the "provider" key of the result bundle and is shown in
            // a long toast.
            Toast.makeText(getActivity(), providerName + " connected", Toast.LENGTH_LONG ).show();
            // Posting result codes are judged in MessageListener.
            socialAdapter.updateStatus(statusMessage, new MessageListener(), false);
        }

        @Override
        public void onError(SocialAuthError arg0) {
        }

        public void onCancel() {
            Log.d("ShareButton", "Authentication Cancelled");
        }

        public void onBack() {
            Log.d("Share-Button", "Dialog Closed by pressing Back Key");

        }
    }
    private final class MessageListener implements SocialAuthListener<Integer> {

        public void onExecute(String providerName, Integer status) {
            // Only HTTP 200, 201 and 204 count as posted. Example: a 403 status shows the "not
            // posted" toast.
            if (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204)
                Toast.makeText(getActivity(), "Message posted on " + providerName, Toast.LENGTH_LONG ).show();
            else
                Toast.makeText(getActivity(), "Message not posted on " + providerName, Toast.LENGTH_LONG ).show();
        }

        public void onError(SocialAuthError e) {
            // Failures are only logged under the "Social" tag; no toast is shown.
            Log.d("Social", e.getMessage());

        }
    }

}
