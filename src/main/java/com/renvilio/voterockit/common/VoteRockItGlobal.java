/*
 * Static helpers shared by screens: a slot for the current campaign, a one-button alert and a
 * color darkener.
 */
package com.renvilio.voterockit.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.parsemodel.Campaign;

public class VoteRockItGlobal {

	public static Campaign sharedCampaign;

	public static void showSimpleAlert(Context context, String title, String msg ){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setTitle(title);
		builder.setMessage(msg);

		// The button text goes through the localization manager, so it follows the selected
		// language; pressing it cancels the dialog.
		builder.setPositiveButton(
				LocalizationManager.sharedLM().getLocalizedString(context, R.string.Okay),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = builder.create();	
		alertDialog.show();

	}
	
	/**
	 * Scales red, green and blue by 0.7 and keeps alpha; the int casts truncate, so 255, 100, 50
	 * becomes 178, 70, 35.
	 */
	public static int getDarkColor(int color){
 	   double r = Color.red(color) * 0.7;
 	   double g = Color.green(color) * 0.7;
 	   double b = Color.blue(color) * 0.7;
 	   
 	   return Color.argb(Color.alpha(color), (int)r, (int)g, (int)b);
    }
}
