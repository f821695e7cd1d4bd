/*
 * Shares one-shot location fixes with registered Observers through a single process-wide instance
 * from getInstance. startLocation registers one listener with each enabled provider. Each fix
 * reaching that listener is passed to every observer, after which stopLocation removes the updates
 * and clears the list, so observers must re-register and start again for another fix. The Context
 * passed to startLocation is kept for permission checks, so stopLocation and removeObservers
 * depend on a prior start. Every public method is synchronized except addObservers and isRunning.
 */
package com.caldevex.kloseapp.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationListnerHandler {

    private LocationManager lm;
    private boolean isRunning = false;
    private static String TAG = LocationListnerHandler.class.getName();
    private static LocationListnerHandler handler;
    private Context context;
    private boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean isPassiveEnabled = false;
    private Mylocationlistener ll;

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    private List<Observers> observerList = new ArrayList<Observers>();

    private LocationListnerHandler() {

    }

    public void addObservers(Observers o) {
        try {
            // Duplicates by equals are ignored, so adding the same observer twice still delivers
            // to it once.
            if (!observerList.contains(o)) {
                observerList.add(o);
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());

        }
    }


    /**
     * Takes an observer off the list. Once none is left, the updates stop.
     */
    public synchronized void removeObservers(Observers o) {
        observerList.remove(o);
        // The running check keeps an idle handler from calling stopLocation, whose removeUpdates
        // needs lm and ll to be set.
        if (observerList.isEmpty() && isRunning) stopLocation();
    }

    @SuppressLint("SecurityException")
    public synchronized void startLocation(Context context) throws NumberFormatException, IOException {
        Log.i(TAG, "UPDATE");
        // A call while already running does nothing, so providers are not registered twice.
        if (!isRunning) {
            if (lm == null)
                lm = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            if (ll == null)
                ll = new Mylocationlistener();
            // getting GPS status
            isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // getting passive status
            isPassiveEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            this.context = context;

            // Without the permission nothing is registered and isRunning stays false.
            if (isPermissionGranted()) {
                if (isGPSEnabled) {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            ll
                    );
                }
                // network location
                if (isNetworkEnabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            ll
                    );
                }
                // passive location
                if (isPassiveEnabled) {
                    lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            ll
                    );
                }
                isRunning = true;
                // hand the last known location to the observers
                if (!isGPSEnabled) {
                    Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null)
                        location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null)
                        location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

                    if (location != null)
                        ll.onLocationChanged(location);
                }

            }
        }


    }

    public synchronized void stopLocation() {

        // Without the permission, the flag, the updates and the observer list are all left as they
        // are.
        if (isPermissionGranted()) {
            isRunning = false;
            lm.removeUpdates(ll);
            observerList.clear();
        }
    }

    public static synchronized LocationListnerHandler getInstance() {
        // Lazy creation; because the method is synchronized, two threads cannot build two
        // instances.
        if (handler == null)
            handler = new LocationListnerHandler();
        return handler;
    }

    public boolean isRunning() {
        return isRunning;
    }

    private boolean isPermissionGranted() {
        return PermissionCheckUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    private class Mylocationlistener implements LocationListener {

        private Location location;

        final LocationListnerHandler listnerHandler = LocationListnerHandler.getInstance();

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                try {
                    this.location = location;


                    if (observerList.size() > 0) {
                        // Iterating over a copy lets an observer call removeObservers during
                        // update without a ConcurrentModificationException; ll is this same
                        // listener, so ll.location is the fix just stored.
                        for (Observers o : new ArrayList<>(observerList))
                            o.update(ll.location);

                    }
                    // Stopping after the first fix makes each start deliver at most one location,
                    // and it also clears the observers.
                    LocationListnerHandler.this.stopLocation();

                } catch (Exception e) {
                    Log.d(TAG, "an error occurred");
                }
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    }

}
