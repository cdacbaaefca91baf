package com.renvilio.voterockit;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;

/**
 * Launcher. Loads the configuration and the campaign off the main thread, since both loads block,
 * then opens MainActivity and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                Configuration.initialise();
                Campaign.initialise();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }.execute();
    }
}
