/*
 * Base fragment that restyles the host activity's shared top bar each time a screen starts: it
 * shows the back button and sends its clicks to MainActivity, picks the menu icon by the rocket
 * flag, and applies the configured logo and main color. Each subclass also gets a LocalPreferences
 * instance over the default shared preferences.
 */
package com.renvilio.voterockit.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.renvilio.voterockit.MainActivity;
import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.renvilio.voterockit.parsemodel.Configuration;

public class BaseFragment extends Fragment {

    /**
     * Local preferences.
     */
    protected LocalPreferences localPreferences = new LocalPreferences(VoteRockItApplication.getContext());

    //-----------------------------------------------------------------------------------------------

    //=================================================================================================
    //	Life cycle

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Adds no view of its own; subclasses inflate their layouts.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Looked up in the activity, not the fragment, because the top bar is part of the host
		// layout; the back button may be absent.
		ImageButton backBtn = (ImageButton) getActivity().findViewById(R.id.imageButtonBack);
		if(backBtn != null) {
			backBtn.setVisibility(View.VISIBLE);
			// The home screen makes this button its language switch; every other screen takes it
			// back as the back button.
			backBtn.setImageResource(R.drawable.btn_back);
			// The cast requires the host activity to be MainActivity.
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					((MainActivity) getActivity()).onBackButtonClicked(view);
				}
			});
		}

		ImageView logoImageView = (ImageView) getActivity().findViewById(R.id.imageviewTopLogo);
		// The menu button and top bar are used without null checks, so the host layout must
		// contain them.
		ImageView menuButton = (ImageView) getActivity().findViewById(R.id.imageviewMenuButton);

		if(Configuration.hideRocket){
			menuButton.setImageResource(R.drawable.btn_topmenu_norocket);
		}else{
			menuButton.setImageResource(R.drawable.btn_topmenu);
		}

		// The logo is replaced only once one has been loaded; otherwise the layout's own image
		// stays.
		if(logoImageView != null && Configuration.getLogoImage() != null)
			logoImageView.setImageBitmap(Configuration.getLogoImage());

		LinearLayout topbar = (LinearLayout) getActivity().findViewById(R.id.linearlayoutTopbarBg);
		topbar.setBackgroundColor(Configuration.getMainColor());

	}
	
}
