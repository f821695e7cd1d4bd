/*
 * Pairs a place type code (CURRENT, HOME or WORK) with a display name and a LatLng, as built by
 * ParentModel.getActiveLocation.
 */
package com.caldevex.kloseapp.data.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareLocation {
    public static final int CURRENT = 0;
    public static final int HOME = 1;
    public static final int WORK = 2;
    private int type;
    private LatLng latLng;
    private String name;

    public ShareLocation() {
    }

    /**
     * The boxed coordinates are unboxed into a new LatLng, so a null lat or lng throws
     * NullPointerException.
     */
    public ShareLocation(int type, String name, Double lat, Double lng) {
        this.type = type;
        this.name = name;
        this.latLng = new LatLng(lat,lng);
    }

    public ShareLocation(int type, String name, LatLng latlng) {
        this.type = type;
        this.name = name;
        this.latLng = latlng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * Latitude then longitude, or null when no point is set.
     */
    public List<Double> getLatLngList(){
        return (getLatLng() == null) ? null: new ArrayList<>(Arrays.asList(getLatLng().latitude,getLatLng().longitude));
    }
    /**
     * False only for the two placeholder names, compared ignoring case. The name must be non-null,
     * or this throws.
     */
    public boolean isAddressSet(){
        return !(getName().equalsIgnoreCase("Set home Address")
                || getName().equalsIgnoreCase("Set work Address"));
    }
}
