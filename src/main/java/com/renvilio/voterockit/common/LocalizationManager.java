/*
 * Parses string tables given as raw bytes and looks up text by key. setInitString reads entries of
 * the form "key" = "value"; with comments allowed, and fills a Spanish, an English or a default
 * map. Lookups return the key itself when no entry exists and an empty string for a null key. The
 * context overloads pick the map from the static multilanguage flag and the saved language
 * preference.
 */
package com.renvilio.voterockit.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class LocalizationManager {

	private Map<String, String> strings_es;
	private Map<String, String> strings_en;
	private Map<String, String> strings_normal;

	/**
	 * Static and overwritten by every setInitString call, so the most recently loaded table
	 * decides how lookups choose a map.
	 */
	public static boolean multilanguage = false;
	public static final String PREFS_NAME = "USER_INF";
	public static final String PREFS_LANG = "SELECT_LANG";
	/**
	 * Created when the class loads, so sharedLM returns this one instance.
	 */
	private static LocalizationManager _localizationManager = new LocalizationManager();

	public static LocalizationManager sharedLM(){

		if (_localizationManager == null){
			_localizationManager = new LocalizationManager();
		}
		return _localizationManager;
	}


	public LocalizationManager(){

		strings_es = new HashMap <String, String> ();
		strings_en = new HashMap <String, String> ();
		strings_normal = new HashMap <String, String> ();
	}

	public void setInitString(byte fileData[], String lang, Boolean multi){

		String stringFromFile = this.getStringFromFileData(fileData);
		multilanguage = multi;
		if (stringFromFile == null){
			return;
		}

		// Drops block comments and line comments, with their leading spaces or tabs, before
		// splitting entries on semicolons.
		stringFromFile = stringFromFile.replaceAll("(/\\*([^*]|[\\r\\n]|(\\*+([^*/]|[\\r\\n])))*\\*+/|[ \\t]*//.*)", ""); // Remove comments

		String[] stringTokens = stringFromFile.split(";");

		for (String tok : stringTokens){

			tok = tok.trim();

			if (tok.length() < 1){
				continue;
			}

			// Only the first two tokens between equals signs are used; an entry without a second
			// token is skipped through the catch.
			StringTokenizer tokenizer = new StringTokenizer(tok, "=");
            String key = null, value = null;

            try{
            	
				key = tokenizer.nextToken();
				value = tokenizer.nextToken();
				
				key = key.trim();
				value = value.trim();
				
				
			}catch(NoSuchElementException e){
				continue;
			}
            

            if (key != null && value != null){

            	// Strips the first and last character, the quotes: "Hello" becomes Hello, so each
            	// key and value needs at least two characters.
            	key = key.substring(1, key.length() - 1); // Remove " "
            	value = value.substring(1, value.length() - 1);
            	// Any language code other than es or en goes to the default map, and a repeated
            	// key replaces the earlier value.
            	if (lang.equals("es")){
            		strings_es.put(key, value);
            	}else if (lang.equals("en")){
            		strings_en.put(key, value);
            	}else{
            		strings_normal.put(key, value);
            	}
            }
		}
	}

	private String getStringFromFileData(byte fileData[]){

		String localizedString = ""; 
        try {
        	localizedString = new String(fileData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		// A byte order mark is removed before parsing, so that it does not join the first key.
		// Accented letters stay in keys and values.
		localizedString = localizedString.replaceAll("\uFEFF", "");
		
		return localizedString;
	}

	public String getLocalizedESString(String key){

		if (key == null){
			return "";
		}



		if (strings_es == null){
			return key;
		}

		String localizedKey = strings_es.get(key);

		if (localizedKey != null){
			return localizedKey;
		}

		return key;
	}

	public String getLocalizedENString(String key){

		if (key == null){
			return "";
		}



		if (strings_en == null){
			return key;
		}

		String localizedKey = strings_en.get(key);

		if (localizedKey != null){
			return localizedKey;
		}

		return key;
	}

	public String getLocalizedString(String key){

		if (key == null){
			return "";
		}


		if (strings_normal == null){
			return key;
		}

		String localizedKey = strings_normal.get(key);

		if (localizedKey != null){
			return localizedKey;
		}

		return key;
	}

	/**
	 * The resource text is the lookup key. With multilanguage on, only a saved es gives Spanish;
	 * any other value, including the empty default, gives English.
	 */
	public String getLocalizedString(Context context, int str){
		String key = context.getResources().getString(str);
		String selectedLanguage = getPreference(context, PREFS_LANG);
		if(multilanguage){
			if(selectedLanguage.equals("es")){
				return getLocalizedESString(key);
			}else{
				return getLocalizedENString(key);
			}
		}else{
			return getLocalizedString(key);
		}
	}

	public String getLocalizedString(Context context, String str){

		String selectedLanguage = getPreference(context, PREFS_LANG);
		if(multilanguage){
			if(selectedLanguage.equals("es")){
				return getLocalizedESString(str);
			}else{
				return getLocalizedENString(str);
			}
		}else{
			return getLocalizedString(str);
		}
	}

	/**
	 * Reads the USER_INF preferences file, not the default one, and returns an empty string when
	 * the key is missing.
	 */
	public static String getPreference(Context con, String key){
		
		SharedPreferences prefs = con.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		
		return prefs.getString(key, "");
	}
}
