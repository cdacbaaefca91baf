/*
 * Wraps the default shared preferences to keep two flags, whether the first launch has happened
 * and whether the app is registered. Each flag reads false until set, and each setter writes with
 * commit, so the value is stored before the call returns.
 */
package com.renvilio.voterockit.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Local preferences.
 */
public class LocalPreferences {
	
	private Context context = null;
	private SharedPreferences prefs = null;
	
	/**
	 * Keys carry the package prefix, keeping them apart from other entries in the shared default
	 * file.
	 */
	private static final String INITIAL_APP_LAUNCHED = "com.renvilio.voterockit.initial_app_launched";
	private static final String APP_REGISTERED = "com.renvilio.voterockit.app_registered";
	
	//-----------------------------------------------------------------------------------------------
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public LocalPreferences(Context context) {
		
		super();
		
		this.context = context;
		
		// Fetched once; all getters and setters work on this object.
		prefs = PreferenceManager.getDefaultSharedPreferences( this.context );
	}
	
	//-----------------------------------------------------------------------------------------------
	
	//=================================================================================================
	//	Initial app launched
	
	/**
	 * Is initial app launched.
	 * 
	 * @return
	 */
	public boolean isInitialAppLaunched() {
		
		return (prefs.getBoolean( INITIAL_APP_LAUNCHED, false ));
	}
	
	/**
	 * Set initial app launched.
	 * 
	 * @param value
	 */
	public void setInitialAppLaunched(boolean value) {
		
		// commit blocks the calling thread until the write completes.
		prefs.edit().putBoolean( INITIAL_APP_LAUNCHED, value ).commit();
	}
	
	//-----------------------------------------------------------------------------------------------
	
	//=================================================================================================
	//	Registration status
	
	/**
	 * Is app registered.
	 * 
	 * @return
	 */
	public boolean isAppRegistered() {
		
		return (prefs.getBoolean( APP_REGISTERED, false ));
	}
	
	/**
	 * Set app registered.
	 * 
	 * @param value
	 */
	public void setAppRegistered(boolean value) {
		
		prefs.edit().putBoolean( APP_REGISTERED, value ).commit();
	}
}
