/*
 * Sets up process-wide services when the application starts: it stores itself as a static
 * singleton, registers the Parse model classes, initializes Parse, Facebook and Twitter, saves the
 * installation, and logs in an anonymous user whose id names a push channel. Static fields hold
 * state shared with screens: the social auth adapter, a bitmap, the volunteer and invite-friends
 * handlers and the current sharing type. The social auth listener reads sharingType to choose
 * which handler receives each login result as a MsgType message, so a screen must set sharingType
 * and its handler before it starts a login.
 */
package com.renvilio.voterockit;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.renvilio.voterockit.common.MsgType;
import com.renvilio.voterockit.parsemodel.AnalyticsPerDay;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Donation;
import com.renvilio.voterockit.parsemodel.Event;
import com.renvilio.voterockit.parsemodel.Neighbor;
import com.renvilio.voterockit.parsemodel.Page;
import com.renvilio.voterockit.parsemodel.Post;
import com.renvilio.voterockit.parsemodel.User;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class VoteRockItApplication extends Application {

	private static String TAG = VoteRockItApplication.class.getSimpleName();

	/**
	 * Assigned at the start of onCreate, so getInstance and getContext return null before the
	 * application object is created.
	 */
	private static VoteRockItApplication instance;

	public static VoteRockItApplication getInstance() {
		return instance;
	}

	/**
	 * @return Application's context.
	 */
	public static Context getContext() {
		// The application object is itself a Context and lives as long as the process, so it can
		// be held statically, unlike an activity.
		return getInstance();
	}

	@Override
	public void onCreate() {
		// Set before anything else because later steps, such as the installation update, already
		// call getContext.
		instance = this;
		super.onCreate();
		MultiDex.install(this);

		Fabric.with(this, new Crashlytics());

		// Installs an empty VM policy, so file:// URI exposure is not reported
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();


		// Registered ahead of Parse.initialize, as the Parse SDK expects, so fetched objects come
		// back as these model classes.
		ParseObject.registerSubclass(AnalyticsPerDay.class);
		ParseObject.registerSubclass(Campaign.class);
		ParseObject.registerSubclass(Donation.class);
		ParseObject.registerSubclass(Event.class);
		ParseObject.registerSubclass(Neighbor.class);
		ParseObject.registerSubclass(Post.class);
		ParseObject.registerSubclass(User.class);
		ParseObject.registerSubclass(Configuration.class);
		ParseObject.registerSubclass(Page.class);

		// The local datastore must be enabled before initialize; the app id, client key and server
		// address all come from string resources.
		Parse.enableLocalDatastore(this);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getResources().getString(R.string.parseAppId))
				.clientKey(getResources().getString(R.string.parseClientKey))
				.server(getResources().getString(R.string.parseServerUrl))
				.build()
		);

		// With automatic users on, the current user is an unsaved anonymous user rather than null
		// when nobody has logged in.
		ParseUser.enableAutomaticUser();

		ParseFacebookUtils.initialize( this );
		ParseTwitterUtils.initialize(getResources().getString(R.string.twitterConsumerKey), getResources().getString(R.string.twitterConsumerSecret));

		// Tags this installation with the app id under the applicationId column, then saves it in
		// the background without waiting for the result.
		ParseInstallation.getCurrentInstallation().put(VoteRockItApplication.KEY_voterockitAppId, getContext().getResources().getString(R.string.voterockitAppId));
		ParseInstallation.getCurrentInstallation().saveInBackground();
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		// New objects get an empty ACL, and the true flag adds read and write access for whichever
		// user is current.
		ParseACL.setDefaultACL(new ParseACL(), true);

		ParseAnonymousUtils.logIn(new LogInCallback() {

			@Override
			public void done(ParseUser user, ParseException e) {

				// No user when the anonymous login failed
				if (user == null) {
					return;
				}
				String userId = user.getObjectId();
				Log.d("parse push ::: ", "User_" + userId);
				// The channel name joins a prefix and the object id, so id abc123 gives channel
				// User_abc123, letting pushes reach one user.
				ParsePush.subscribeInBackground("User_" + userId, null);
			}
		});		

		try {
			// Logs a Base64 digest of each signing certificate of the package named in resources,
			// the key hash Facebook login setup uses; lookup or digest failures only skip the
			// logging.
			PackageInfo info = getPackageManager().getPackageInfo(
					getResources().getString(R.string.applicationPackageName),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		// Created last and stored statically, so every screen reaches this one adapter through the
		// class.
		socialAdapter = new SocialAuthAdapter(new ResponseListener());		
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can already load during startup.
		MultiDex.install(this);
	}

	//-----------------------------------------------------------------------------------------------

	public static SocialAuthAdapter socialAdapter;
	public static Bitmap bitmap;
	public static Handler volunteerHandler, inviteFriendsHandler;
	/**
	 * FACEBOOK sends results to volunteerHandler; any other value, null included, sends them to
	 * inviteFriendsHandler.
	 */
	public static SharingType sharingType;

	public final static String KEY_voterockitAppId = "applicationId";

	public final static String KEY_channels = "channels";

	public static enum SharingType {
		FACEBOOK,
		TWITTER};

	String providerName;
	ParseUser pUser;
	AlertDialog dialog;
	/**
	 * Each callback posts one message whose what is a MsgType code; nothing is sent when the
	 * chosen handler is null.
	 */
	private final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			if (sharingType == SharingType.FACEBOOK) {
				if (volunteerHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginSucceed;
					volunteerHandler.sendMessage(msg);
				}				
			} else {
				if (inviteFriendsHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginSucceed;
					inviteFriendsHandler.sendMessage(msg);
				}				
			}

		}

		public void onError(SocialAuthError error) {
			if (sharingType == SharingType.FACEBOOK) {
				if (volunteerHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginError;
					volunteerHandler.sendMessage(msg);
				}				
			} else {
				if (inviteFriendsHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginError;
					inviteFriendsHandler.sendMessage(msg);
				}				
			}

			// The message carries only the code, so error details reach the log alone.
			error.printStackTrace();
		}

		public void onCancel() {
			if (sharingType == SharingType.FACEBOOK) {
				if (volunteerHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginCancel;
					volunteerHandler.sendMessage(msg);
				}				
			} else {
				if (inviteFriendsHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginCancel;
					inviteFriendsHandler.sendMessage(msg);
				}				
			}
		}

		public void onBack() {
			if (sharingType == SharingType.FACEBOOK) {
				if (volunteerHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginBack;
					volunteerHandler.sendMessage(msg);
				}				
			} else {
				if (inviteFriendsHandler != null) {
					Message msg = new Message();
					msg.what = MsgType.SocialLoginBack;
					inviteFriendsHandler.sendMessage(msg);
				}				
			}
		}
	}
}
