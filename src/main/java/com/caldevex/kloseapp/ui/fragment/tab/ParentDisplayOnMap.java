/*
 * Builds a map screen: it inflates the subclass's layout, puts a map fragment into R.id.map and
 * asks for the map asynchronously. When onMapReady arrives it stores the map and only then hands
 * the root view to initView, so subclass code can rely on map being set. Subclasses supply the
 * layout and the call data, and placeMarker and animateTomap then draw the call onto the map and
 * move the camera to it.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.util.Date;

/**
 * Base of the map tabs: the layout's R.id.map holds the map, and the subclass sets up its views
 * in initView once the map is ready, so every marker it places lands on the map.
 */
public abstract class ParentDisplayOnMap extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener {

    private static final float ZOOM = 15f;

    protected GoogleMap map;
    /** The marker of the call in focus; its info window shows when the camera moves. */
    protected Marker selectedMarker;
    private View root;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract Call getCaller();

    public abstract Call getReceiver();

    public abstract Record getCallRecord();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitNow attaches the map fragment at once, before getMapAsync is called on it.
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commitNow();
        mapFragment.getMapAsync(this);
        return root;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMyLocationButtonClickListener(this);
        // The map may arrive after the fragment was removed; skipping initView then avoids working
        // on a detached fragment.
        if (isAdded()) initView(root);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default action of moving the camera to the user's
        // location.
        return false;
    }

    /** One marker for the call: where the other party was (else where this user was). */
    public Marker placeMarker(Record record) {
        Call other = record.getOtherCallerObj();
        // The other party wins when it has a location, otherwise the current caller is used; the
        // hue tells them apart, green for the other party and azure for this user.
        Call party = other != null && other.getLocation() != null ? other : record.getCurrentCallerObj();
        // Callers get null when neither party has a location.
        if (party == null || party.getLocation() == null) return null;
        return map.addMarker(new MarkerOptions()
                .position(party.getLocation())
                .title(party.getName())
                .snippet(party.getLocationName() + ", "
                        + DateFormat.getDateTimeInstance().format(new Date(record.getTimeOfCall())))
                .icon(BitmapDescriptorFactory.defaultMarker(party == other
                        ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_AZURE)));
    }

    /** Moves the camera to the caller's location or, if the caller or that location is missing, the receiver's. */
    protected void animateToParties() {
        Call party = getCaller() != null && getCaller().getLocation() != null ? getCaller() : getReceiver();
        if (party != null)
            animateTomap(party.getLocation());
    }

    public void animateTomap(LatLng latLng) {
        // Before onMapReady the map is null, and a party may lack a location, so both cases just
        // return.
        if (map == null || latLng == null) return;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
        if (selectedMarker != null) selectedMarker.showInfoWindow();
    }
}
