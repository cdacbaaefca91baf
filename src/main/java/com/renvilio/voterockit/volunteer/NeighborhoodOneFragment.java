/*
 * Shows one neighbor's voting status as three checkboxes that act as a single choice, and saves
 * every change to the neighbor. Each box carries its status constant as a tag. A click copies the
 * tag into voting4who, and resetCheckBoxes checks only the matching box, writes the status onto
 * the neighbor and saves it in the background. The neighbor is kept across re-creation as a
 * Parcelable in the saved state.
 */
package com.renvilio.voterockit.volunteer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Neighbor;

public class NeighborhoodOneFragment extends BaseFragment {
    public Neighbor neighbor;
    CheckBox checkboxNeighborOne1, checkboxNeighborOne2, checkboxNeighborOne3;
    /**
     * Status codes stored on the neighbor through setNeighorVoteStatus and matched against each
     * box's tag.
     */
    static final  int VOTING_FOR_THIS = 1, VOTING_UNDECIDED = 2, VOTING_FOR_OTHER = 3;
    /**
     * Undecided until onCreateView replaces it with the neighbor's stored status.
     */
    int voting4who=VOTING_UNDECIDED;
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            neighbor = savedInstanceState.getParcelable("neighbor");
        }
    }
    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("neighbor", neighbor);
    }
    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_volunteer_neighborhood_one,
                container, false);
        checkboxNeighborOne1 = (CheckBox) rootView.findViewById(R.id.checkboxNeighborOne1);
        checkboxNeighborOne2 = (CheckBox) rootView.findViewById(R.id.checkboxNeighborOne2);
        checkboxNeighborOne3 = (CheckBox) rootView.findViewById(R.id.checkboxNeighborOne3);
        checkOnClickListener listener = new checkOnClickListener();
        checkboxNeighborOne1.setOnClickListener(listener);
        checkboxNeighborOne1.setTag(new Integer(VOTING_FOR_THIS));
        checkboxNeighborOne1.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.vote_for));
        checkboxNeighborOne2.setOnClickListener(listener);
        checkboxNeighborOne2.setTag(new Integer(VOTING_UNDECIDED));
        checkboxNeighborOne3.setOnClickListener(listener);
        checkboxNeighborOne3.setTag(new Integer(VOTING_FOR_OTHER));
        checkboxNeighborOne3.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Voting_other_candidate));
        // neighbor must be assigned before the view is created; goNeighborOne sets it, and a
        // recreated fragment takes it back from the saved state.
        voting4who=neighbor.neighorVoteStatus();
        // This call also saves the neighbor once when the view is built, even though the status
        // has not changed.
        resetCheckBoxes();

        return rootView;
    }
    void resetCheckBoxes() {
        checkboxNeighborOne1.setChecked(voting4who==VOTING_FOR_THIS);
        checkboxNeighborOne2.setChecked(voting4who==VOTING_UNDECIDED);
        checkboxNeighborOne3.setChecked(voting4who==VOTING_FOR_OTHER);
        neighbor.setNeighorVoteStatus(voting4who);
        neighbor.saveInBackground();
    }

    private class checkOnClickListener implements CheckBox.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is an Integer and unboxes here. Clicking an already checked box unchecks it,
            // but resetCheckBoxes checks it again, so exactly one box stays checked.
            voting4who=(int) v.getTag();
            resetCheckBoxes();
        }
    }
}
