/*
 * Holds one user's profile and sharing settings as read from a QuickBlox custom object. The
 * constructor fills most fields through ParentModel's parse helpers and takes updatedAt from the
 * object's update time. The home, work and current locations, their names, and publicKey are not
 * read there and stay null until their setters are called. getShareLocation combines sharingInt
 * with those location fields through ParentModel.getActiveLocation. The setters must therefore run
 * first, or the chosen place has a null name and point.
 */
package com.caldevex.kloseapp.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.quickblox.customobjects.model.QBCustomObject;

public class PersonalData extends ParentModel {
    private String id;
    private String name;
    private String number;
    private int batteryLevel;
    /**
     * Read from the "Type" key and compared against the ServiceType codes below; 0 when missing.
     */
    private int serviceType;
    /**
     * Text form of the sharing choice; getShareLocation uses only sharingInt.
     */
    private String sharing;
    /**
     * Expected to be ShareLocation.CURRENT, HOME or WORK. A missing value becomes 0, which selects
     * CURRENT; any other value selects the "LOOKING" fallback.
     */
    private int sharingInt;
    private String shareState;
    /**
     * Read from "ShareStateInt"; 0 when missing or empty.
     */
    private int shareStateInt;
    private LatLng homeLocation;
    private String homeLocationName;
    private LatLng workLocation;
    private String workLocationName;
    private LatLng currentLocation;
    private String currentLocationName;
    private String imageUrl;
    private String deviceManufacturer;
    private String deviceName;
    private String subscriptionId;
    private String blockedId;
    private String message;
    private String linkId;
    private String linkAccountId;
    /**
     * One of the PlanType codes; a missing field gives 0, which is STARTER.
     */
    private int plan;
    private int device;
    private String publicKey;
    private String notify;
    private boolean isService;
    private boolean isVerified;
    private boolean isActivated;
    /**
     * Kept as the object's update-time string, not parsed into a date.
     */
    private String updatedAt;

    private ShareLocation shareLocation;

    /**
     * Numeric codes that serviceType is matched against.
     */
    public static class ServiceType{
        public static int EMERGENCY = 0;
        public static int DELIVERY = 1;
    }
    /**
     * Plan codes stored in the plan field, and their display labels.
     */
    public static class PlanType {
        public static final int STARTER = 0;
        public static final int STANDARD = 1;
        public static final int PRO = 2;

        /**
         * Any code other than STARTER or STANDARD reads as "Pro"; for example, which(7) returns
         * "Pro", the same as which(2).
         */
        public static String which(int plan){
            String type = "";
            switch (plan){
                case STARTER:
                    type = "Starter";
                    break;
                case STANDARD:
                    type = "Standard";
                    break;
                case PRO:
                    type = "Pro";
                    break;
                default:
                    type = "Pro";
                    break;
            }
            return type;
        }
    }

    /**
     * Each key is read on its own, so a missing key leaves only that field at its default: null
     * for text, 0 for numbers and false for flags.
     */
    public PersonalData(QBCustomObject customObject){
        id = parseField("UserId",customObject);
        name = parseField("Name",customObject);
        number = parseField("Number",customObject);
        batteryLevel = parseIntegerField("BatteryLevel",customObject);
        serviceType = parseIntegerField("Type",customObject);
        sharing = parseField("Sharing",customObject);
        sharingInt = parseIntegerField("SharingInt",customObject);
        shareState = parseField("ShareState",customObject);
        shareStateInt = parseIntegerField("ShareStateInt",customObject);
        imageUrl = parseField("ImageUrl",customObject);
        // These keys are matched exactly, including their lowercase first letter.
        isService = parseBooleanField("isService",customObject);
        isVerified = parseBooleanField("isVerified",customObject);
        isActivated = parseBooleanField("isActivated",customObject);
        deviceManufacturer = parseField("DeviceManufacturer",customObject);
        deviceName = parseField("DeviceName",customObject);
        subscriptionId = parseField("SubscriptionId",customObject);
        blockedId = parseField("BlockedId",customObject);
        message = parseField("Message",customObject);
        linkId = parseField("LinkId",customObject);
        linkAccountId = parseField("LinkAccountId",customObject);
        notify = parseField("Notify",customObject);
        plan = parseIntegerField("Plan",customObject);
        device = parseIntegerField("Device",customObject);
        // Taken directly from the object rather than from getFields(), so it does not go through
        // the empty-value checks.
        updatedAt = customObject.getFUpdatedAt();
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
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
    /**
     * Null unless set; when sharingInt is HOME, this value becomes the shared point.
     */
    public LatLng getHomeLocation() {
        return homeLocation;
    }
    public void setHomeLocation(LatLng homeLocation) {
        this.homeLocation = homeLocation;
    }
    public String getHomeLocationName() {
        return homeLocationName;
    }
    public void setHomeLocationName(String homeLocationName) {
        this.homeLocationName = homeLocationName;
    }
    /**
     * Null unless set; used as the shared point when sharingInt is WORK.
     */
    public LatLng getWorkLocation() {
        return workLocation;
    }
    public void setWorkLocation(LatLng workLocation) {
        this.workLocation = workLocation;
    }
    public String getWorkLocationName() {
        return workLocationName;
    }
    public void setWorkLocationName(String workLocationName) {
        this.workLocationName = workLocationName;
    }
    /**
     * Null unless set; used as the shared point when sharingInt is CURRENT or missing.
     */
    public LatLng getCurrentLocation() {
        return currentLocation;
    }
    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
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
    public boolean isService() {
        return isService;
    }
    public void setService(boolean service) {
        isService = service;
    }
    public boolean isVerified() {
        return isVerified;
    }
    public void setVerified(boolean verified) {
        isVerified = verified;
    }
    public boolean isActivated() {
        return isActivated;
    }
    public void setActivated(boolean activated) {
        isActivated = activated;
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
    public String getUpdatedAt() {
        return updatedAt;
    }
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getLinkId() {
        return linkId;
    }
    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
    public String getLinkAccountId() {
        return linkAccountId;
    }
    public void setLinkAccountId(String linkAccountId) {
        this.linkAccountId = linkAccountId;
    }
    public int getPlan() {
        return plan;
    }
    public void setPlan(int plan) {
        this.plan = plan;
    }
    public int getDevice() {
        return device;
    }
    public void setDevice(int device) {
        this.device = device;
    }
    /**
     * The constructor does not fill this; only this setter does.
     */
    public String getPublicKey() {
        return publicKey;
    }
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
    public String getNotify() { return notify; }
    public void setNotify(String notify) { this.notify = notify; }

    /**
     * Builds a new ShareLocation on every call from sharingInt and the matching location fields,
     * so earlier setter calls are reflected in the result.
     */
    public ShareLocation getShareLocation(){
        return getActiveLocation(this);
    }
}
