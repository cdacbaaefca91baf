/*
 * Lets a visitor offer to volunteer at the campaign office: a form collects name, email and phone,
 * and a map marks the office. onStart fills the marker's title and snippet from Campaign's static
 * fields. onMapReady geocodes the campaign zip, places a marker with those texts and zooms to it.
 * Submitting formats the form into a message and hands it to MainActivity.sendEmail, addressed to
 * the campaign's contactEmail.
 */
package com.renvilio.voterockit.volunteer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvilio.voterockit.MainActivity;
import com.renvilio.voterockit.R;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.parse.ParseAnalytics;

import java.util.List;

public class VolunteerOfficeFragment extends BaseFragment implements OnMapReadyCallback {

    EditText
            edittextOfficeName, edittextOfficeEmail, edittextOfficePhone;
    private GoogleMap mMap;

    LatLng latLng;
    String title;
    String snippet;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseAnalytics.trackEventInBackground("volunteerAtOfficeViewed");
    }
    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate (R.layout.fragment_volunteer_office,
                container, false);
        // The map fragment is looked up in the child fragment manager first and then in the
        // activity's. One of them must hold it, since getMapAsync is called without a null check.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment==null) {
            mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.map);
        }
        mapFragment.getMapAsync(this);

        edittextOfficeName=(EditText)rootView.findViewById(R.id.edittextOfficeName);
        edittextOfficeEmail=(EditText)rootView.findViewById(R.id.edittextOfficeEmail);
        edittextOfficePhone=(EditText)rootView.findViewById(R.id.edittextOfficePhone);

        TextView officemessge = (TextView)rootView.findViewById(R.id.textviewOfficemessge);

        TextView nameText = (TextView)rootView.findViewById(R.id.textviewName);
        TextView emailText = (TextView)rootView.findViewById(R.id.textviewEmail);
        TextView phoneText = (TextView)rootView.findViewById(R.id.textviewPhone);

        officemessge.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.office_message));
        nameText.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.name));
        emailText.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Email));
        phoneText.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Phone));

        Button buttonOfficeSubmit = (Button) rootView.findViewById(R.id.buttonOfficeSubmit);
        buttonOfficeSubmit.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Submit));
        buttonOfficeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();

        // The title and snippet set here are what onMapReady puts on the marker. The snippet is
        // the campaign address, a newline, then city and zip joined by a comma.
        latLng = getLocationFromAddress(getActivity(), Campaign.campaignZip);
        title = Campaign.candidateName;
        snippet = Campaign.campaignAddress + "\n" + Campaign.campaignCity + ", " + Campaign.campaignZip;
    }
    void onSubmit() {

        String to;
        String subject="Campaign Volunteer";

        // The format has four placeholders, filled in order with the name, the name again, the
        // email and the phone.
        String message=String.format("%s has offered to help the campaign. Here is their contact information:\nName: %s\nEmail Address: %s\nPhone: %s\n" +
                "\nThanks!", edittextOfficeName.getText().toString(), edittextOfficeName.getText().toString(), edittextOfficeEmail.getText().toString(),
                edittextOfficePhone.getText().toString());

        to=Campaign.sharedObject().getString("contactEmail");
        // A missing contactEmail becomes an empty recipient rather than null, so sendEmail always
        // gets a one-element array of strings.
        if (to==null) to="";

        MainActivity.sharedActivity.sendEmail(new String[]{to}, subject, message);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null keeps the default window frame, so getInfoContents only supplies
                // what goes inside it.
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {

                // The contents are a vertical stack of a bold black title over a gray snippet,
                // whose newline splits the address over two lines.
                Context context=getActivity().getApplicationContext();

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);

                // TextView for the marker title
                TextView tvTitle = new TextView(context);

                tvTitle.setTextColor(Color.BLACK);
                tvTitle.setGravity(Gravity.LEFT);
                tvTitle.setTypeface(null, Typeface.BOLD);
                tvTitle.setText(arg0.getTitle());

                // TextView for the marker snippet
                TextView tvsnippet = new TextView(context);
                tvsnippet.setTextColor(Color.GRAY);
                tvsnippet.setText(arg0.getSnippet());

                // Returning the view containing InfoWindow contents
                layout.addView(tvTitle);
                layout.addView(tvsnippet);

                return layout;
            }

        });
        // When the zip cannot be resolved, geocoding yields null, no marker is added and the
        // camera stays where it is.
        latLng = getLocationFromAddress(getActivity(), Campaign.campaignZip);
        if (latLng != null) {
            Marker forsyth = mMap.addMarker(new MarkerOptions().position(latLng).title(title).snippet(snippet));
            forsyth.showInfoWindow();
            // The camera jumps straight to zoom 15 around the office, then animateCamera runs a
            // 2000 ms zoom to that same level.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        }
    }
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        LatLng p1 = null;

        Geocoder coder = new Geocoder(context);
        List<Address> address;

        // Up to 5 candidates are requested for the string, and only the first is used.
        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            // An empty result list throws here, and the catch below turns that, like an
            // IOException from the geocoder, into a null return.
            Address location = address.get(0);

            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return p1;
    }
}
