package com.renvilio.voterockit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.MapsInitializer;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.common.MsgType;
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
import com.parse.ParseAnalytics;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class MainActivity extends FragmentActivity implements MenuFragment.OnMenuSelectedListener, UserPromptDialog.UserRegisterDialogListner {
    /**
     * Static, so it can be reached without a reference to this activity; onCreate replaces it each
     * time it runs.
     */
    public static SocialAuthAdapter socialAdapter;
    /**
     * Set to this in onCreate and read by shareOnEmail for a localized subject; it points to the
     * most recently created instance.
     */
    public static MainActivity sharedActivity = null;
    /**
     * When non-null, receives as a Message each activity result that is not a successful
     * chat-activity result carrying data; nothing in this class assigns it.
     */
    public static Handler inviteFriendsHandler;
    /**
     * Duration in milliseconds used by both the show slide and the hide slide of the menu overlay.
     */
    static final long MENU_ANIMATION_DURATION = 400;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request codes checked in onActivityResult are 100 for the chat screen and 101 for the
     * channel list.
     */
    private static final int REQUEST_SENDBIRD_CHAT_ACTIVITY = 100;
    private static final int REQUEST_SENDBIRD_CHANNEL_LIST_ACTIVITY = 101;
    private static final int REQUEST_SENDBIRD_MESSAGING_ACTIVITY = 200;
    private static final int REQUEST_SENDBIRD_MESSAGING_CHANNEL_LIST_ACTIVITY = 201;
    private static final int REQUEST_SENDBIRD_USER_LIST_ACTIVITY = 300;
    /**
     * Menu overlay drawn above the fragment container; it may be null when the layout lacks it,
     * and both menu animation methods return early in that case.
     */
    LinearLayout menuLayout;
    /**
     * Initial screen added in onCreate; it stays null when the activity is recreated from saved
     * state, because the fragment manager restores the screens itself.
     */
    GetToKnowFragment getToKnowFragment = null;
    EditText mEditName;
    /**
     * Chat nickname dialog built by ViewDialog, kept as a field so the OK-button listener can
     * dismiss it and read its text field.
     */
    Dialog dialog;
    private boolean mKickflipReady;
    private String mRecordingOutputPath = new File(Environment.getExternalStorageDirectory(), "VoteRockIt/index.m3u8").getAbsolutePath();
    private Object urlFromPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Disables title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request above has to come before setContentView, because features
        // cannot be requested once content is set.
        setContentView(R.layout.activity_main);
        // Records an app-open analytics event for the launching intent without blocking the UI
        // thread.
        ParseAnalytics.trackAppOpenedInBackground(getIntent());

        // Add the initial fragment to the fragment container, unless the restored state already
        // holds the screens
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation savedInstanceState is non-null and the fragment manager puts the
            // previous fragments back, so adding here again would stack a second copy on top.
            if (getToKnowFragment == null && savedInstanceState == null) {
                getToKnowFragment = new GetToKnowFragment();
                // Passes the launching intent's extras through unchanged as the fragment's
                // arguments.
                getToKnowFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, getToKnowFragment).commit();
            }
        }
        // Save a reference to the menu view, this will help with the show/hide animation
        menuLayout = (LinearLayout) findViewById(R.id.linearLayout_menu);

        // Since the menu sits on top of the fragments we need to hide it initially
        if (menuLayout != null)
            menuLayout.setVisibility(View.GONE);
        // Published for static access by other code, such as the localization lookup in
        // shareOnEmail.
        sharedActivity = this;


        // Initializes the Maps SDK so map-related factory classes work before any map view is
        // created.
        MapsInitializer.initialize(this);
        // Each onCreate builds a fresh adapter; its authentication callbacks arrive in
        // ResponseListener.
        socialAdapter = new SocialAuthAdapter(new ResponseListener());
    }

    /**
     * Routes a menu title to a screen. Known titles build one transaction that replaces the
     * container; Live Video and Chat put nothing in the transaction, so it stays empty and gets no
     * back-stack entry; any other title is resolved asynchronously through Page records and
     * returns early, committing its own transaction later from the callback.
     */
    @Override
    public void onMenuSelected(String mtype) {
        // Two near-identical branches follow; only this one, taken when the layout has a fragment
        // container, falls back to a Page lookup for unmatched titles.
        if (findViewById(R.id.fragment_container) != null) {
            // Hide the menu
            onMenuHideClicked(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.fragment_enter, R.anim.fragment_exit,
                    R.anim.fragment_pop_enter, R.anim.fragment_pop_exit
            );

            // Remove the backstack for every navigation
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // Titles are compared case-insensitively against the localized menu strings, so
            // matching follows the current language.
            if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Donate))) {
                transaction.replace(R.id.fragment_container, new DonateFragment());
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Events))) {
                transaction.replace(R.id.fragment_container, new EventFragment());
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Issues))) {
                PostFragment postFragment = new PostFragment();
                // PostFragment takes the menu title as its type; Issues, News and Videos share the
                // class and differ only by this field.
                postFragment.mtype = mtype;
                transaction.replace(R.id.fragment_container, postFragment);
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.News))) {
                PostFragment postFragment = new PostFragment();
                postFragment.mtype = mtype;
                transaction.replace(R.id.fragment_container, postFragment);
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Videos))) {
                PostFragment postFragment = new PostFragment();
                postFragment.mtype = mtype;
                transaction.replace(R.id.fragment_container, postFragment);
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Volunteer))) {
                transaction.replace(R.id.fragment_container, new VolunteerFragment());
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Live_Video))) {
                // Its boolean result is ignored and nothing is added to the transaction.
                handleLaunchingIntent();

            }  else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Chat))) {
                // With no chat nickname yet, a dialog asks for one and its OK button continues to
                // startChannelList; otherwise the channel list opens directly.
                if (User.vrUser().chatnickname == null || User.vrUser().chatnickname.equals("")) {
                    new ViewDialog().showDialog(this, LocalizationManager.sharedLM().getLocalizedString(this,R.string.enter_chatnickname));
                } else {
                    startChannelList();
                }
            } else {
                // Final copy of the title so the anonymous callback below can read it.
                final String type = mtype;
                final WebViewFragment webViewFragment = new WebViewFragment();
                // Runs once the pages arrive; the error argument is not examined, and the url of
                // the first page whose title equals the menu title exactly (case-sensitive, unlike
                // the checks above) is copied into the web view fragment.
                Page.getPages(new Page.PageCallbackInterface() {
                    @Override
                    public void onGetFinished(List<Page> pageList, Error error) {
                        for(Page page : pageList) {
                            if (page.getTitleName().equals(type)) {
                                webViewFragment.url = page.getString("url");
                                break;
                            }
                        }


                        // Internal voterockit:// links open a native fragment instead of the web view
                        String urlStr = webViewFragment.url;
                        if (urlStr.startsWith("voterockit://")) {
                            Integer strLen = 13;
                            String content = urlStr.substring(strLen,urlStr.length());
                            // A name not matched below keeps this plain Fragment, so the container
                            // shows an empty screen.
                            Fragment contentFragment = new Fragment();
                            if (content.equals("Donate"))
                                contentFragment = new DonateFragment();
                            else if (content.equals("Volunteer"))
                                contentFragment = new VolunteerFragment();
                            else if (content.equals("Invite"))
                                contentFragment = new InviteFriendFragment();
                            else if (content.equals("Events"))
                                contentFragment = new EventFragment();
                            else if (content.equals("Neighbors"))
                                contentFragment = new NeighborhoodFragment();
                            else if (content.equals("OfficeVolunteer"))
                                contentFragment = new VolunteerOfficeFragment();
                            else if (content.equals("News")) {
                                // Internal links set the English type names here rather than the
                                // localized menu titles.
                                contentFragment = new PostFragment();
                                ((PostFragment)contentFragment).mtype = "News";
                            }
                            else if (content.equals("Videos")) {
                                contentFragment = new PostFragment();
                                ((PostFragment)contentFragment).mtype = "Videos";
                            }
                            else if (content.equals("Issues")) {
                                contentFragment = new PostFragment();
                                ((PostFragment)contentFragment).mtype = "Issues";
                            }

                            // A new transaction is built inside the callback because the outer one
                            // was abandoned by the early return.
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.fragment_enter, R.anim.fragment_exit,
                                    R.anim.fragment_pop_enter, R.anim.fragment_pop_exit
                            );

                            // Remove the backstack for every navigation
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            transaction.replace(R.id.fragment_container, contentFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.fragment_enter, R.anim.fragment_exit,
                                    R.anim.fragment_pop_enter, R.anim.fragment_pop_exit
                            );

                            // Remove the backstack for every navigation
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            transaction.replace(R.id.fragment_container, webViewFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                });

                // Skips the shared commit below; the callback commits its own transaction once the
                // pages load.
                return;
            }
            // Chat and Live Video change no screen, so they leave no back-stack entry.
            if (!transaction.isEmpty()) transaction.addToBackStack(null);

            // Commit the fragment change and make it into the backstack to support back button
            transaction.commit();
        } else {
            // Hide the menu
            onMenuHideClicked(null);
            // Same dispatch without the Page fallback: an unmatched title leaves the transaction
            // empty, so the commit below adds no back-stack entry and changes no screen.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.fragment_enter, R.anim.fragment_exit,
                    R.anim.fragment_pop_enter, R.anim.fragment_pop_exit
            );

            // Remove the backstack for every navigation
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Donate))) {
                transaction.replace(R.id.fragment_container, new DonateFragment());
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Events))) {
                transaction.replace(R.id.fragment_container, new EventFragment());
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Issues))) {
                PostFragment postFragment = new PostFragment();
                postFragment.mtype = mtype;
                transaction.replace(R.id.fragment_container, postFragment);
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.News))) {
                PostFragment postFragment = new PostFragment();
                postFragment.mtype = mtype;
                transaction.replace(R.id.fragment_container, postFragment);
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Videos))) {
                PostFragment postFragment = new PostFragment();
                postFragment.mtype = mtype;
                transaction.replace(R.id.fragment_container, postFragment);
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Volunteer))) {
                transaction.replace(R.id.fragment_container, new VolunteerFragment());
            } else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Live_Video))) {
                handleLaunchingIntent();

            }  else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(this,R.string.Chat))) {
                if (User.vrUser().chatnickname == null || User.vrUser().chatnickname.equals("")) {
                    new ViewDialog().showDialog(this, LocalizationManager.sharedLM().getLocalizedString(this,R.string.enter_chatnickname));
                } else {
                    startChannelList();
                }
            }


            // Chat and Live Video change no screen, so they leave no back-stack entry.
            if (!transaction.isEmpty()) transaction.addToBackStack(null);

            // Commit the fragment change and make it into the backstack to support back button
            transaction.commit();
        }
    }

    /**
     * The two checks are independent: a channel-list result with data starts the chat whatever its
     * result code, and because it is not a successful chat result it is then also forwarded to
     * inviteFriendsHandler when one is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_SENDBIRD_CHANNEL_LIST_ACTIVITY && data != null) {
            startChat(User.vrUser().chatnickname, data.getStringExtra("channelUrl"));
        }

        // Only a RESULT_OK chat-activity result carrying data reaches startMessaging, with the
        // selected IDs taken from the 'userIds' extra.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SENDBIRD_CHAT_ACTIVITY && data != null) {
            String[] userIds = data.getStringArrayExtra("userIds");
            startMessaging(userIds);
        } else if (inviteFriendsHandler != null) {
            // Forwarded as what=MsgType.onActivityResult with arg1=requestCode, arg2=resultCode
            // and obj=the result Intent, which may be null.
            Message msg = new Message();
            // Example: requestCode 101 with RESULT_CANCELED arrives at the handler as arg1=101 and
            // arg2=0.
            msg.what = MsgType.onActivityResult;
            msg.arg1 = requestCode;
            msg.arg2 = resultCode;
            msg.obj = data;
            inviteFriendsHandler.sendMessage(msg);
        }
    }

    /**
     * Called by UserPromptDialog's OK button: writes name, email and state to the current Parse
     * user, starts a background save without waiting for it, then dismisses the dialog found by
     * its tag.
     */
    @Override
    public void onOkButtonClicked(String name, String email, String state) {
        ParseUser user = ParseUser.getCurrentUser();
        user.put(User.KEY_name, name);
        user.put(User.KEY_email, email);
        user.put(User.KEY_state, state);
        user.saveInBackground();
        ((UserPromptDialog) getSupportFragmentManager().findFragmentByTag(UserPromptDialog.TAG)).dismiss();
    }

    /**
     * The overlay is made visible before animating, since an animation on a GONE view would not be
     * drawn.
     */
    public void onMenuButtonClicked(View view) {
        // Here we show the menu whenever the user clicks the ImageView button

        if (menuLayout == null)
            return;


        // Show the menu
        menuLayout.setVisibility(View.VISIBLE);

        // X moves from one parent width (fully off the right edge) to zero, sliding the menu in
        // from the right while Y stays at 0.
        Animation a = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        a.setInterpolator(new AccelerateInterpolator());
        a.setDuration(MENU_ANIMATION_DURATION);
        menuLayout.startAnimation(a);
    }

    /**
     * Also called with null from onMenuSelected; the view argument is not used.
     */
    public void onMenuHideClicked(View view) {
        // Here we hide the menu whenever the user presses the exit button from the menu

        if (menuLayout == null)
            return;

        // The reverse slide, from 0 to one parent width to the right.
        Animation a = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        a.setInterpolator(new AccelerateInterpolator());
        a.setDuration(MENU_ANIMATION_DURATION);

        // Set the menu to be invisible when the animation completes
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only once the slide ends, so the menu stays visible while it moves out;
                // hiding it earlier would cut the animation short.
                menuLayout.setVisibility(View.GONE);
            }
        });
        menuLayout.startAnimation(a);
    }

    /**
     * Returns to the previous entry; with an empty back stack the pop does nothing.
     */
    public void onBackButtonClicked(View view) {
        // Pop the backstack on click
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Replaces the container's fragment and always records a back-stack entry; with clearTop the
     * existing entries are popped first. The pop and the commit are both queued on the fragment
     * manager and run in order, so the clear happens before the new fragment goes in.
     */
    public void pushFragment(Fragment fragment, boolean clearTop) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (clearTop) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_enter, R.anim.fragment_exit,
                R.anim.fragment_pop_enter, R.anim.fragment_pop_exit
        );
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        fragmentTransaction.addToBackStack(null);



        // Commit the fragment change and make it into the backstack to support back button
        fragmentTransaction.commit();
    }

    /**
     * Shows a link share whose quote is the post title and short description on two lines and
     * whose URL is the configured photo URL, or the Play Store link when that URL is null or
     * empty; if the share dialog cannot show, an error alert appears instead.
     */
    public void shareOnFacebook(Post post) {
        if(ShareDialog.canShow(SharePhotoContent.class)) {
            // Records in the application-wide static that the current share goes to Facebook.
            VoteRockItApplication.sharingType = VoteRockItApplication.SharingType.FACEBOOK;

            String shareOnDefaultLink = post.getString("title") + "\n" + post.getString("shortDescription");

            String toGetPhotoUrl = Configuration.getGetToKnowPhotoUrlString();
            String shareOnFacebookLink = toGetPhotoUrl;
            if (toGetPhotoUrl == null || toGetPhotoUrl.equals("")) {
                shareOnFacebookLink = Configuration.googlePlayLink;
            }
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(shareOnDefaultLink)
                    .setContentUrl(Uri.parse(shareOnFacebookLink))
                    .build();
            ShareDialog dialog = new ShareDialog(this);
            dialog.show(content);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage(LocalizationManager.sharedLM().getLocalizedString(this,R.string.facebook_not_installed));
            // The listener does nothing, so tapping Okay only closes the alert.
            alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alertDialog.show();
        }
    }

    /**
     * Tries a native share target first and otherwise opens the web intent URL. Example: a post
     * titled 'Rally' gives the text 'Rally - via ' followed by the campaign's candidateName.
     */
    public void shareOnTwitter(Post post) {
        String format_string = "%s - via %s";
        String twitter_text = String.format(format_string, post.getString("title"), Campaign.sharedObject().get("candidateName"));
        String twitterUrl = "http://www.twitter.com/intent/tweet?url="+ post.get("link")+ "&text="+twitter_text;
        List<ResolveInfo> matches;

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_SUBJECT, twitter_text);
        // The share body carries the Play Store link, while the formatted text goes in the
        // subject.
        tweetIntent.putExtra(Intent.EXTRA_TEXT, Configuration.googlePlayLink);
        tweetIntent.setType("text/plain");

        PackageManager pm = getPackageManager();
        // Lists only activities that accept ACTION_SEND with text/plain as a default action.
        matches = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY );

        boolean found=false;
        for ( ResolveInfo info : matches ) {
            // A matching entry pins the intent to that exact activity, so no chooser appears.
            if (info.activityInfo.packageName.startsWith("com.twitter.android.composer.ComposerActivity")) {
                tweetIntent.setClassName( info.activityInfo.packageName, info.activityInfo.name );
                found = true;
                break;
            }
        }
        if (found) {
            startActivity(tweetIntent);
        } else {
            // Used when no resolved activity matched: the web intent URL, with the post link and
            // text appended as query values, is opened by whatever handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(twitterUrl));
            startActivity(intent);
        }
    }

    /**
     * Sends an HTML message of the form '<intro> <candidateName> <click text>' followed by an
     * anchor whose target is the store link and whose text is the post title; the user picks the
     * mail app in a chooser.
     */
    public void shareOnEmail(Post post) {
        String messageStr =
                String.format("%s %s %s <a href=\"%s\">%s</a>",
                        LocalizationManager.sharedLM().getLocalizedString(this,R.string.I_saw_a_post_in_the_),
                        Campaign.sharedObject().get("candidateName"),
                        LocalizationManager.sharedLM().getLocalizedString(this,R.string.String_click_link),
                        Configuration.googlePlayLink,
                        post.getString("title"));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        // The subject is localized through the static activity reference rather than through this.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, LocalizationManager.sharedLM().getLocalizedString(MainActivity.sharedActivity,R.string.String_email_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageStr);
        startActivity(Intent.createChooser(sendIntent, "Send Email"));
    }

    /**
     * Same message as the email share, but plain text with the title and store link at the end,
     * and addressed only to WhatsApp.
     */
    public void shareOnWhatsapp(Post post) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String messageStr =
                String.format("%s %s %s %s %s",
                        LocalizationManager.sharedLM().getLocalizedString(this,R.string.I_saw_a_post_in_the_),
                        Campaign.sharedObject().get("candidateName"),
                        LocalizationManager.sharedLM().getLocalizedString(this,R.string.String_click_link),
                        post.getString("title"),
                        Configuration.googlePlayLink);

        sendIntent.setType("text/plain");
        // Restricting the package makes startActivity throw ActivityNotFoundException when
        // WhatsApp is not installed, which the catch below turns into an alert.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageStr);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage(LocalizationManager.sharedLM().getLocalizedString(this,R.string.whatsapp_not_installed));
            alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alertDialog.show();
        }
    }

    /**
     * Starts the Instagram flow: the video URL is read here and the download runs on DownloadTask,
     * so failures during the download are reported later by postInstagram, not by this catch.
     */
    public void shareOnInstagram(Post post) {
        try {
            ParseFile parseFile = post.getParseFile("video");
            final String url = parseFile.getUrl();
            new DownloadTask().execute(url);
        } catch (Exception e) {
            // Any exception while reading the video file URL or starting the task shows this
            // generic alert.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Failed. Please try again.");
            alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alertDialog.show();
        }
    }

    /**
     * Keeps the blocking download off the UI thread: doInBackground fetches the URL and returns
     * the saved path or an empty string, then onPostExecute passes it to postInstagram on the UI
     * thread.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used.
            return getDownloadedFile(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            postInstagram(result);

        }
    }

    /**
     * Blocking call that saves the file under the app's external files 'data' folder and returns
     * its full path, or '' after an IOException. The name joins 'video', a date-based stamp and
     * the URL's extension; for a URL ending in 'clip.mp4' the name ends in '.mp4'.
     */
    private String getDownloadedFile(String file_url) {

        String dateString = new SimpleDateFormat("yymmhh").format(new Date());
        String video_name = "video" + dateString + file_url.substring(file_url.lastIndexOf("."));
        String root = "";
        try {


            // Files go into the app's own external directory under 'data', which is created here
            // if absent.
            root = getExternalFilesDir(null).getAbsolutePath() + File.separator + "data";
            File file = new File(root);
            if (!file.exists()) {
                file.mkdir();

            }
            URL url = new URL(file_url);
            URLConnection conexion = url.openConnection();
            // Gives up connecting after 60,000 ms, which is one minute.
            conexion.setConnectTimeout(1000 * 60);
            conexion.connect();

            // Output stream to write file
            File fileout = new File(file, video_name);

            // Input stream to read file - with 8k buffer. Both streams are closed, even when a
            // read or write fails.
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(fileout)) {

                byte data[] = new byte[1024];
                int count = 0;

                // read returns -1 at end of stream, which ends the loop; each pass writes exactly
                // the bytes just read.
                while ((count = input.read(data)) > 0) {
                    // writing data to file
                    output.write(data, 0, count);
                }
                output.flush();
            }

            // Built from the same root and name as the file written above, so the caller gets that
            // file's path.
            return root + "/" + video_name;


        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Error....", e.toString());
        }
        // The empty string tells postInstagram that the download failed, and it then shows a 'try
        // later' warning.
        return "";
    }

    /**
     * Runs on the UI thread with DownloadTask's result: a null or empty path means the download
     * failed and shows a warning; otherwise the video is shared when Instagram is installed, and a
     * not-found warning appears when it is not.
     */
    private void postInstagram(String file_name) {
        if (file_name == null || file_name.equals("")) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            builder.setMessage("Please try later");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        boolean installed = isPackageInstalled("com.instagram.android");
        if (installed) {
            //Post Instagram
            createInstagramIntent(file_name);
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            builder.setMessage("Instagram App not found");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * The package lookup throws NameNotFoundException for a missing package, which becomes false;
     * the returned info itself is discarded.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * filePath is the path returned by getDownloadedFile.
     */
    private void createInstagramIntent(String filePath) {

        // Create the new Intent using the 'Send' action.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        shareIntent.setType("video/*");

        // Limits the targets to Instagram, so the chooser below offers only that app.
        shareIntent.setPackage("com.instagram.android");

        // Add the URI to the Intent.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        // Broadcast the Intent.
        startActivity(Intent.createChooser(shareIntent, "Share to"));

    }

    /**
     * Hands the post's video URL to any app that views video/mp4; the post is expected to carry a
     * video file.
     */
    public void playPostVideo(Post post) {
        ParseFile parseFile = post.getParseFile("video");
        String url = parseFile.getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        startActivity(intent);
    }

    /**
     * Each argument is optional: a null recipient list, subject or body simply leaves that extra
     * off the intent before the chooser opens.
     */
    public void sendEmail(String[] recipients, String subject, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        if (recipients != null) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        if (subject != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        }
        startActivity(Intent.createChooser(sendIntent, "Send Email"));
    }

    /**
     * Builds the chat-nickname dialog into the activity's dialog field; its button stores the
     * typed text as the chat nickname and opens the channel list.
     */
    public class ViewDialog {

        public void showDialog(Activity activity, String msg){
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.input_dialog);
            // The message text comes from the caller, e.g. the localized enter_chatnickname
            // prompt.
            TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
            text.setText(msg);

            Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
            dialogButton.setText(LocalizationManager.sharedLM().getLocalizedString(MainActivity.this, R.string.dialog_ok));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The dialog's views stay reachable after dismiss, so the text field can still
                    // be read below.
                    dialog.dismiss();
                    mEditName = (EditText) dialog.findViewById(R.id.mEditName);
                    mEditName.setHint(LocalizationManager.sharedLM().getLocalizedString(MainActivity.this, R.string.enter_nickname));

                    // Whatever was typed, including an empty string, becomes the nickname; an
                    // empty one makes the next Chat selection ask again.
                    User.vrUser().chatnickname = mEditName.getText().toString();
                    startChannelList();
                }
            });

            dialog.show();
        }
    }

    /**
     * Receives socialAdapter's login results: on success it posts a promotional status with the
     * store link and reports the outcome through MessageListener, while back and cancel are only
     * logged.
     */
    private final class ResponseListener implements DialogListener {

        @Override
        public void onComplete(Bundle values) {
            // Build the default share message and append the URL which will be shared
            String shareMessage = String.format(
                    "%s %s %s",
                    LocalizationManager.sharedLM().getLocalizedENString("Check out the "),
                    Campaign.sharedObject().get("candidateName"),
                    LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."));
            // The store link uses this app's own package name as its id parameter.
            String shareOnDefaultLink = "http://play.google.com/store/apps/details?id="
                    + MainActivity.this.getApplicationContext().getPackageName();
            // The link is appended directly after the formatted sentence.
            shareMessage += (shareOnDefaultLink);
            Log.d("ShareButton", "Authentication Successful");

            // Get name of provider after authentication
            final String providerName = values.getString("provider");
            Log.d("ShareButton", "Provider Name = " + providerName);
            // Names the provider taken from the 'provider' entry of the result bundle.
            Toast.makeText(getApplicationContext(), providerName + " connected", Toast.LENGTH_LONG).show();
            // Posts the message to the connected provider; the resulting status code comes back
            // through MessageListener.onExecute.
            socialAdapter.updateStatus(shareMessage, new MessageListener(), false);
        }

        @Override
        public void onBack() {
            Log.d("Share-Button", "Dialog Closed by pressing Back Key");

        }

        @Override
        public void onError(SocialAuthError socialAuthError) {

        }

        @Override
        public void onCancel() {
            Log.d("ShareButton", "Authentication Cancelled");
        }
    }

    private final class MessageListener implements SocialAuthListener<Integer> {
        @Override
        public void onExecute(final String providerName, final Integer status) {
            // Treats HTTP 200, 201 and 204 as success, and any other status shows a 'not posted'
            // toast; for example a 403 gives 'Message not posted on ' followed by the provider
            // name.
            if (status == 200 || status == 201 || status == 204)
                Toast.makeText(getApplicationContext(), "Message posted on " + providerName, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getApplicationContext(), "Message not posted on " + providerName, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SocialAuthError e) {
            // Posting errors are only logged.
            Log.d("Social", e.getMessage());
        }
    }

    private void startMessaging(String[] userIds) {

    }


    public void startChat(String userId, String channelUrl) {
    }

    private void startChannelList() {


    }

    private boolean handleLaunchingIntent() {
        return false;
    }

    private void configureNewBroadcast() {
    }

    private void startBroadcastingActivity() {
    }
}
