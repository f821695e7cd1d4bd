/*
 * Gets a device position from Android's location providers and keeps the last good one in shared
 * preferences as a fallback. getLocation checks which of the GPS, network and passive providers
 * are enabled, registers this object for updates on each, and reads each provider's last known
 * fix. A network or passive fix is saved and returned; otherwise the stored previous position is
 * returned. onLocationChanged then keeps the location field current for getLatitude and
 * getLongitude. Updates stay registered until closeLocation or stopUsingGPS removes them, and both
 * of those expect getLocation to have set locationManager first.
 */
package com.caldevex.kloseapp.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.services.app.ApplicationLoader;

/**
 * Used as a plain object built with a Context: system services and permission checks go through
 * mContext, and onBind returns null.
 */
public class GPSTracker extends Service implements LocationListener {

    private final Context mContext;
    // flag for GPS status
    private boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for passive status
    boolean isPassiveEnabled = false;
    // whether a location can be obtained
    boolean canGetLocation = false;

    /**
     * Shared by getLocation, the getters and onLocationChanged; it may hold a fix from any
     * provider.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    public boolean isGPSEnabled() {
        // getLocation runs first so the flag is fresh, which also registers for updates as a side
        // effect.
        getLocation();
        return isGPSEnabled;
    }

    public LatLng getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // getting passive status
            isPassiveEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            // With neither GPS nor network enabled, nothing is registered, canGetLocation keeps
            // its value, and the stored previous location is returned; the passive provider alone
            // is not enough to reach the branches below.
            if ((!isGPSEnabled) && (!isNetworkEnabled)) {

            } else {
                this.canGetLocation = true;
                // GPS
                if (isGPSEnabled) {

                    if(isPermissionGranted()) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    }
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        if(isPermissionGranted()) {

                            // A GPS fix only fills latitude and longitude and is neither saved nor
                            // returned; control goes on to the network branch.
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                        if (location != null) {
                            location.setAccuracy(0);
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // network location
                if (isNetworkEnabled) {
                    if(isPermissionGranted()) {

                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    }
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        if(isPermissionGranted()) {

                            // If the permission check fails here, location keeps its earlier value
                            // from the GPS branch, an earlier call or onLocationChanged, and that
                            // value is what gets saved and returned.
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            // Saving here gives getPreviousLocation a fresher fallback for later
                            // calls.
                            savePresentLocation(latitude, longitude);
                            return new LatLng(location.getLatitude(), location.getLongitude());

                        }
                    }
                }
                // passive location
                if (isPassiveEnabled) {
                    if(isPermissionGranted()) {

                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    }
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        if(isPermissionGranted()) {

                            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        }
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            savePresentLocation(latitude, longitude);
                            return new LatLng(location.getLatitude(), location.getLongitude());

                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // After any exception the location field is zeroed, so the getters report 0 and 0, and
            // the stored previous position is returned.
            if (location != null) {
                location.setLatitude(0);
                location.setLongitude(0);
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

        }
        return getPreviousLocation();

    }

    /**
     * Relies on getLocation having set locationManager; without the permission nothing is removed.
     */
    public void closeLocation() {

        if(isPermissionGranted()) {

            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    private void tell(String message) {
    }

    private boolean isPermissionGranted() {
        // Checks only the fine-location permission, against the Context given to the constructor.
        return PermissionCheckUtils.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    public void savePresentLocation(Double lat, Double longi) {
        SharedPreferences prefs = ApplicationLoader.getInstance().getSharedPreferences("PREVIOUS_LOCATION", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Both coordinates are stored as one string: 5.5 and -0.2 become "5.5&%&-0.2", and
        // getPreviousLocation splits on the same separator.
        editor.putString("PREVIOUS_LOCATION", lat + "&%&" + longi);
        editor.commit();
    }

    public LatLng getPreviousLocation() {
        LatLng previous;
        try {
            // Before anything is saved, the default string yields a fixed coordinate pair; a
            // stored value that fails to split or parse, such as one written with a null
            // coordinate, falls back to the same pair in the catch.
            String loc = ApplicationLoader.getInstance().getSharedPreferences("PREVIOUS_LOCATION", MODE_PRIVATE).getString("PREVIOUS_LOCATION", "6.674717656923384&%&-1.5737445652484894");

            previous = new LatLng(Double.parseDouble(loc.split("&%&")[0]), Double.parseDouble(loc.split("&%&")[1]));
        } catch (Exception e) {
            previous = new LatLng(6.674717656923384, -1.5737445652484894);
        }
        return previous;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {
        try {
            if (locationManager != null) {
                if(isPermissionGranted()) {

                    locationManager.removeUpdates(GPSTracker.this);
                }


                // Any exception here is swallowed, so stopping never throws to the caller.
                locationManager.removeGpsStatusListener(new GpsStatus.Listener() {
                    @Override
                    public void onGpsStatusChanged(int event) {

                    }
                });
            }
        }catch (Exception e){

        }
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // The value is refreshed from location, which onLocationChanged replaces, so it can move
        // on between calls without calling getLocation again.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        // Becomes true once GPS or network is found enabled in any getLocation call, and is never
        // set back to false.
        return this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Called for every provider registered in getLocation; it only stores the fix and does not
        // save it to preferences.
        location = newLocation;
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

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
