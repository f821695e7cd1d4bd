/*
 * Shared readers for model classes built from a QuickBlox custom object, plus converters between
 * LatLng or string lists and the RealmList wrapper forms. Each parse method looks the key up in
 * getFields(). When the value is absent or its text is empty, it falls back to a default: null,
 * false, 0 or an empty list. List-like values are read from their text form by stripping quotes
 * and brackets and then splitting on commas. getActiveLocation picks which of a PersonalData's
 * places is being shared.
 */
package com.caldevex.kloseapp.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.data.base._Long;
import com.caldevex.kloseapp.data.base._String;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.customobjects.model.QBCustomObject;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;

public class ParentModel {
    /**
     * Returns the raw value's toString(), so numbers and lists come back as their text; a missing
     * key gives null.
     */
    protected String parseField(String key, QBCustomObject customObject){
        String value = null;
        Object object = customObject.getFields().get(key);
        if(object!= null){
            value = object.toString();
        }
        return value;
    }
    protected boolean parseBooleanField(String key, QBCustomObject customObject){
        boolean value = false;
        Object object = customObject.getFields().get(key);
        // The presence check means getBoolean is only called when there is a non-empty value;
        // otherwise the result is false.
        if(object != null && !Constants.isEmpty(object.toString())){
            value = customObject.getBoolean(key);
        }
        return value;
    }
    protected int parseIntegerField(String key, QBCustomObject customObject){
        int value = 0;
        Object object = customObject.getFields().get(key);
        // Same guard as for booleans; an absent or empty value reads as 0.
        if(object != null && !Constants.isEmpty(object.toString())){
            value = customObject.getInteger(key);
        }
        return value;
    }
    protected LatLng parseLatLngField(String key, QBCustomObject customObject){
        LatLng value = null;
        Object object = customObject.getFields().get(key);
        if(object != null && !Constants.isEmpty(object.toString())){
            // Example: "[12.5, 3.25]" becomes "12.5, 3.25" and splits into "12.5" and " 3.25", and
            // Double parsing ignores the surrounding space. A value with no comma throws
            // ArrayIndexOutOfBoundsException at items[1], and any items after the second are
            // ignored.
            String latlng = object.toString().replace("\"", "").replace("[","").replace("]","");
            String items[] = latlng.split(",");
            value = new LatLng(new Double(items[0]),new Double(items[1]));
        }
        return value;
    }
    /**
     * Returns null when the field is missing or Constants.isEmpty reports the text empty. The list
     * variant below returns an empty list instead.
     */
    protected String[] parseStringArrayField(String key, QBCustomObject customObject){
        String[] value = null;
        Object object = customObject.getFields().get(key);
        if(object != null && !Constants.isEmpty(object.toString())){
            String items = object.toString().replace("\"", "").replace("[","").replace("]","");
            value = items.split(",");
        }
        return value;
    }
    /**
     * Same parsing as the array variant, but it starts from an empty list, so callers get an empty
     * list rather than null. Items after a comma keep their leading space: "a, b" gives "a" and "
     * b".
     */
    protected ArrayList<String> parseStringArrayListField(String key, QBCustomObject customObject){
        ArrayList<String> value = new ArrayList<>();
        Object object = customObject.getFields().get(key);
        if(object != null && !Constants.isEmpty(object.toString())){
            String items = object.toString().replace("\"", "").replace("[","").replace("]","");
            String stringArr[] = items.split(",");
            value = new ArrayList<>(Arrays.asList(stringArr));
        }
        return value;
    }
    /**
     * Stores each coordinate as the raw bits of its double, so the point survives in a list of
     * longs without losing precision. Latitude comes first and longitude second;
     * parseRealmLocationTo_LatLngField reverses this. A null LatLng gives a null list.
     */
    public RealmList<_Long> parseLatLngTo_LongArrayField(LatLng latLng){
        RealmList<_Long> value = null;
        if(latLng!= null) {
            value = new RealmList<>();
            value.add(new _Long(Double.doubleToLongBits(latLng.latitude)));
            value.add(new _Long(Double.doubleToLongBits(latLng.longitude)));
        }
        return value;
    }
    protected LatLng parseRealmLocationTo_LatLngField(RealmList<_Long> location){
        LatLng latLng = null;
        // Needs at least two entries; a null or shorter list gives null rather than a partial
        // point.
        if(location!= null && location.size()>1){
            double latitude = Double.longBitsToDouble(location.get(0).get_long().longValue());
            double longitude = Double.longBitsToDouble(location.get(1).get_long().longValue());
            latLng = new LatLng(latitude,longitude);
        }
        return latLng;
    }
    /**
     * Null input gives null and an empty list gives an empty RealmList; order is kept, as in the
     * reverse conversion below.
     */
    public RealmList<_String> parseStringTo_StringArrayField(ArrayList<String> array){
        RealmList<_String> value = null;
        if(array!= null) {
            value = new RealmList<>();
            for (int i = 0; i < array.size() ; i++) {
                value.add(new _String(array.get(i)));
            }
        }
        return value;
    }
    public ArrayList<String> parse_StringToStringArrayField(RealmList<_String> array){
        ArrayList<String> value = null;
        if(array!= null) {
            value = new ArrayList<>();
            for (int i = 0; i < array.size() ; i++) {
                value.add(array.get(i).get_string());
            }
        }
        return value;
    }
    /**
     * Picks the place whose code matches getSharingInt(): CURRENT, HOME or WORK, with that place's
     * stored name and LatLng, either of which may be null. Any other code yields a CURRENT entry
     * named "LOOKING" at 0,0.
     */
    public ShareLocation getActiveLocation(PersonalData data){
        ShareLocation shareLocation;
        if ( data.getSharingInt() == ShareLocation.CURRENT ) {
            //Current
            shareLocation = new ShareLocation(ShareLocation.CURRENT,data.getCurrentLocationName(),data.getCurrentLocation());
        } else if ( data.getSharingInt() == ShareLocation.HOME ) {
            //Home
            shareLocation = new ShareLocation(ShareLocation.HOME,data.getHomeLocationName(),data.getHomeLocation());
        } else if ( data.getSharingInt() == ShareLocation.WORK ) {
            //Work
            shareLocation = new ShareLocation(ShareLocation.WORK,data.getWorkLocationName(),data.getWorkLocation());
        }else{
            shareLocation = new ShareLocation(ShareLocation.CURRENT,"LOOKING",0D,0D);
        }
        return shareLocation;
    }
}
