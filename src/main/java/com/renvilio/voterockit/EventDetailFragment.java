/*
 * Fills a detail screen for one Event. onCreateView binds the views once and sets the localized
 * info heading and highlight color. onStart, which runs after it, writes the date, title, address,
 * time and description and starts a task for the photo. The task is kept in taskPhotoLoader so
 * onStop can cancel it, and the task clears that field when it finishes.
 */
package com.renvilio.voterockit;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the details of one Event. The caller must set event before the fragment starts; while it
 * is null, the views keep their layout defaults. It is kept in the saved state, so a recreated
 * fragment shows the same Event.
 */
public class EventDetailFragment extends BaseFragment {
    ImageView imageviewEventDetailPhoto;
    public Event event = null;
    TextView textviewEventDetailInfo;
    TextView textviewEventDetailInfoTitle;
    TextView textviewEventDetailLocation;
    TextView textviewEventDetailTime;
    TextView textviewEventDetailTitle;
    TextView textviewTitle;
    /**
     * Set in onStart and cleared in onPostExecute, which a cancelled AsyncTask skips, so after
     * onStop it can still refer to the cancelled task.
     */
    AsyncTask<Void, Void, Object> taskPhotoLoader = null;

    // Sets the event photo on the UI thread via a progress update.
    class EventPhotoLoader extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            taskPhotoLoader = null;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // doInBackground does no work itself; publishProgress makes onProgressUpdate run on
            // the UI thread, which is where getEventImage is called and the bitmap set.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Reads the event field at the time of the update, so it shows the photo of whatever
            // Event the fragment holds then.
            imageviewEventDetailPhoto.setImageBitmap(event.getEventImage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_detail, container, false);
        this.imageviewEventDetailPhoto = (ImageView) v.findViewById(R.id.imageviewEventDetailPhoto);
        this.textviewTitle = (TextView) v.findViewById(R.id.textviewTitle);
        this.textviewEventDetailTitle = (TextView) v.findViewById(R.id.textviewEventDetailTitle);
        this.textviewEventDetailLocation = (TextView) v.findViewById(R.id.textviewEventDetailLocation);
        this.textviewEventDetailTime = (TextView) v.findViewById(R.id.textviewEventDetailTime);
        this.textviewEventDetailInfo = (TextView) v.findViewById(R.id.textviewEventDetailInfo);
        this.textviewEventDetailInfoTitle = (TextView) v.findViewById(R.id.textviewEventInfoTitle);
        this.textviewEventDetailInfoTitle.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.event_info));
        LinearLayout linearlayoutTitle = (LinearLayout) v.findViewById(R.id.linearlayoutTitle);
        linearlayoutTitle.setBackgroundColor(Configuration.getHighlightColor());
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.taskPhotoLoader != null) {
            this.taskPhotoLoader.cancel(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the Event saved under the key "event"; when a bundle exists, this replaces
            // any value the caller set before onCreate.
            this.event = savedInstanceState.getParcelable("event");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Event must be Parcelable for this; a null event is saved as null and restored as null.
        outState.putParcelable("event", this.event);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.event != null) {
            this.taskPhotoLoader = new EventPhotoLoader().execute();
            // startDate is cast to Date, so it must be stored as a date; the same value feeds both
            // formats below.
            Date startDate = (Date) this.event.get("startDate");
            // "MMMM dd" with Locale.US gives the full English month and a two-digit day, e.g.
            // "March 05".
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd", Locale.US);
            this.textviewTitle.setText(sdf1.format(startDate));
            this.textviewEventDetailTitle.setText(this.event.getString("title"));
            this.textviewEventDetailLocation.setText(this.event.getString("eventAddress"));
            // "hh:mm a" uses a 12-hour clock, so 14:30 shows as "At 02:30 PM".
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.US);
            this.textviewEventDetailTime.setText(String.format("At %s", sdf2.format(startDate)));
            this.textviewEventDetailInfo.setText(this.event.getString("eventDescription"));
        }
    }
}
