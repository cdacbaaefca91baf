package com.renvilio.voterockit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvilio.voterockit.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Parse pushes (com.parse.push.intent.RECEIVE, data in "com.parse.Data") and hands their
 * title and alert to NotificationUtils, which opens MainActivity.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject data = new JSONObject(intent.getStringExtra("com.parse.Data"));
			Intent resultIntent = new Intent(context, MainActivity.class);
			new NotificationUtils(context).showNotificationMessage(data.optString("title"), data.optString("alert"), resultIntent);
		} catch (JSONException e) {
		}
	}
}
