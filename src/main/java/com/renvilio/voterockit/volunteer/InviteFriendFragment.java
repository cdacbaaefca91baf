/*
 * Lets a volunteer invite people to the campaign app through device contacts (by SMS, or by e-mail
 * when there is no usable number), a Facebook link share, a tweet, or a WhatsApp message. Four tab
 * buttons hold the active mode in their selected flags, and the list click handler, the search
 * handlers and refreshList all branch on those flags rather than on a separate field. Device
 * contacts are read from the ContactsContract provider into contactLists, while
 * filteredContactList and filteredTwitterList are the lists the adapters actually show: a search
 * replaces them with new filtered lists, and clearing the search points them back at the full
 * lists. Social login outcomes arrive as Messages through a handler that onCreate registers on the
 * application and onDestroy clears; a successful login starts an asynchronous contact fetch whose
 * listener fills twitterLists. SMS, e-mail, Facebook and Twitter invites each log an
 * "invitedFriend" analytics event tagged with the platform.
 */
package com.renvilio.voterockit.volunteer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.Email;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.common.MsgType;
import com.renvilio.voterockit.common.MyContact;
import com.renvilio.voterockit.common.Phone;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.User;
import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class InviteFriendFragment extends BaseFragment {

    /**
     * Device contacts that have a non-null display name, in display-name order, as built by
     * getContactList; each load replaces the whole list rather than appending to it.
     */
    ArrayList<MyContact> contactLists = new ArrayList<MyContact>();
    ArrayAdapter<String> adapter = null;
    /**
     * Shared from the application in onCreate; the handler uses it to fetch the social contact
     * list once a login has succeeded.
     */
    SocialAuthAdapter socialAdapter;
    /**
     * Filled only by SocialContactListener for the "twitter" provider, so the Twitter tab lists
     * nothing until such a fetch has finished.
     */
    ArrayList<Contact> twitterLists = new ArrayList<Contact>();
    /**
     * True while a non-empty search is applied on the contacts tab; the click handler uses it to
     * index filteredContactList instead of contactLists, because list positions refer to whichever
     * list is on screen.
     */
    boolean isListFiltered = false;
    /**
     * Created only by the pre-23 contact load in onStart, so each dismissal site checks it for
     * null first.
     */
    ProgressDialog progressDialog;

    Button buttonInviteTabContacts;
    Button buttonInviteTabFacebook;
    Button buttonInviteTabTwitter;
    Button buttonInviteTabWhatsapp;
    ListView listViewInvite;
    EditText inputSearch;

    /**
     * Either the same object as contactLists or a new filtered subset of it. It stays null until
     * the first load, and onStart relies on that null to load only once below API 23.
     */
    ArrayList<MyContact> filteredContactList;
    /**
     * Either the same object as twitterLists or a new filtered subset of it; the Twitter click
     * handler indexes it while the search box holds text.
     */
    ArrayList<Contact> filteredTwitterList;

    ContactListItemAdapter contactListItemAdapter;
    TwitterListItemAdapter twitterListItemAdapter;

    /**
     * Codes passed to refreshList, which uses them to choose the selected tab button and the
     * adapter to install.
     */
    private static final int VIEW_LIST_CONTACTS =0, VIEW_LIST_FACEBOOK =1, VIEW_LIST_TWITTER =2;

    /**
     * MsgType codes posted through VoteRockItApplication.inviteFriendsHandler. onActivityResult
     * does nothing. SocialLoginSucceed starts the async social contact fetch. SocialLoginError and
     * SocialLoginCancel dismiss the progress dialog and show a "Failed" or "Post Canceled" alert.
     * SocialLoginBack only dismisses the dialog. Other codes are ignored.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(MsgType.onActivityResult == msg.what) {

            } else {
                if(MsgType.SocialLoginSucceed == msg.what) {
                    // The result comes back in SocialContactListener, which stores a "twitter"
                    // list, shows it and dismisses any progress dialog.
                    socialAdapter.getContactListAsync(new SocialContactListener());
                } else if(MsgType.SocialLoginError == msg.what) {
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new AlertDialog.Builder(getActivity()).setMessage("Failed").setNegativeButton("Okay", null).show();
                } else if(MsgType.SocialLoginCancel == msg.what) {
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new AlertDialog.Builder(getActivity()).setMessage("Post Canceled").setNegativeButton("Okay", null).show();
                } else if(MsgType.SocialLoginBack == msg.what) {
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
            // Returning false tells Handler the callback did not consume the message, so Handler's
            // own handleMessage also runs, which does nothing for a plain Handler.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged each time onCreate runs, so a re-created fragment logs the view again.
        ParseAnalytics.trackEventInBackground("friendlistViewed");

        // From here on, social login messages posted through the application's handler reach this
        // fragment.
        VoteRockItApplication.inviteFriendsHandler = mHandler;
        socialAdapter = VoteRockItApplication.socialAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Results that arrive after this are dropped, as while no screen has set the handler.
        if (VoteRockItApplication.inviteFriendsHandler == mHandler) {
            VoteRockItApplication.inviteFriendsHandler = null;
        }
    }

    /**
     * Request code echoed back to onRequestPermissionsResult so that its switch can recognise the
     * contacts request.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inviteFragment = inflater.inflate(R.layout.fragment_volunteer_invite, container, false);

        buttonInviteTabContacts = (Button)inviteFragment.findViewById(R.id.buttonInviteTabContacts);
        buttonInviteTabFacebook = (Button)inviteFragment.findViewById(R.id.buttonInviteTabFacebook);
        buttonInviteTabTwitter = (Button)inviteFragment.findViewById(R.id.buttonInviteTabTwitter);
        buttonInviteTabWhatsapp = (Button)inviteFragment.findViewById(R.id.buttonInviteTabWhatsapp);

        buttonInviteTabContacts.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.contacts));
        buttonInviteTabFacebook.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.facebook));
        buttonInviteTabTwitter.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.twitter));
        buttonInviteTabWhatsapp.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.whatsapp));

        // Contacts is the starting tab; later handlers read these selected flags to know which
        // list is in use.
        buttonInviteTabContacts.setSelected(true);
        buttonInviteTabFacebook.setSelected(false);
        buttonInviteTabTwitter.setSelected(false);
        buttonInviteTabWhatsapp.setSelected(false);

        listViewInvite = (ListView)inviteFragment.findViewById(R.id.listViewInvite);
        // filteredContactList may still be null here; the adapter's getCount treats null as empty,
        // so the list starts blank until a load calls refreshList.
        contactListItemAdapter = new ContactListItemAdapter(getActivity(), filteredContactList);
        listViewInvite.setAdapter(contactListItemAdapter);
        listViewInvite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The active tab is read from the buttons' selected flags, and position indexes
                // whichever list that tab currently shows.
                if(buttonInviteTabContacts.isSelected()) {
                    //invite contact by SMS, or by e-mail when there is no phone number
                    if (contactLists != null && contactLists.size() > position)
                    {
                        MyContact contact = isListFiltered ? filteredContactList.get(position) :contactLists.get(position);
                        // Phone numbers are looked up per click because getContactList reads only
                        // ids and names; the provider query runs on the UI thread.
                        contact.setPhones(getphonesfromcontactid(contact.getContactID()));
                        // SMS is chosen only when the first phone entry has a non-empty number.
                        // For example, a contact whose only number is of a type not handled in
                        // getphonesfromcontactid, such as TYPE_ASSISTANT, gets an empty phone list
                        // and falls through to e-mail.
                        if (contact.getPhones() != null && contact.getPhones().size() > 0 && contact.getPhones().get(0).getPhone().length() > 0 )
                        {
                            sendSMS(contact);
                        }
                        else
                        {
                            contact.setEmails(getEmailsFromContactId(contact.getContactID()));
                            // sendMail does nothing for a contact with no e-mail either, so
                            // clicking a contact with neither a usable number nor an address has
                            // no visible effect.
                            sendMail(contact);
                        }

                    }
                } else if(buttonInviteTabFacebook.isSelected()) {
                    //share facebook
                } else if(buttonInviteTabTwitter.isSelected()) {
                    //share twitter
                    if(inputSearch.getText().length() > 0) {
                        if (filteredTwitterList != null && filteredTwitterList.size() > position) {
                            sendTwitterUser(filteredTwitterList.get(position));
                        }

                    } else {
                        if (twitterLists != null && twitterLists.size() > position) {
                            sendTwitterUser(twitterLists.get(position));
                        }

                    }
                } else {
                    //share whatsapp
                }
            }
        });

        inputSearch = (EditText)inviteFragment.findViewById(R.id.inputSearch);
        // The Done action repeats the filtering that afterTextChanged already applies after each
        // edit, so both give the same list for the same text, and the action marks the key press
        // as handled.
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    if(inputSearch.getText().length() != 0) {
                        if (buttonInviteTabContacts.isSelected()) {
                            //load contacts
                            filteredContactList = new ArrayList<>();
                            for (MyContact contact : contactLists) {
                                // Case-insensitive substring match on the display name; for
                                // example the query "an" matches both "Dana" and "ANN". The query
                                // text is read and lowercased again for each contact.
                                if (contact.getDisplayName().toLowerCase().contains(inputSearch.getText().toString().toLowerCase())) {
                                    filteredContactList.add(contact);
                                }
                            }
                            // Set so that item clicks index filteredContactList rather than
                            // contactLists.
                            isListFiltered = true;
                            refreshList(VIEW_LIST_CONTACTS);


                        } else if (buttonInviteTabFacebook.isSelected()) {
                            //share facebook
                        } else if (buttonInviteTabTwitter.isSelected()) {
                            //share twitter
                            filteredTwitterList = new ArrayList<>();
                            for (Contact contact : twitterLists) {
                                if (contact.getDisplayName().toLowerCase().contains(inputSearch.getText().toString().toLowerCase())) {
                                    filteredTwitterList.add(contact);
                                }
                            }
                            refreshList(VIEW_LIST_TWITTER);

                        }

                    } else {
                        isListFiltered = false;
                        if(buttonInviteTabContacts.isSelected()) {
                            //load contacts
                            filteredContactList = contactLists;
                            refreshList(VIEW_LIST_CONTACTS);
                        } else if(buttonInviteTabFacebook.isSelected()) {
                            //share facebook
                        } else if(buttonInviteTabTwitter.isSelected()) {
                            //share twitter
                            filteredTwitterList = twitterLists;
                            refreshList(VIEW_LIST_TWITTER);
                        }
                    }
                    // Only IME_ACTION_DONE is consumed; other editor actions keep their default
                    // handling.
                    handled = true;
                }
                return handled;            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the setText("") calls in the tab handlers, so
                // clearing the box on a tab switch also resets that tab's list.
                if(inputSearch.getText().length() != 0) {
                    if (buttonInviteTabContacts.isSelected()) {
                        //load contacts
                        filteredContactList = new ArrayList<>();
                        // A new list is built on each keystroke, so the adapter installed by
                        // refreshList never sees a list being changed in place.
                        for (MyContact contact : contactLists) {
                            if (contact.getDisplayName().toLowerCase().contains(inputSearch.getText().toString().toLowerCase())) {
                                filteredContactList.add(contact);
                            }
                        }
                        isListFiltered = true;
                        refreshList(VIEW_LIST_CONTACTS);


                    } else if (buttonInviteTabFacebook.isSelected()) {
                        //share facebook
                    } else if (buttonInviteTabTwitter.isSelected()) {
                        //share twitter
                        filteredTwitterList = new ArrayList<>();
                        for (Contact contact : twitterLists) {
                            if (contact.getDisplayName().toLowerCase().contains(inputSearch.getText().toString().toLowerCase())) {
                                filteredTwitterList.add(contact);
                            }
                        }
                        refreshList(VIEW_LIST_TWITTER);

                    }

                } else {
                    // Clearing the search makes the displayed lists the full lists themselves, not
                    // copies.
                    isListFiltered = false;
                    if(buttonInviteTabContacts.isSelected()) {
                        //load contacts
                        filteredContactList = contactLists;
                        refreshList(VIEW_LIST_CONTACTS);
                    } else if(buttonInviteTabFacebook.isSelected()) {
                        //share facebook
                    } else if(buttonInviteTabTwitter.isSelected()) {
                        //share twitter
                        filteredTwitterList = twitterLists;
                        refreshList(VIEW_LIST_TWITTER);
                    }
                }
            }
        });

        buttonInviteTabContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonInviteTabContacts.setSelected(true);
                buttonInviteTabFacebook.setSelected(false);
                buttonInviteTabTwitter.setSelected(false);
                buttonInviteTabWhatsapp.setSelected(false);

                // Clearing the box first runs the text watcher, which resets isListFiltered, so
                // later clicks index contactLists.
                inputSearch.setText("");
                //load contacts
                filteredContactList = contactLists;
                refreshList(VIEW_LIST_CONTACTS);

            }
        });

        buttonInviteTabFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No list exists for Facebook; selecting it opens the share dialog straight away,
                // and the list keeps whatever adapter it had.
                buttonInviteTabContacts.setSelected(false);
                buttonInviteTabFacebook.setSelected(true);
                buttonInviteTabTwitter.setSelected(false);
                buttonInviteTabWhatsapp.setSelected(false);
                //share facebook
                openFBMessenger();
                Log.d("FB:", "Clicked");
            }
        });

        buttonInviteTabTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonInviteTabContacts.setSelected(false);
                buttonInviteTabFacebook.setSelected(false);
                buttonInviteTabTwitter.setSelected(true);
                buttonInviteTabWhatsapp.setSelected(false);
                // Clearing the box runs the text watcher, which installs the Twitter adapter over
                // the full twitterLists.
                inputSearch.setText("");
                //share twitter
                filteredTwitterList = twitterLists;
                // This opens a tweet with no addressee; the list is filled only when a social
                // login message later leads to a contact fetch.
                getTwitterList();
            }
        });

        buttonInviteTabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshList never changes the WhatsApp button, so it stays selected until
                // another tab's click handler clears it.
                buttonInviteTabContacts.setSelected(false);
                buttonInviteTabFacebook.setSelected(false);
                buttonInviteTabTwitter.setSelected(false);
                buttonInviteTabWhatsapp.setSelected(true);
                //share whatsapp

                String url = Configuration.googlePlayLink;
                // Six %s slots; when showInviteCode is false the last two are empty strings, so
                // the text is "<check-out text> <candidate name> <app text> <link>" followed by
                // two spaces.
                String message = String.format("%s %s %s %s %s %s", LocalizationManager.sharedLM().getLocalizedENString("Check out the "), Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."), url, Configuration.showInviteCode?"Use Invite Code:":"", Configuration.showInviteCode?User.vrUser().inviteCode:"");

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Naming the package limits the send to that one app, so when it is missing
                // startActivity throws ActivityNotFoundException instead of showing a chooser.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                    startActivity(sendIntent);
                } catch( ActivityNotFoundException e ) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("WhatsApp is not installed on this device.");
                    // The empty listener makes the button only close the alert.
                    alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        return inviteFragment;
    }

    /**
     * A new adapter is built on each call instead of notifying the old one, because searches
     * produce new list objects and an adapter keeps the list reference it was given.
     * VIEW_LIST_FACEBOOK changes only the button flags, and the WhatsApp button is never touched
     * here.
     */
    void refreshList(int listType) {
        buttonInviteTabContacts.setSelected(listType == VIEW_LIST_CONTACTS);
        buttonInviteTabFacebook.setSelected(listType == VIEW_LIST_FACEBOOK);
        buttonInviteTabTwitter.setSelected(listType == VIEW_LIST_TWITTER);

        switch (listType) {
            case VIEW_LIST_CONTACTS:
                contactListItemAdapter = new ContactListItemAdapter(getActivity(), filteredContactList);
                listViewInvite.setAdapter(contactListItemAdapter);

                break;
            case VIEW_LIST_FACEBOOK:

                break;
            case VIEW_LIST_TWITTER:
                twitterListItemAdapter = new TwitterListItemAdapter(getActivity(), filteredTwitterList);
                listViewInvite.setAdapter(twitterListItemAdapter);

                break;
            default:
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On API 23 and above the request is made on each onStart; when the permission is already
        // held the system answers without a prompt, so contacts are reloaded in
        // onRequestPermissionsResult on each start.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            // Below API 23 the permission is granted at install time; the load runs only while the
            // contacts tab is selected and no list has been loaded yet.
            if ( buttonInviteTabContacts.isSelected() && filteredContactList == null ) {
                //reads contacts
                progressDialog = ProgressDialog.show(getActivity(), "", "Loading contacts...", true);
                // The provider queries run on this worker thread; only the list assignment and the
                // adapter change are posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        contactLists = getContactList();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                filteredContactList = contactLists;
                                refreshList( VIEW_LIST_CONTACTS );
                            }
                        });
                    }}
                ).start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // An empty grantResults means the request was interrupted. Like a denial, it
                // leaves the lists untouched, so the contacts tab stays as it was.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactLists = getContactList();
                    filteredContactList = contactLists;
                    refreshList( VIEW_LIST_CONTACTS );
                }
                break;
            }
        }
    }

    /**
     * Opens the messaging app with the recipient and text filled in rather than sending the
     * message; the click handler calls it only when the first phone entry holds a number. The
     * event is logged once the activity starts, not when a message is sent.
     */
    protected void sendSMS(MyContact contact)
    {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        String url = Configuration.googlePlayLink;
        // The invite-code text begins with a space, so with showInviteCode true the link, two
        // spaces, "Use Invite Code:", a space and the code follow one another.
        String message = String.format("%s %s %s %s %s %s", LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Im_inviting_you), Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.app_in_the_AppStore), url, Configuration.showInviteCode?" Use Invite Code:":"",Configuration.showInviteCode?User.vrUser().inviteCode:"");
        // setType on the next line clears the data URI set here, so the recipient reaches the
        // messaging app only through the "address" extra.
        sendIntent.setData(Uri.parse("smsto:"));
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address"  , contact.getPhones().get(0).getPhone());
        sendIntent.putExtra("sms_body", message);
        try {
            startActivity(sendIntent);

            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("platform", "SMS");
            ParseAnalytics.trackEventInBackground("invitedFriend", dimensions);
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "SMS failed, please try again later.",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Does nothing for a contact with no e-mail. Each of the contact's addresses goes into
     * EXTRA_EMAIL, so one message is addressed to all of them; for example, two addresses give a
     * two-element array.
     */
    protected void sendMail(MyContact contact)
    {
        if(contact.getEmails() != null && contact.getEmails().size() > 0)
        {
            String url = Configuration.googlePlayLink;
            // The body is HTML with the store link as both the href and the link text, matching
            // the text/html type set below.
            String message = String.format("%s %s %s <a href=\"%s\">%s</a>. %s %s", LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Im_inviting_you), Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.app_in_the_AppStore), url, url, Configuration.showInviteCode?" Use Invite Code:":"",Configuration.showInviteCode?User.vrUser().inviteCode:"");
            String[] to = new String[contact.getEmails().size()];
            for(int i = 0; i < contact.getEmails().size(); i++)
            {
                to[i] = contact.getEmails().get(i).getEmail();
            }
            // "%s%s%s" adds no separators, so any spaces must come from the localized strings
            // themselves.
            String subject = String.format("%s%s%s", LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Checkout_the_), Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string._app));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);

            try {
                // The chooser lets the user pick an e-mail client; the event is logged once the
                // chooser opens, whether or not a mail is sent.
                startActivity(Intent.createChooser(intent, "Send Email"));

                Map<String, String> dimensions = new HashMap<>();
                dimensions.put("platform", "Email");
                ParseAnalytics.trackEventInBackground("invitedFriend", dimensions);
            }
            catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns each address stored for the contact id, every one labelled "home" whatever its type
     * in the provider; the cursor is closed once the loop ends.
     */
    private ArrayList<Email> getEmailsFromContactId(int contactId)
    {
        Context  c= getActivity();
        String mySearch = Integer.toString(contactId);
        Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{mySearch}, null);
        ArrayList<Email> emails = new ArrayList<Email>();
        while (cursor.moveToNext()) {
            String addr = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Email.ADDRESS));
            Email email = new Email("home", addr);

            emails.add(email);
        }
        cursor.close();

        return emails;
    }

    /**
     * Labels each number from its provider TYPE, and TYPE_CUSTOM takes the user's LABEL text;
     * numbers of any other type are left out. Entries follow cursor order, and the click handler
     * uses only the first.
     */
    private ArrayList<Phone> getphonesfromcontactid(int contactid){
        Context context = getActivity();
        ArrayList<Phone> phones = new ArrayList<Phone>();
        String mySearch = Integer.toString(contactid);
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{mySearch}, null);


        //Get phone numbers:
        if (c.moveToFirst()) {
            do {
                String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                int type = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String labelname = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                Phone phone;
                switch (type){
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        phone = new Phone("home", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        phone = new Phone("work", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                        phone = new Phone("home fax", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                        phone = new Phone("work fax", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                        phone = new Phone("other", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        phone = new Phone("mobile", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                        phone = new Phone("pager", number);
                        phones.add(phone);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                        phone = new Phone(labelname, number);
                        phones.add(phone);
                        break;
                }
            } while (c.moveToNext());
        }

        c.close();
        return phones;
    }

    /**
     * Reads the id and display name of every contact, then runs one more Data query per contact
     * for the given, family and middle names. The display name column is used only to build that
     * query and is not stored on the contact, which is kept only if MyContact reports a non-null
     * display name once the name parts are set.
     */
    ArrayList<MyContact> getContactList() {
        Context  c= getActivity();
        ArrayList<MyContact> contactList = new ArrayList<>();

        String[] projection    = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.LOOKUP_KEY
        };
        // Every contact is read, by ascending display name.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                projection,    // Which columns to return.
                null,        // Columns for the "where" clause.
                null,    // Values for the "where" clause.
                "display_name ASC");
        // Order-by clause (ascending by name)
        while (cursor.moveToNext()) {
            // The contact id is also the key that getphonesfromcontactid and
            // getEmailsFromContactId later query by.
            final int pID = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            MyContact contact = new MyContact();
            contact.setContactID(pID);
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

            // Get the structured name parts.
            String[] nameprojection = { StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME };
            // Selects this contact's Data rows whose StructuredName.DISPLAY_NAME column matches
            // the display name; apostrophes are removed from the value so it can sit inside the
            // single-quoted literal.
            String selection = ContactsContract.Data.CONTACT_ID +" = "+ pID +" AND "+ ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME.replace("'","") +" like \'"+ (displayName != null ? displayName.replace("'","") : "") +"\'";


            // The LIMIT is passed inside the sort argument, ordering by data3, which is
            // StructuredName.FAMILY_NAME; only the first row found is read below.
            Cursor nameCur = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI, nameprojection, selection, null, " data3 ASC " + " LIMIT 5");

            if (nameCur.moveToFirst()) {

                contact.setFirstName(nameCur.getString(nameCur.getColumnIndex(StructuredName.GIVEN_NAME)));
                contact.setLastName(nameCur.getString(nameCur.getColumnIndexOrThrow(StructuredName.FAMILY_NAME )));
                contact.setMiddleName(nameCur.getString(nameCur.getColumnIndex(StructuredName.MIDDLE_NAME)));

            }

            nameCur.close();
            if(contact.getDisplayName() != null) {
                contactList.add(contact);
            }
        }

        cursor.close();

        // Closes the loading dialog that the pre-23 path in onStart opens before this method
        // starts.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        return contactList;
    }

    /**
     * Shares the store or photo link with the invite text as its quote through the Facebook SDK
     * share dialog; the link falls back to the store link when the photo URL is null or empty. The
     * event is logged once the dialog is shown, not when a post is made.
     */
    protected void openFBMessenger(){
        // The app name comes first on its own line, followed by the same invite text used for
        // WhatsApp.
        String textToShare = String.format("%s\n %s %s %s %s %s", LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.app_name),LocalizationManager.sharedLM().getLocalizedENString("Check out the "), Campaign.sharedObject().get("candidateName"), LocalizationManager.sharedLM().getLocalizedENString("app for Android. News, updates, share and volunteer to help the campaign."), Configuration.showInviteCode?" Use Invite Code:":"",Configuration.showInviteCode?User.vrUser().inviteCode:"");
        String contentURL = Configuration.getGetToKnowPhotoUrlString();
        if(contentURL==null || contentURL.equals(""))
            contentURL = Configuration.googlePlayLink;

        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // Set before the dialog opens, so the application's shared sharingType already reads
            // FACEBOOK while the dialog is up.
            VoteRockItApplication.sharingType = VoteRockItApplication.SharingType.FACEBOOK;
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(textToShare)
                    .setContentUrl(Uri.parse(contentURL))
                    .build();

            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);

            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("platform", "Facebook");
            ParseAnalytics.trackEventInBackground("invitedFriend", dimensions);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Facebook is not installed on this device.");
            alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }


    /**
     * Receives the result of the fetch that the handler starts after a successful login. A
     * "twitter" result replaces twitterLists and switches the list to the Twitter tab, even when
     * another tab is selected; any other provider only closes the dialog.
     */
    private final class SocialContactListener implements SocialAuthListener<List<Contact>> {

        /* (non-Javadoc)
         * @see org.brickred.socialauth.android.SocialAuthListener#onExecute(java.lang.String, java.lang.Object)
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onExecute(String provider, List<Contact> contactsList) {
            if(!provider.equals("facebook") && provider.equals("twitter")) {
                // Both fields point at the same new list, so the Twitter tab first shows it
                // unfiltered.
                twitterLists = (ArrayList<Contact>)contactsList;
                filteredTwitterList = twitterLists;
                refreshList(VIEW_LIST_TWITTER);
            }

            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        /* (non-Javadoc)
         * @see org.brickred.socialauth.android.SocialAuthListener#onError(org.brickred.socialauth.android.SocialAuthError)
         */
        @Override
        public void onError(SocialAuthError e) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds "@<name> <invite text>" with the store link sent separately. A null contact gives an
     * empty name, so the message starts with "@ ". The event is logged on both paths, right after
     * the activity starts.
     */
    protected void sendTwitterUser(Contact contact) {
        String name = contact == null? "":contact.getDisplayName();
        String message = String.format("@%s %s %s %s %s %s", name, LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.You_been_invited_), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.app_name), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string._app), Configuration.showInviteCode?" Use Invite Code:":"",Configuration.showInviteCode?User.vrUser().inviteCode:"");
        String url = Configuration.googlePlayLink;
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        // The invite text goes in EXTRA_SUBJECT and the link in EXTRA_TEXT.
        tweetIntent.putExtra(Intent.EXTRA_SUBJECT, message);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, url);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getActivity().getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList){
            // When a matching activity is found, the intent names it explicitly so that no chooser
            // appears.
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android.composer.ComposerActivity")){
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            startActivity(tweetIntent);
        }else{
            // Fallback: opens the tweet web intent in a browser, with the link and the message
            // added as the url and text query parameters.
            String tweetUrl = "http://www.twitter.com/intent/tweet?url=" + url + "&text=" + message;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tweetUrl));
            startActivity(intent);
        }

        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("platform", "Twitter");
        ParseAnalytics.trackEventInBackground("invitedFriend", dimensions);
    }

    /**
     * Starts an invite tweet with no addressee and does not fetch any contacts.
     */
    private void getTwitterList() {
        sendTwitterUser(null);
    }

    /**
     * Wraps the list reference it is given, so a later refreshList has to install a new adapter to
     * show a different list. getView inflates a new row on each call, ignoring convertView, and
     * getItemId returns 0 for every row.
     */
    private class ContactListItemAdapter extends BaseAdapter {
        private final Context context;
        private final List<MyContact> items;

        public ContactListItemAdapter(Context context, List<MyContact> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list, as before the first load, counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = null;
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listItemRowView = inflater.inflate(R.layout.listitem_volunteer, null);
            name = items.get(position).getDisplayName();

            TextView textView = (TextView)listItemRowView.findViewById(R.id.textviewVolunteerCell);
            textView.setText(name);
            // A fixed colour, not taken from the theme.
            textView.setTextColor(Color.parseColor("#2c2c2c"));
            return listItemRowView;
        }
    }

    /**
     * Shows social Contact entries by display name in the same row layout and colour as
     * ContactListItemAdapter; it inflates a new row on each call, and a null list counts as empty.
     */
    private class TwitterListItemAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<Contact> items;

        public TwitterListItemAdapter(Context context, ArrayList<Contact> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = null;
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listItemRowView = inflater.inflate(R.layout.listitem_volunteer, null);
            name = items.get(position).getDisplayName();

            TextView textView = (TextView)listItemRowView.findViewById(R.id.textviewVolunteerCell);
            textView.setText(name);
            textView.setTextColor(Color.parseColor("#2c2c2c"));
            return listItemRowView;
        }
    }
}
