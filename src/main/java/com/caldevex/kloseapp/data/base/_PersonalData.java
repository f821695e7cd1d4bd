/*
 * Mirrors a PersonalData model as a Realm object. set_PersonalData copies the scalar fields
 * through their setters. It converts the home, work and current locations into RealmLists of _Long
 * with PersonalData.parseLatLngTo_LongArrayField. Every other field is reached only through a
 * plain getter and setter pair. No field is derived from another here. The paired String and int
 * forms of sharing and share state are copied independently, and nothing in this class keeps each
 * pair in step.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.PersonalData;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a person's profile and sharing state.
 */
public class _PersonalData extends RealmObject {

    private String name;
    private String number;
    /**
     * Stored exactly as given, with no range check here.
     */
    private int batteryLevel;
    private int serviceType;
    private String sharing;
    /**
     * Copied separately from sharing. Nothing here derives one from the other, so they can
     * disagree.
     */
    private int sharingInt;
    private String shareState;
    /**
     * Copied separately from shareState. It is not checked against it.
     */
    private int shareStateInt;
    /**
     * Locations are stored as RealmList of _Long, built by
     * PersonalData.parseLatLngTo_LongArrayField. They have no public getter or setter here.
     */
    private RealmList<_Long> homeLocation;
    private String homeLocationName;
    private RealmList<_Long> workLocation;
    private String workLocationName;
    private RealmList<_Long> currentLocation;
    private String currentLocationName;
    private String imageUrl;
    /**
     * The boolean fields carry an "is" prefix, but their setters drop it (setService, setVerified,
     * setActivated), while the getters keep the field name.
     */
    private boolean isService;
    private boolean isVerified;
    private boolean isActivated;
    private String deviceName;
    private String deviceManufacturer;
    private String subscriptionId;
    private String blockedId;
    /**
     * publicKey, linkId, linkAccountId and message have no accessors, and set_PersonalData never
     * copies them.
     */
    private String publicKey;
    private String linkId;
    private String linkAccountId;
    private String message;


    /**
     * Leaves every field at its default: null for objects, 0 for ints and false for booleans.
     */
    public _PersonalData() {
    }

    /**
     * Overwrites each listed field with the matching value from data, nulls included. A null data
     * throws NullPointerException at the first getter, before any field changes. Each call assigns
     * a fresh list to all three location fields rather than clearing the old ones.
     */
    public void set_PersonalData(PersonalData data) {
        setName(data.getName());
        setNumber(data.getNumber());
        setBatteryLevel(data.getBatteryLevel());
        setSharing(data.getSharing());
        setSharingInt(data.getSharingInt());
        setShareState(data.getShareState());
        setShareStateInt(data.getShareStateInt());
        // Set directly because the class exposes no public setter for the location lists.
        this.homeLocation = data.parseLatLngTo_LongArrayField(data.getHomeLocation());
        setHomeLocationName(data.getHomeLocationName());
        // Same conversion as for the home location, applied to the work location.
        this.workLocation = data.parseLatLngTo_LongArrayField(data.getWorkLocation());
        setWorkLocationName(data.getWorkLocationName());
        // Same conversion again, for the current location.
        this.currentLocation = data.parseLatLngTo_LongArrayField(data.getCurrentLocation());
        setCurrentLocationName(data.getCurrentLocationName());
        setImageUrl(data.getImageUrl());
        setService(data.isService());
        setVerified(data.isVerified());
        setActivated(data.isActivated());
        // serviceType is copied here, after the booleans. The order has no effect because each
        // setter touches only its own field.
        setServiceType(data.getServiceType());
        setDeviceName(data.getDeviceName());
        setDeviceManufacturer(data.getDeviceManufacturer());
        setSubscriptionId(data.getSubscriptionId());
        setBlockedId(data.getBlockedId());
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getSharing() {
        return sharing;
    }

    public void setSharing(String sharing) {
        this.sharing = sharing;
    }

    public int getSharingInt() {
        return sharingInt;
    }

    public void setSharingInt(int sharingInt) {
        this.sharingInt = sharingInt;
    }

    public String getShareState() {
        return shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public int getShareStateInt() {
        return shareStateInt;
    }

    public void setShareStateInt(int shareStateInt) {
        this.shareStateInt = shareStateInt;
    }

    public String getHomeLocationName() {
        return homeLocationName;
    }

    public void setHomeLocationName(String homeLocationName) {
        this.homeLocationName = homeLocationName;
    }

    public String getWorkLocationName() {
        return workLocationName;
    }

    public void setWorkLocationName(String workLocationName) {
        this.workLocationName = workLocationName;
    }

    public String getCurrentLocationName() {
        return currentLocationName;
    }

    public void setCurrentLocationName(String currentLocationName) {
        this.currentLocationName = currentLocationName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads the isService field that setService writes.
     */
    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        this.isService = service;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        this.isVerified = verified;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean activated) {
        this.isActivated = activated;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getBlockedId() {
        return blockedId;
    }

    public void setBlockedId(String blockedId) {
        this.blockedId = blockedId;
    }




















































}
