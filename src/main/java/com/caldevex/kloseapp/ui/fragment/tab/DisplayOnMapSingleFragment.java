/*
 * Shows a single call record on the map: findViews places its marker, then moves the camera to the
 * parties after a short delay. The record and its two parties are held in static fields set by
 * newInstance and read through the overridden getters. This lets the parent map class reach them
 * without arguments, and each newInstance call replaces them for every instance.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;

import java.util.ArrayList;

public class DisplayOnMapSingleFragment extends ParentDisplayOnMap {

    public static final String TAG = DisplayOnMapSingleFragment.class.getSimpleName();
    /**
     * Static, so all instances share them; the most recent newInstance call decides what every
     * instance shows.
     */
    private static Call caller;
    private static Call receiver;
    private static Record callRecord;

    /**
     * Returns null when the record is null, so callers must check before adding the fragment.
     * Otherwise both parties are resolved once here from the record's caller and recipient.
     */
    public static DisplayOnMapSingleFragment newInstance(Record mCallRecord) {
        DisplayOnMapSingleFragment fragment = null;

        if (mCallRecord != null){
            callRecord = mCallRecord;
            caller = mCallRecord.getCallerObj(callRecord.getCaller());
            receiver = mCallRecord.getCallerObj(callRecord.getRecipient());
            fragment = new DisplayOnMapSingleFragment();
        }

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_display_on_map_single;
    }

    @Override
    public void initView(View view) {
        // The view is not used; the marker and camera work only with the record already stored by
        // newInstance.
        findViews();
    }

    @Override
    public Call getCaller() {
        return caller;
    }

    @Override
    public Call getReceiver() {
        return receiver;
    }

    @Override
    public Record getCallRecord() {
        return callRecord;
    }

    /**
     * The marker is placed at once. The camera moves 1500 ms later, to the caller's location or,
     * if the caller or that location is missing, the receiver's.
     */
    public void findViews() {
        if (getCallRecord() != null) {
            placeMarker(getCallRecord());

            new CountDownTimer(1500, 1000) {
                @Override
                public void onTick(long l) {}
                @Override
                public void onFinish() {
                    animateToParties();
                }
            }.start();
        }
    }

    private void trythis() {
        LatLng start = new LatLng(18.015365, -77.499382);
        LatLng waypoint = new LatLng(18.01455, -77.499333);
        LatLng end = new LatLng(18.01259, -77.500659);
        Routing routing = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.WALKING)
                .withListener(new RoutingListener() {
                    @Override
                    public void onRoutingFailure(RouteException e) {
                        Log.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onRoutingStart() {
                        Log.d(TAG, "onRoutingStart");
                    }

                    @Override
                    public void onRoutingSuccess(ArrayList<Route> arrayList, int i) {
                        Log.d(TAG, arrayList.toString());
                    }

                    @Override
                    public void onRoutingCancelled() {
                        Log.d(TAG, "onRoutingCancelled");
                    }
                })
                .waypoints(start, waypoint, end)
                .build();
        routing.execute();
    }
}
