/*
 * Builds the app's side menu as rows of titles with icons and reports taps to the host activity.
 * onCreate fills two parallel lists, first with built-in entries switched on in Configuration,
 * then, when Page.getPages answers, with each page whose hideFromMenu is false. The adapter holds
 * those same list objects, so later additions show once notifyDataSetChanged runs. onAttach must
 * have stored the activity as the listener before any click, because onListItemClick hands the
 * tapped title to it.
 */
package com.renvilio.voterockit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Page;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends ListFragment {

	/**
	 * Set in onAttach to the host activity; onListItemClick passes the chosen title to it.
	 */
	OnMenuSelectedListener mCallback;

	// The host activity must implement this interface to receive menu selections.
	public interface OnMenuSelectedListener {
		public void onMenuSelected(String title);
	}

	/**
	 * Parallel to micons: row i shows mtitles[i] with micons[i], so every add to one list is
	 * paired with an add to the other.
	 */
	List<String> mtitles = new ArrayList<String>();
	List<Integer> micons = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize titles

		if (Configuration.showDonate) {
			// Entries go in this fixed order, each only when its flag is set, so positions shift
			// with the flags: with only showEvents and showNews true, Events is row 0 and News row
			// 1.
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Donate));
			micons.add(R.drawable.icon_menu_donate);
		}
		if (Configuration.showEvents) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Events));
			micons.add(R.drawable.icon_menu_events);
		}
		if (Configuration.showIssues) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Issues));
			micons.add(R.drawable.icon_menu_issue);
		}
		if (Configuration.showNews) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.News));
			micons.add(R.drawable.icon_menu_news);
		}
		if (Configuration.showVideos) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Videos));
			micons.add(R.drawable.icon_menu_video);
		}
		if (Configuration.showVolunteer) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Volunteer));
			micons.add(R.drawable.icon_menu_volunteer);
		}
		if (Configuration.showLiveVideo) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Live_Video));
			micons.add(R.drawable.icon_menu_video);
		}
		if (Configuration.showChat) {
			mtitles.add(LocalizationManager.sharedLM().getLocalizedString(
					getActivity(), R.string.Chat));
			micons.add(R.drawable.icon_menu_chat);
		}

		// Add dynamic menu items
		Page.getPages(new Page.PageCallbackInterface() {
					
					@Override
					public void onGetFinished(List<Page> list, Error err) {
						// Pages are appended after all built-in entries, each with the news icon.
						for (Page obj : list){
							if (!obj.getBoolean("hideFromMenu")) {
								mtitles.add(obj.getTitleName());
								micons.add(R.drawable.icon_menu_news);								
							}
						}
						((BaseAdapter) getListAdapter()).notifyDataSetChanged();
						
					}
				});							

		// The adapter stores references to the lists rather than copies, which lets the page
		// callback's additions appear.
		MenuListItemAdapter adapter = new MenuListItemAdapter(getActivity(),
				mtitles, micons);
		setListAdapter(adapter);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception

		try {
			// The cast fails for an activity that does not implement OnMenuSelectedListener; the
			// exception is rethrown with a message naming the activity.
			mCallback = (OnMenuSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuSelectedListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Notify the parent activity of selected item
		String title = mtitles.get(position);

		// The listener gets the title as stored, which for built-in rows is already the localized
		// string.
		mCallback.onMenuSelected(title);

		// Reset all colors
		for (int i = 0; i < l.getChildCount(); i++) {
			// Only rows currently on screen exist as child views, so only they are reset to white.
			getListView().getChildAt(i).setBackgroundColor(Color.WHITE);
		}

		// Set selected color; child views are indexed relative to the first visible row
		View selected = getListView().getChildAt(position - l.getFirstVisiblePosition());
		// With row 3 first on screen and row 5 tapped, the child is 5 − 3 = 2; a null child leaves
		// no row highlighted.
		if (selected != null) {
			selected.setBackgroundColor(Color.LTGRAY);
		}

	}

	/**
	 * Draws menu rows from the shared title and icon lists; getCount follows the title list, so
	 * both lists must keep the same length.
	 */
	private class MenuListItemAdapter extends BaseAdapter {
		private final Context context;
		private final List<String> titles;
		private final List<Integer> icons;

		public MenuListItemAdapter(Context context, List<String> values,
				List<Integer> icons) {
			this.context = context;
			this.titles = values;
			this.icons = icons;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.listitem_mainmenu, null);

			}
			TextView textView = (TextView) rowView.findViewById(R.id.menu_title);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.menu_icon);
			textView.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(),
					titles.get(position)));
			imageView.setImageResource(icons.get(position));
			return rowView;
		}
	}

}
