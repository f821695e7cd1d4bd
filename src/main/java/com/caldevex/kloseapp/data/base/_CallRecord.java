/*
 * Holds one call between a caller and a recipient as a Realm row keyed by id, with paired fields
 * for the two sides: identity, device and klose, verification, location, device details, battery
 * level and public key. A CallRecord model is copied in through the second constructor, its
 * locations passing through the model's parseLatLngTo_LongArrayField into lists of _Long rows.
 * Display names are not read from the stored name fields but looked up from the stored numbers
 * through Constants.getContactName. The six @Required strings match the REQUIRED fields that
 * Migration adds at schema versions 1 and 2, and Realm reports a schema mismatch if model and
 * stored schema differ.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.CallRecord;
import com.caldevex.kloseapp.utils.Constants;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Call record model
 */

public class _CallRecord extends RealmObject {

    /**
     * Primary key: Realm keeps one row per id, and the id comes straight from CallRecord.getId in
     * the copy constructor, so a record saved again with the same id targets the same row.
     */
    @PrimaryKey
    private String id;
    private String userId;

    private String name;
    private String number;
    private String profilePicture;

    private String recipientName;
    private String recipientNumber;
    private String recipientUserId;
    private String recipientProfilePicture;

    @Required
    private String device;
    @Required
    private String klose;
    @Required
    private String recipientDevice;
    @Required
    private String recipientKlose;

    // Verification
    private boolean verified;
    private boolean recipientVerified;

    // Location
    private RealmList<_Long> location;
    private String locationName;
    private String locationType;
    private RealmList<_Long> recipientLocation;
    private String recipientLocationName;
    private String recipientLocationType;

    // Other
    private String deviceManufacturer;
    private String deviceName;
    private String recipientDeviceManufacturer;
    private String recipientDeviceName;
    /**
     * Copied unchanged from CallRecord.getTimeOfCall and read back raw by getTimeOfCall or through
     * getTimeOfCallInMillis.
     */
    private long timeOfCall;
    /**
     * Battery levels are stored exactly as given; no range is checked here.
     */
    private int batteryLevel;
    private int recipientBatteryLevel;

    private boolean achieved;

    /**
     * Also required: the parties' public keys, named as the migration adds them. The copy
     * constructor takes them from CallRecord.
     */
    @Required
    private String callerKey;
    @Required
    private String recipientKey;

    /**
     * Realm needs a public no-argument constructor to create rows; an object made here starts with
     * every field at its default, the six required strings included at null.
     */
    public _CallRecord() {
    }

    /**
     * Reads each value from the model's getters; recipientName is stored here even though
     * getRecipientName never returns it.
     */
    public _CallRecord(CallRecord callRecord) {
        this.id = callRecord.getId();

        this.name = callRecord.getName();
        this.number = callRecord.getNumber();
        this.userId = callRecord.getUserId();
        this.profilePicture = callRecord.getProfilePicture();

        this.recipientName = callRecord.getRecipientName();
        this.recipientNumber = callRecord.getRecipientNumber();
        this.recipientUserId = callRecord.getRecipientUserId();
        this.recipientProfilePicture = callRecord.getRecipientProfilePicture();

        this.device = callRecord.getDevice();
        this.klose = callRecord.getKlose();
        this.recipientDevice = callRecord.getRecipientDevice();
        this.recipientKlose = callRecord.getRecipientKlose();

        // Verification
        this.verified = callRecord.isVerified();
        this.recipientVerified = callRecord.isRecipientVerified();

        // Location
        this.location = callRecord.parseLatLngTo_LongArrayField(callRecord.getLocation());
        this.locationName = callRecord.getLocationName();
        this.locationType = callRecord.getLocationType();

        this.recipientLocation = callRecord.parseLatLngTo_LongArrayField(callRecord.getRecipientLocation());
        this.recipientLocationName = callRecord.getRecipientLocationName();
        this.recipientLocationType = callRecord.getRecipientLocationType();

        // Other
        this.deviceManufacturer = callRecord.getDeviceManufacturer();
        this.deviceName = callRecord.getDeviceName();
        this.recipientDeviceManufacturer = callRecord.getRecipientDeviceManufacturer();
        this.recipientDeviceName = callRecord.getRecipientDeviceName();
        this.batteryLevel = callRecord.getBatteryLevel();
        this.recipientBatteryLevel = callRecord.getRecipientBatteryLevel();
        this.timeOfCall = callRecord.getTimeOfCall();
        // callerKey is taken from the model's getKey, while recipientKey comes from
        // getRecipientKey.
        this.callerKey = callRecord.getKey();
        this.recipientKey = callRecord.getRecipientKey();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Ignores the stored name: each call looks a name up from the stored number through
     * Constants.getContactName, so the result depends on that lookup and not on what setName
     * saved.
     */
    public String getName() {
        return Constants.getContactName(getNumber());
    }

    /**
     * Returns the name as stored, unlike getName.
     */
    public String getNameReal() {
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

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * Same lookup for the recipient, keyed on recipientNumber; no getter here returns the stored
     * recipientName.
     */
    public String getRecipientName() {
        return Constants.getContactName(getRecipientNumber());
    }

    /**
     * Stores the value, but getRecipientName reads the contact lookup instead, so this value is
     * never returned by this class.
     */
    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public long getTimeOfCall() {
        return timeOfCall;
    }

    /**
     * Reads the decimal text of timeOfCall against the pattern, which puts the day before the
     * month. timeOfCall already holds milliseconds, so when parsing throws it is returned as is.
     */
    public long getTimeOfCallInMillis() {
        String dtStart = "" + getTimeOfCall();
        // The pattern uses the default locale and time zone, so a string that did parse would be
        // read as local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        // Preset from the raw value before parsing, so date is never null when the catch branch
        // leaves it untouched.
        Date date = new Date(getTimeOfCall());
        try {
            // With timeOfCall 1700000000000 the text is "1700000000000"; the year field takes
            // every digit, the expected "-" is missing, parse throws, and date stays at new
            // Date(1700000000000).
            date = format.parse(dtStart);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public void setTimeOfCall(long timeOfCall) {
        this.timeOfCall = timeOfCall;
    }

    public String getRecipientProfilePicture() {
        return recipientProfilePicture;
    }

    public void setRecipientProfilePicture(String recipientProfilePicture) {
        this.recipientProfilePicture = recipientProfilePicture;
    }

    public int getRecipientBatteryLevel() {
        return recipientBatteryLevel;
    }

    public void setRecipientBatteryLevel(int recipientBatteryLevel) {
        this.recipientBatteryLevel = recipientBatteryLevel;
    }

    public String getRecipientLocationType() {
        return recipientLocationType;
    }

    public void setRecipientLocationType(String recipientLocationType) {
        this.recipientLocationType = recipientLocationType;
    }

    public String getRecipientLocationName() {
        return recipientLocationName;
    }

    public void setRecipientLocationName(String recipientLocationName) {
        this.recipientLocationName = recipientLocationName;
    }

    public RealmList<_Long> getLocation() {
        return location;
    }

    public void setLocation(RealmList<_Long> location) {
        this.location = location;
    }

    public RealmList<_Long> getRecipientLocation() {
        return recipientLocation;
    }

    public void setRecipientLocation(RealmList<_Long> recipientLocation) {
        this.recipientLocation = recipientLocation;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isRecipientVerified() {
        return recipientVerified;
    }

    public void setRecipientVerified(boolean recipientVerified) {
        this.recipientVerified = recipientVerified;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRecipientDeviceManufacturer() {
        return recipientDeviceManufacturer;
    }

    public void setRecipientDeviceManufacturer(String recipientDeviceManufacturer) {
        this.recipientDeviceManufacturer = recipientDeviceManufacturer;
    }

    public String getRecipientDeviceName() {
        return recipientDeviceName;
    }

    public void setRecipientDeviceName(String recipientDeviceName) {
        this.recipientDeviceName = recipientDeviceName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecipientUserId() {
        return recipientUserId;
    }

    public void setRecipientUserId(String recipientUserId) {
        this.recipientUserId = recipientUserId;
    }

    /**
     * The device and klose fields have getters but no setters, so they are filled only through the
     * copy constructor.
     */
    public String getRecipientDevice() {
        return recipientDevice;
    }

    public String getRecipientKlose() {
        return recipientKlose;
    }

    public String getDevice() {
        return device;
    }

    public String getKlose() {
        return klose;
    }
}
