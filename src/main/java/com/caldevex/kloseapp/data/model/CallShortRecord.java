/*
 * An immutable snapshot of one side of a call, ready for display. Every field is final and is set
 * once, in the single constructor, so a change means building a new record.
 */
package com.caldevex.kloseapp.data.model;

import com.google.android.gms.maps.model.LatLng;

/** One party of a CallRecord, with the direction of the call. */
public class CallShortRecord {
    private final boolean made;
    private final String id;
    private final String userId;
    private final String name;
    private final String number;
    private final String profilePicture;
    private final LatLng location;
    private final String locationName;
    private final String locationType;
    private final int batteryLevel;
    private final long timeOfCall;
    private final String timeOfCallDate;
    private final boolean verified;
    private final boolean recipient;
    private final String deviceManufacturer;
    private final String deviceName;

    /**
     * Takes every value at once and checks nothing. It is up to the caller to keep timeOfCallDate
     * in step with timeOfCall and to pass a null location when there is no position.
     */
    public CallShortRecord(boolean made, String id, String userId, String name, String number, String profilePicture,
                           LatLng location, String locationName, String locationType, int batteryLevel, long timeOfCall,
                           String timeOfCallDate, boolean verified, boolean recipient, String deviceManufacturer,
                           String deviceName) {
        this.made = made;
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.number = number;
        this.profilePicture = profilePicture;
        this.location = location;
        this.locationName = locationName;
        this.locationType = locationType;
        this.batteryLevel = batteryLevel;
        this.timeOfCall = timeOfCall;
        this.timeOfCallDate = timeOfCallDate;
        this.verified = verified;
        this.recipient = recipient;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceName = deviceName;
    }
}
