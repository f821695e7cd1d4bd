/*
 * Carries one call party's details as plain fields set through the constructor. The getters turn
 * raw fields into display values. getName resolves the sender through this phone's contacts,
 * getLocation turns the two-number list into a LatLng, and getTimeOfCallDate renders the timestamp
 * in the device's locale. Nothing is cached: each getter works from the fields every time it is
 * called.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.utils.Constants;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * One party's side of a call, as that party's phone sent it: who they are, where they were and
 * their device. It travels as Gson JSON, encrypted end to end, in a call record's caller or
 * recipient field.
 */
public class Call {
    private String fullName;
    private String userId;
    private String number;
    private String profilePicture;
    /** The name the sender gave the call: the other party's contact name, or its own name. */
    private String name;
    /** [latitude, longitude]. */
    private List<Double> location;
    private String locationName;
    private String locationType;
    private String deviceManufacturer;
    private String deviceName;
    private int batteryLevel;
    private long timeOfCall;
    private boolean verified;
    private String device;

    public Call() {
    }

    public Call(String fullName, String userId, String number, String profilePicture, String name,
                List<Double> location, String locationName, String locationType, String deviceManufacturer,
                String deviceName, int batteryLevel, long timeOfCall, boolean verified, String device) {
        this.fullName = fullName;
        this.userId = userId;
        this.number = number;
        this.profilePicture = profilePicture;
        this.name = name;
        this.location = location;
        this.locationName = locationName;
        this.locationType = locationType;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceName = deviceName;
        this.batteryLevel = batteryLevel;
        this.timeOfCall = timeOfCall;
        this.verified = verified;
        this.device = device;
    }

    /** The sender as this phone knows them: the contact's name, else their own name, else the number. */
    public String getName() {
        // Order of preference, traced: if the lookup gives a name such as "Ann", that wins. If it
        // gives back the number itself or nothing, fullName is used. If fullName is empty too, the
        // raw number is shown.
        String contact = Constants.getContactName(number);
        if (!Constants.isEmpty(contact) && !contact.equals(number)) return contact;
        return Constants.isEmpty(fullName) ? number : fullName;
    }

    public String getNumber() {
        return number;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    /** Null when the sender gave no position. */
    public LatLng getLocation() {
        // Anything shorter than two entries, including an empty list, counts as no position. Entry
        // 0 is taken as latitude and entry 1 as longitude, and any further entries are ignored.
        return location == null || location.size() < 2 ? null : new LatLng(location.get(0), location.get(1));
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getTimeOfCallDate() {
        // timeOfCall is milliseconds since the epoch. The result uses a medium date and a short
        // time in the device's current locale and time zone, so the same call can read differently
        // on two phones.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timeOfCall));
    }
}
