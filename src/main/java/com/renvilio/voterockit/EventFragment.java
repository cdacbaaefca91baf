/*
 * Lists the active events with a colored date badge per row and opens a detail screen when a row
 * is tapped. onStart hands this fragment to Event.getActiveEvents as its callback and at once sets
 * an adapter over the static cachedListEvent, which shows a single loading row while no list is
 * stored. onGetFinished stores the list in that static field and replaces the adapter, so later
 * fragments start from the last list instead of the loading row. A tap passes the adapter's item
 * to goEventDetail, which pushes an EventDetailFragment holding that Event.
 */
package com.renvilio.voterockit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Event;
import com.parse.ParseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventFragment extends BaseFragment implements Event.EventCallbackInterface {
    /**
     * Static, so it outlives this fragment and is shared by all its instances; while it is null,
     * the adapter shows the loading row.
     */
    static List<Event> cachedListEvent;
    ListView listViewEvent;
    static final String[] mcolors = {"#318fbf", "#30bf88", "#c862ff", "#ccae4f", "#cf4848"};

    private class EventListItemAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Kept by reference, not copied; null means loading, and getCount, getItem and getView
         * each handle that case.
         */
        private final List<Event> items;

        public EventListItemAdapter(Context context, List<Event> items) {
            this.context = context;
            this.items = items;
        }

        // While events are not loaded yet, a single "loading" row is shown.
        @Override
        public int getCount() {
            if (this.items == null) {
                return 1;
            }
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            if (this.items == null) {
                // The loading row has no Event, so a tap on it reaches goEventDetail with null and
                // is ignored there.
                return null;
            }
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (this.items == null) {
                LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The loading row is inflated fresh each time and never reuses convertView, as it
                // uses a different layout from the event rows.
                View loadingView = li.inflate(R.layout.title_normal, null);
                TextView tv = (TextView) loadingView.findViewById(R.id.textviewTitle);
                tv.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Loading_Events));
                LinearLayout linearlayout = (LinearLayout) loadingView.findViewById(R.id.linearlayoutTitle);
                linearlayout.setBackgroundColor(Configuration.getHighlightColor());
                return loadingView;
            }
            // Inflates a row only when the list has no recycled view to reuse; every field below
            // is then rewritten for this position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_event, null);
            }
            LinearLayout linearlayoutEventCellBg = (LinearLayout) convertView.findViewById(R.id.linearlayoutEventCellBg);
            TextView textviewEventMonth = (TextView) convertView.findViewById(R.id.textviewEventMonth);
            TextView textviewEventDay = (TextView) convertView.findViewById(R.id.textviewEventDay);
            TextView textviewEventWeek = (TextView) convertView.findViewById(R.id.textviewEventWeek);
            TextView textviewEventTitle = (TextView) convertView.findViewById(R.id.textviewEventTitle);
            TextView textviewEventSubtitle = (TextView) convertView.findViewById(R.id.textviewEventSubtitle);
            // Colors cycle by position: with five entries, row 7 takes index 7 % 5 = 2, "#c862ff",
            // and row 5 starts over at "#318fbf".
            linearlayoutEventCellBg.setBackgroundColor(Color.parseColor(mcolors[position % mcolors.length]));
            Event e = this.items.get(position);
            textviewEventTitle.setText(e.getString("title"));
            textviewEventSubtitle.setText(e.getString("shortDescription"));
            Date startDate = (Date) e.get("startDate");
            // Locale.US gives English short names, e.g. "Mar", "05" and "Tue" for EEE.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMM", Locale.US);
            textviewEventMonth.setText(sdf1.format(startDate));
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd", Locale.US);
            textviewEventDay.setText(sdf2.format(startDate));
            SimpleDateFormat sdf3 = new SimpleDateFormat("EEE", Locale.US);
            textviewEventWeek.setText(sdf3.format(startDate));
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseAnalytics.trackEventInBackground("eventListViewed");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.listViewEvent = (ListView) getActivity().findViewById(R.id.listViewEvent);
        if (this.listViewEvent != null) {
            // Passes this fragment as the callback; the adapter set next shows whatever list is
            // cached until onGetFinished replaces it.
            Event.getActiveEvents(this);
            this.listViewEvent.setAdapter(new EventListItemAdapter(getActivity(), cachedListEvent));
            this.listViewEvent.setClickable(true);
            this.listViewEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    goEventDetail((Event) listViewEvent.getAdapter().getItem(position));
                }
            });
        }
    }

    void goEventDetail(Event event) {
        if (event == null) {
            return;
        }
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        eventDetailFragment.event = event;
        // The cast requires the fragment to be hosted by MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.pushFragment(eventDetailFragment, false);
    }

    @Override
    public void onGetFinished(List<Event> listEvent, Error error) {
        cachedListEvent = listEvent;
        // A new adapter is built rather than updating the old one, since an adapter keeps the list
        // it was given.
        this.listViewEvent.setAdapter(new EventListItemAdapter(getActivity(), cachedListEvent));
    }
}
