package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.PersonalData;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm._PersonalDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for a person's profile and sharing state. Public getters and setters go through the
 * realmGet$/realmSet$ accessors, not the fields. On a managed object, Realm's proxy subclass
 * overrides those accessors to read and write the database, so the plain fields hold values only
 * while the object is unmanaged.
 */
public class _PersonalData extends RealmObject implements _PersonalDataRealmProxyInterface {

    private String name;
    private String number;
    private int batteryLevel;
    private int serviceType;
    private String sharing;
    private int sharingInt;
    private String shareState;
    private int shareStateInt;
    /**
     * Locations are stored as RealmList of _Long, built by
     * PersonalData.parseLatLngTo_LongArrayField. They have no public getter or setter here, only
     * the realm accessors.
     */
    private RealmList<_Long> homeLocation;
    private String homeLocationName;
    private RealmList<_Long> workLocation;
    private String workLocationName;
    private RealmList<_Long> currentLocation;
    private String currentLocationName;
    private String imageUrl;
    private boolean isService;
    private boolean isVerified;
    private boolean isActivated;
    private String deviceName;
    private String deviceManufacturer;
    private String subscriptionId;
    private String blockedId;
    /**
     * publicKey, linkId, linkAccountId and message have only realm accessors, and set_PersonalData
     * never copies them.
     */
    private String publicKey;
    private String linkId;
    private String linkAccountId;
    private String message;


    /**
     * The instanceof check is true only when Realm instantiates its generated proxy subclass. The
     * injected context is in place before any accessor runs. For a plain new _PersonalData() it is
     * skipped and the fields act as ordinary storage.
     */
    public _PersonalData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies a PersonalData into this object field by field. Each location list is replaced by a
     * freshly parsed one, not merged with the old one. publicKey, linkId, linkAccountId and
     * message are left untouched and keep their previous values. On a managed object every setter
     * writes to the database, so the call has to run inside a Realm write transaction. A null data
     * throws NullPointerException at the first getter.
     */
    public void set_PersonalData(PersonalData data) {
        setName(data.getName());
        setNumber(data.getNumber());
        setBatteryLevel(data.getBatteryLevel());
        setSharing(data.getSharing());
        setSharingInt(data.getSharingInt());
        setShareState(data.getShareState());
        setShareStateInt(data.getShareStateInt());
        // Set through realmSet$ directly because the class exposes no public setter for the
        // location lists.
        realmSet$homeLocation(data.parseLatLngTo_LongArrayField(data.getHomeLocation()));
        setHomeLocationName(data.getHomeLocationName());
        realmSet$workLocation(data.parseLatLngTo_LongArrayField(data.getWorkLocation()));
        setWorkLocationName(data.getWorkLocationName());
        realmSet$currentLocation(data.parseLatLngTo_LongArrayField(data.getCurrentLocation()));
        setCurrentLocationName(data.getCurrentLocationName());
        setImageUrl(data.getImageUrl());
        setService(data.isService());
        setVerified(data.isVerified());
        setActivated(data.isActivated());
        setServiceType(data.getServiceType());
        setDeviceName(data.getDeviceName());
        setDeviceManufacturer(data.getDeviceManufacturer());
        setSubscriptionId(data.getSubscriptionId());
        setBlockedId(data.getBlockedId());
    }


    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getNumber() {
        return realmGet$number();
    }

    public void setNumber(String number) {
        realmSet$number(number);
    }

    public int getBatteryLevel() {
        return realmGet$batteryLevel();
    }

    public void setBatteryLevel(int batteryLevel) {
        realmSet$batteryLevel(batteryLevel);
    }

    public int getServiceType() {
        return realmGet$serviceType();
    }

    public void setServiceType(int serviceType) {
        realmSet$serviceType(serviceType);
    }

    public String getSharing() {
        return realmGet$sharing();
    }

    public void setSharing(String sharing) {
        realmSet$sharing(sharing);
    }

    public int getSharingInt() {
        return realmGet$sharingInt();
    }

    public void setSharingInt(int sharingInt) {
        realmSet$sharingInt(sharingInt);
    }

    public String getShareState() {
        return realmGet$shareState();
    }

    public void setShareState(String shareState) {
        realmSet$shareState(shareState);
    }

    public int getShareStateInt() {
        return realmGet$shareStateInt();
    }

    public void setShareStateInt(int shareStateInt) {
        realmSet$shareStateInt(shareStateInt);
    }

    public String getHomeLocationName() {
        return realmGet$homeLocationName();
    }

    public void setHomeLocationName(String homeLocationName) {
        realmSet$homeLocationName(homeLocationName);
    }

    public String getWorkLocationName() {
        return realmGet$workLocationName();
    }

    public void setWorkLocationName(String workLocationName) {
        realmSet$workLocationName(workLocationName);
    }

    public String getCurrentLocationName() {
        return realmGet$currentLocationName();
    }

    public void setCurrentLocationName(String currentLocationName) {
        realmSet$currentLocationName(currentLocationName);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public boolean isService() {
        return realmGet$isService();
    }

    public void setService(boolean service) {
        realmSet$isService(service);
    }

    public boolean isVerified() {
        return realmGet$isVerified();
    }

    public void setVerified(boolean verified) {
        realmSet$isVerified(verified);
    }

    public boolean isActivated() {
        return realmGet$isActivated();
    }

    public void setActivated(boolean activated) {
        realmSet$isActivated(activated);
    }

    public String getDeviceName() {
        return realmGet$deviceName();
    }

    public void setDeviceName(String deviceName) {
        realmSet$deviceName(deviceName);
    }

    public String getDeviceManufacturer() {
        return realmGet$deviceManufacturer();
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        realmSet$deviceManufacturer(deviceManufacturer);
    }

    public String getSubscriptionId() {
        return realmGet$subscriptionId();
    }

    public void setSubscriptionId(String subscriptionId) {
        realmSet$subscriptionId(subscriptionId);
    }

    public String getBlockedId() {
        return realmGet$blockedId();
    }

    public void setBlockedId(String blockedId) {
        realmSet$blockedId(blockedId);
    }

    /**
     * Keep these bodies as plain field access. For unmanaged objects they are the only storage,
     * and managed proxies replace them with database reads and writes.
     */
    @Override
    public int realmGet$batteryLevel() {
        return batteryLevel;
    }

    @Override
    public String realmGet$blockedId() {
        return blockedId;
    }

    @Override
    public RealmList realmGet$currentLocation() {
        return currentLocation;
    }

    @Override
    public String realmGet$currentLocationName() {
        return currentLocationName;
    }

    @Override
    public String realmGet$deviceManufacturer() {
        return deviceManufacturer;
    }

    @Override
    public String realmGet$deviceName() {
        return deviceName;
    }

    @Override
    public RealmList realmGet$homeLocation() {
        return homeLocation;
    }

    @Override
    public String realmGet$homeLocationName() {
        return homeLocationName;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public boolean realmGet$isActivated() {
        return isActivated;
    }

    @Override
    public boolean realmGet$isService() {
        return isService;
    }

    @Override
    public boolean realmGet$isVerified() {
        return isVerified;
    }

    @Override
    public String realmGet$linkAccountId() {
        return linkAccountId;
    }

    @Override
    public String realmGet$linkId() {
        return linkId;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public String realmGet$publicKey() {
        return publicKey;
    }

    @Override
    public int realmGet$serviceType() {
        return serviceType;
    }

    @Override
    public String realmGet$shareState() {
        return shareState;
    }

    @Override
    public int realmGet$shareStateInt() {
        return shareStateInt;
    }

    @Override
    public String realmGet$sharing() {
        return sharing;
    }

    @Override
    public int realmGet$sharingInt() {
        return sharingInt;
    }

    @Override
    public String realmGet$subscriptionId() {
        return subscriptionId;
    }

    @Override
    public RealmList realmGet$workLocation() {
        return workLocation;
    }

    @Override
    public String realmGet$workLocationName() {
        return workLocationName;
    }

    @Override
    public void realmSet$batteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public void realmSet$blockedId(String blockedId) {
        this.blockedId = blockedId;
    }

    @Override
    public void realmSet$currentLocation(RealmList currentLocation) {
        this.currentLocation = currentLocation;
    }

    @Override
    public void realmSet$currentLocationName(String currentLocationName) {
        this.currentLocationName = currentLocationName;
    }

    @Override
    public void realmSet$deviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    @Override
    public void realmSet$deviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void realmSet$homeLocation(RealmList homeLocation) {
        this.homeLocation = homeLocation;
    }

    @Override
    public void realmSet$homeLocationName(String homeLocationName) {
        this.homeLocationName = homeLocationName;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$isActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    @Override
    public void realmSet$isService(boolean isService) {
        this.isService = isService;
    }

    @Override
    public void realmSet$isVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    @Override
    public void realmSet$linkAccountId(String linkAccountId) {
        this.linkAccountId = linkAccountId;
    }

    @Override
    public void realmSet$linkId(String linkId) {
        this.linkId = linkId;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$publicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public void realmSet$serviceType(int serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public void realmSet$shareState(String shareState) {
        this.shareState = shareState;
    }

    @Override
    public void realmSet$shareStateInt(int shareStateInt) {
        this.shareStateInt = shareStateInt;
    }

    @Override
    public void realmSet$sharing(String sharing) {
        this.sharing = sharing;
    }

    @Override
    public void realmSet$sharingInt(int sharingInt) {
        this.sharingInt = sharingInt;
    }

    @Override
    public void realmSet$subscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public void realmSet$workLocation(RealmList workLocation) {
        this.workLocation = workLocation;
    }

    @Override
    public void realmSet$workLocationName(String workLocationName) {
        this.workLocationName = workLocationName;
    }
}
