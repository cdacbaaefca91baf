/*
 * Lists and maps neighbors found near the device's last known location, and opens one neighbor's
 * detail when a row is tapped. refreshNeighbor reads the location, shows a loading title and asks
 * Neighbor.getNeighborNear for results, with this fragment as the callback. onGetFinished stores
 * the list, rebinds the list view, restores the title and redraws the map markers. The list lives
 * in a static field shared by all instances, so a re-created fragment reuses it and onStart only
 * queries when nothing has been loaded. The map arrives asynchronously, and markers are drawn only
 * once it is set.
 */
package com.renvilio.voterockit.volunteer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvilio.voterockit.MainActivity;
import com.renvilio.voterockit.R;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Neighbor;
import com.parse.ParseAnalytics;
import com.parse.ParseGeoPoint;

import java.util.List;

public class NeighborhoodFragment extends BaseFragment implements Neighbor.NeighborCallbackInterface {
    ListView listViewNeighbor;
    GoogleMap map;
    TextView textviewNeighborhoodTitle;
    /**
     * Static so results outlive this instance; null means no query has finished yet, which is what
     * onStart checks before querying.
     */
    static List<Neighbor> cachedListNeighbor;
    MapView mapView;
    /**
     * Request code sent with the location permission request that is made when the map becomes
     * ready.
     */
    private final int REQUEST_PERMISSION_LOCATION_ACESS = 1;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseAnalytics.trackEventInBackground("neighborhoodViewed");
    }
    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate (R.layout.fragment_volunteer_neighborhood,
                container, false);

        ImageButton imagebuttonNeighborhoodCurrentLoc=(ImageButton)rootView.findViewById(R.id.imagebuttonNeighborhoodCurrentLoc);
        if (imagebuttonNeighborhoodCurrentLoc!=null) {
            imagebuttonNeighborhoodCurrentLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshNeighbor();
                }
            });
        }
        View view=rootView.findViewById(R.id.linearlayoutNeighborhoodTitle);
        view.setBackgroundColor(Configuration.getHighlightColor());

        textviewNeighborhoodTitle = (TextView) rootView.findViewById(R.id.textviewNeighborhoodTitle);

        mapView = (MapView) rootView.findViewById(R.id.mapviewNeighborhood);
        // MapView needs the host's lifecycle calls forwarded to it, starting with onCreate here,
        // before getMapAsync can deliver a map.
        mapView.onCreate(savedInstanceState);
        //Gets the GoogleMap from the MapView
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                // map is stored before the permission check so drawNeighborMarkers can use it
                // whichever branch runs.
                map = mMap;
                if (map != null) {
                    int locationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                        // The built-in my-location button is turned off and only the location dot
                        // is enabled; the fragment's own current-location image button calls
                        // refreshNeighbor.
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.setMyLocationEnabled(true);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION_ACESS);
                    }
                }
            }
        });
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The list is looked up in the activity's view hierarchy. This works because onStart runs
        // after onCreateView, once the fragment view is attached.
        listViewNeighbor=(ListView)getActivity().findViewById(R.id.listViewNeighborhood);
        if (listViewNeighbor!=null) {
            // With an empty cache a query starts, and the adapter is first bound to null. It shows
            // zero rows until onGetFinished rebinds it with the results.
            if (cachedListNeighbor==null) refreshNeighbor();
            listViewNeighbor.setAdapter(new NeighborListItemAdapter(getActivity(), cachedListNeighbor));
            listViewNeighbor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Neighbor n = (Neighbor) listViewNeighbor.getAdapter().getItem(i);
                    goNeighborOne(n);
                }
            });
        }
    }
    void goNeighborOne(Neighbor n) {
        // The neighbor is assigned on the new fragment before it is pushed because
        // NeighborhoodOneFragment reads it when it builds its view.
        if (n==null) return;
        NeighborhoodOneFragment newfrag=new NeighborhoodOneFragment();
        newfrag.neighbor=n;
        ((MainActivity) getActivity()).pushFragment(newfrag, false);
    }
    void refreshNeighbor() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        int locationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        // The last GPS fix is preferred and the network provider is the fallback; without the
        // permission neither is read and the location stays null.
        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        // With no location the method returns early, leaving the title, list and markers as they
        // were.
        if (location == null) {
            Log.d("LocationError", "Can't get the location");
            return;
        }
        Log.d("CurrentLocation", String.format("Current Location: %f %f", location.getLatitude(), location.getLongitude()));

        // Markers from the current cache are redrawn right away, before the new query answers.
        drawNeighborMarkers();

        if (textviewNeighborhoodTitle!=null) {
            textviewNeighborhoodTitle.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Loading));
        }
        Neighbor.getNeighborNear(location.getLatitude (), location.getLongitude(), this);
    }

    @Override
    public void onGetFinished(List<Neighbor> lnbr, Error e) {
        // The error argument is not checked: whatever list arrives replaces the cache, and a null
        // list shows as zero rows.
        cachedListNeighbor=lnbr;
        listViewNeighbor.setAdapter(new NeighborListItemAdapter(getActivity(), cachedListNeighbor));
        if (textviewNeighborhoodTitle!=null) {
            textviewNeighborhoodTitle.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Current_Location));
        }

        drawNeighborMarkers();
    }

    /**
     * Redraws the neighbor markers from the cached list.
     */
    void drawNeighborMarkers() {
        if (map != null) {
            // clear removes every earlier marker so repeated refreshes do not pile up duplicates.
            map.clear();
            // The null check sits in the loop condition, so an empty or absent cache draws
            // nothing. Each neighbor must carry a ParseGeoPoint under "geo".
            for (int i = 0; cachedListNeighbor != null && i < cachedListNeighbor.size(); i++) {
                Neighbor n = cachedListNeighbor.get(i);
                String name = (String) n.get("name");
                ParseGeoPoint p = (ParseGeoPoint) n.get("geo");
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))
                        .title(name);
                map.addMarker(markerOptions);
            }
        }
    }

    private class NeighborListItemAdapter extends BaseAdapter {
        private final Context context;
        private final List<Neighbor> items;

        public NeighborListItemAdapter(Context context, List<Neighbor> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if(items == null){
                return 0 ;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply the positions.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;

            // A recycled row view is reused as is; only a missing one is inflated.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.listitem_neighborhood, null);
            }
            TextView textviewNeighborName=(TextView)rowView.findViewById(R.id.textviewNeighborName);
            TextView textviewNeighborAddress=(TextView)rowView.findViewById(R.id.textviewNeighborAddress);
            TextView textviewNeighborCity=(TextView)rowView.findViewById(R.id.textviewNeighborCity);

            Neighbor n=items.get(position);
            textviewNeighborName.setText(n.getString("name"));
            textviewNeighborAddress.setText(n.getString("address"));
            // Builds the third line from city, state and zip; for example, Austin, TX and 78701
            // give "Austin, TX 78701".
            textviewNeighborCity.setText(n.getString("city") + ", " + n.getString("state") + " " + n.getString("zip"));

            return rowView;
        }
    }
}
