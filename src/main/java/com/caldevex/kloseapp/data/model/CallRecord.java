/*
 * Models one call between a caller and a recipient, with parallel fields for each side: identity,
 * profile picture, location, device, battery level and verified flag. An instance is filled in one
 * of three ways: field by field, from a QuickBlox custom object through the parse helpers
 * inherited from ParentModel, or from a stored _CallRecord. getCallShortRecord then turns one
 * chosen side into a CallShortRecord. The call time is kept twice, as epoch milliseconds in
 * timeOfCall and as text in timeOfCallDate. Each converting constructor derives one of these from
 * the other.
 */
package com.caldevex.kloseapp.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.data.base._CallRecord;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.customobjects.model.QBCustomObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallRecord extends ParentModel{
    /**
     * The caller's user id. It is filled only by the two converting constructors or setUserId, and
     * it is copied into the caller-side short record.
     */
    private String userId;
    private String number;
    /**
     * The caller name as given or parsed. getNameReal returns it; getName does not.
     */
    private String name;
    private String profilePicture;
    /**
     * Stored by the constructors and setRecipientName, but getRecipientName resolves a name from
     * recipientNumber instead of returning this field.
     */
    private String recipientName;
    private String recipientNumber;
    /**
     * The caller position, produced by parseLatLngField from the custom object or by
     * parseRealmLocationTo_LatLngField from a stored record.
     */
    private LatLng location;
    private String locationName;
    private String locationType;
    private String deviceManufacturer;
    private String deviceName;
    private int batteryLevel;
    /**
     * The call time in epoch milliseconds. The QuickBlox constructor derives it from the object's
     * creation time text.
     */
    private long timeOfCall;
    /**
     * The text form of the call time. The field-by-field constructor leaves it null, so short
     * records built from such an instance carry a null time text.
     */
    private String timeOfCallDate;

    /**
     * The record id. It is the custom object's own id for QuickBlox input, the stored id for
     * _CallRecord input, or the first argument of the field-by-field constructor.
     */
    private String id;

    private String recipientUserId;
    private String recipientProfilePicture;
    private LatLng recipientLocation;
    private String recipientLocationName;
    private String recipientLocationType;
    private String recipientDeviceManufacturer;
    private String recipientDeviceName;
    private int recipientBatteryLevel;
    /**
     * The verification flags for each side. Only the converting constructors and the setters
     * change them from false.
     */
    private boolean verified;
    private boolean recipientVerified;

    /**
     * These six strings are read only by the QuickBlox constructor, and the other constructors
     * leave them null. Of the six, only device has a setter.
     */
    private String klose;
    private String recipientKlose;
    private String device;
    private String recipientDevice;

    /**
     * The public keys for caller and recipient, taken from the callerPublicKey and
     * recipientPublicKey custom fields.
     */
    private String key;
    private String recipientKey;

    /**
     * userId, recipientUserId, timeOfCallDate, the verified flags and the klose, device and key
     * strings are not set here, so they keep their defaults (null or false).
     */
    public CallRecord(String id, String callerName, String callerNumber, String callerProfilePicture,
                      String recipientName, String recipientNumber,
                      LatLng location, String locationName, String locationType, int batteryLevel,
                      long timeOfCall,
                      String recipientProfilePicture,
                      LatLng recipientLocation, String recipientLocationName,
                      String recipientLocationType, int recipientBatteryLevel,
                      String callerDeviceManufacturer, String callerDeviceName,
                      String recipientDeviceManufacturer, String recipientDeviceName) {

        this.id = id;

        this.name = callerName;
        this.number = callerNumber;
        this.profilePicture = callerProfilePicture;
        this.recipientName = recipientName;
        this.recipientNumber = recipientNumber;
        this.location = location;
        this.locationName = locationName;
        this.locationType = locationType;
        this.batteryLevel = batteryLevel;
        this.timeOfCall = timeOfCall;

        this.recipientProfilePicture = recipientProfilePicture;
        this.recipientLocation = recipientLocation;
        this.recipientLocationName = recipientLocationName;
        this.recipientLocationType = recipientLocationType;
        this.recipientBatteryLevel = recipientBatteryLevel;


        this.deviceManufacturer = callerDeviceManufacturer;
        this.deviceName = callerDeviceName;


        this.recipientDeviceManufacturer = recipientDeviceManufacturer;
        this.recipientDeviceName = recipientDeviceName;
    }

    /**
     * Reads each field from the custom object by its key in Constants.Custom_CallRecord. Strings
     * go through parseField, and the location, battery and verified values go through the typed
     * helpers inherited from ParentModel. The call time is not a custom field: it comes from the
     * object's creation time, kept as raw text in timeOfCallDate and parsed into timeOfCall.
     */
    public CallRecord(QBCustomObject callRecordCustomObject) {

        this.name = parseField(Constants.Custom_CallRecord.callerName,callRecordCustomObject);
        this.userId = parseField(Constants.Custom_CallRecord.callerUserId,callRecordCustomObject);
        this.number = parseField(Constants.Custom_CallRecord.callerNumber,callRecordCustomObject);
        this.profilePicture = parseField(Constants.Custom_CallRecord.callerProfilePicture,callRecordCustomObject);
        this.recipientName = parseField(Constants.Custom_CallRecord.recipientName,callRecordCustomObject);
        this.recipientNumber = parseField(Constants.Custom_CallRecord.recipientNumber,callRecordCustomObject);
        this.location = parseLatLngField(Constants.Custom_CallRecord.callerLocation,callRecordCustomObject);
        this.locationName = parseField(Constants.Custom_CallRecord.callerLocationName,callRecordCustomObject);
        this.locationType = parseField(Constants.Custom_CallRecord.callerLocationType,callRecordCustomObject);
        this.deviceManufacturer =  parseField(Constants.Custom_CallRecord.callerDeviceManufacturer,callRecordCustomObject);
        this.deviceName =  parseField(Constants.Custom_CallRecord.callerDeviceName,callRecordCustomObject);
        this.batteryLevel = parseIntegerField(Constants.Custom_CallRecord.callerBatteryLevel,callRecordCustomObject);
        // If the creation time text fails to parse, getTimeOfCallInMillis returns the current
        // time, so timeOfCall becomes the moment this record was built.
        this.timeOfCall = getTimeOfCallInMillis(callRecordCustomObject.getFCreatedAt());
        this.timeOfCallDate = callRecordCustomObject.getFCreatedAt();
        this.recipientUserId = parseField(Constants.Custom_CallRecord.recipientUserId,callRecordCustomObject);
        this.recipientProfilePicture = parseField(Constants.Custom_CallRecord.recipientProfilePicture,callRecordCustomObject);
        this.recipientLocation = parseLatLngField(Constants.Custom_CallRecord.recipientLocation,callRecordCustomObject);
        this.recipientLocationName = parseField(Constants.Custom_CallRecord.recipientLocationName,callRecordCustomObject);
        this.recipientLocationType = parseField(Constants.Custom_CallRecord.recipientLocationType,callRecordCustomObject);
        this.recipientDeviceManufacturer = parseField(Constants.Custom_CallRecord.recipientDeviceManufacturer,callRecordCustomObject);
        this.recipientDeviceName = parseField(Constants.Custom_CallRecord.recipientDeviceName,callRecordCustomObject);
        this.recipientBatteryLevel = parseIntegerField(Constants.Custom_CallRecord.recipientBatteryLevel,callRecordCustomObject);
        this.recipientVerified = parseBooleanField(Constants.Custom_CallRecord.recipientVerified,callRecordCustomObject);
        this.verified = parseBooleanField(Constants.Custom_CallRecord.callerVerified,callRecordCustomObject);

        this.klose = parseField(Constants.Custom_CallRecord.callerKlose,callRecordCustomObject);
        this.recipientKlose = parseField(Constants.Custom_CallRecord.recipientKlose,callRecordCustomObject);
        this.device = parseField(Constants.Custom_CallRecord.callerDevice,callRecordCustomObject);
        this.recipientDevice = parseField(Constants.Custom_CallRecord.recipientDevice,callRecordCustomObject);
        this.key = parseField(Constants.Custom_CallRecord.callerPublicKey,callRecordCustomObject);
        this.recipientKey = parseField(Constants.Custom_CallRecord.recipientPublicKey,callRecordCustomObject);

        this.id = callRecordCustomObject.getCustomObjectId();
    }

    /**
     * Copies from a stored _CallRecord. Both locations are converted with
     * parseRealmLocationTo_LatLngField, and the time text is rebuilt from the stored millis with
     * getTimeOfCallInDate. The klose, device and key strings are not copied and stay null.
     */
    public CallRecord(_CallRecord callRecordCustomObject) {

        this.name = callRecordCustomObject.getName();
        this.userId = callRecordCustomObject.getUserId();
        this.number = callRecordCustomObject.getNumber();
        this.profilePicture = callRecordCustomObject.getProfilePicture();
        this.recipientName = callRecordCustomObject.getRecipientName();
        this.recipientNumber = callRecordCustomObject.getRecipientNumber();
        this.location = parseRealmLocationTo_LatLngField(callRecordCustomObject.getLocation());
        this.locationName = callRecordCustomObject.getLocationName();
        this.locationType = callRecordCustomObject.getLocationType();
        this.deviceManufacturer =  callRecordCustomObject.getDeviceManufacturer();
        this.deviceName =  callRecordCustomObject.getDeviceName();
        this.batteryLevel = callRecordCustomObject.getBatteryLevel();
        this.timeOfCall = callRecordCustomObject.getTimeOfCall();
        this.timeOfCallDate = getTimeOfCallInDate(callRecordCustomObject.getTimeOfCall());
        this.recipientUserId = callRecordCustomObject.getRecipientUserId();
        this.recipientProfilePicture = callRecordCustomObject.getRecipientProfilePicture();
        this.recipientLocation = parseRealmLocationTo_LatLngField(callRecordCustomObject.getRecipientLocation());
        this.recipientLocationName = callRecordCustomObject.getRecipientLocationName();
        this.recipientLocationType = callRecordCustomObject.getRecipientLocationType();
        this.recipientDeviceManufacturer = callRecordCustomObject.getRecipientDeviceManufacturer();
        this.recipientDeviceName = callRecordCustomObject.getRecipientDeviceName();
        this.recipientBatteryLevel = callRecordCustomObject.getRecipientBatteryLevel();
        this.recipientVerified = callRecordCustomObject.isRecipientVerified();
        this.verified = callRecordCustomObject.isVerified();
        this.id = callRecordCustomObject.getId();
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Looks the name up from the caller number through Constants.getContactName, so the result
     * depends on that lookup and not on the name field. getNameReal returns the stored value.
     */
    public String getName() {
        return Constants.getContactName(getNumber());
    }

    public String getNameReal() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getProfilePicture() {
        return this.profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * Like getName, this resolves a name from recipientNumber through Constants.getContactName. No
     * getter in this class returns the stored recipientName.
     */
    public String getRecipientName() {
        return Constants.getContactName(getRecipientNumber());
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientNumber() {
        return this.recipientNumber;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationType() {
        return this.locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getTimeOfCall() {
        return this.timeOfCall;
    }

    /**
     * This does not update timeOfCallDate. The two time fields are kept in step only by the
     * converting constructors.
     */
    public void setTimeOfCall(long timeOfCall) {
        this.timeOfCall = timeOfCall;
    }

    public String getRecipientProfilePicture() {
        return this.recipientProfilePicture;
    }

    public void setRecipientProfilePicture(String recipientProfilePicture) {
        this.recipientProfilePicture = recipientProfilePicture;
    }


    public int getRecipientBatteryLevel() {
        return this.recipientBatteryLevel;
    }

    public void setRecipientBatteryLevel(int recipientBatteryLevel) {
        this.recipientBatteryLevel = recipientBatteryLevel;
    }

    public String getRecipientLocationType() {
        return this.recipientLocationType;
    }

    public void setRecipientLocationType(String recipientLocationType) {
        this.recipientLocationType = recipientLocationType;
    }

    public String getRecipientLocationName() {
        return this.recipientLocationName;
    }

    public void setRecipientLocationName(String recipientLocationName) {
        this.recipientLocationName = recipientLocationName;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getRecipientLocation() {
        return recipientLocation;
    }

    public void setRecipientLocation(LatLng recipientLocation) {
        this.recipientLocation = recipientLocation;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean callerVerified) {
        this.verified = callerVerified;
    }

    public boolean isRecipientVerified() {
        return recipientVerified;
    }

    public void setRecipientVerified(boolean recipientVerified) {
        this.recipientVerified = recipientVerified;
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public LatLng getLocation() {
        return location;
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

    public String getTimeOfCallDate() {
        return timeOfCallDate;
    }

    public void setTimeOfCallDate(String timeOfCallDate) {
        this.timeOfCallDate = timeOfCallDate;
    }

    public String getKlose() {
        return klose;
    }

    public String getRecipientKlose() {
        return recipientKlose;
    }

    public String getRecipientDevice() {
        return recipientDevice;
    }

    public String getKey() {
        return key;
    }

    public String getRecipientKey() {
        return recipientKey;
    }

    /**
     * Parses strDate with a new SimpleDateFormat in the default time zone, reading year, then day,
     * then month: "2020-05-03 10:00:00" yields 5 March 2020 at 10:00. When parsing throws,
     * including for a null string, the stack trace is printed and the current time is returned
     * instead.
     */
    public long getTimeOfCallInMillis(String strDate){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        try {
            date = df.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: with a UTC default zone, "1970-01-01 00:00:10" returns 10000.
        return date.getTime();
    }

    /**
     * Text stored in timeOfCallDate. If parsing Date.toString() with the pattern above throws, the
     * empty catch keeps date at millis, and the result is Date.toString() of the call time.
     */
    public String getTimeOfCallInDate(long millis){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        try {
            // setTime replaces the current time fetched above, so date already holds millis before
            // the parse is attempted.
            date.setTime(millis);
            String strDate = date.toString();
            date = df.parse(strDate);
        } catch (Exception e) {

        }

        return date.toString();
    }

    /**
     * Summarises one side of the call, chosen by Constants.isCallMade on the caller number. When
     * that call returns false, the caller's id, name, number, picture, location, battery, verified
     * flag and device go in, with false as the leading flag and as the flag after the verified
     * value. When it returns true, the recipient's matching fields go in, with true in both
     * places. The record id, timeOfCall and timeOfCallDate are shared by both branches.
     */
    public CallShortRecord getCallShortRecord(){

        CallShortRecord callShortRecord;

        // Names come from getName and getRecipientName, so each branch also performs a contact
        // lookup on the chosen side's number.
        if (!Constants.isCallMade(this.getNumber())) {  //Received call
            callShortRecord = new CallShortRecord(false,
                    this.getId(),
                    this.getUserId(),
                    this.getName(),
                    this.getNumber(),
                    this.getProfilePicture(),
                    this.getLocation(),
                    this.getLocationName(),
                    this.getLocationType(),
                    this.getBatteryLevel(),
                    this.getTimeOfCall(),
                    this.getTimeOfCallDate(),
                    this.isVerified(),
                    false,
                    this.getDeviceManufacturer(),
                    this.getDeviceName());

        }else {    //Make Call

            // In this branch, recipientUserId rather than userId becomes the short record's user
            // id, and isRecipientVerified supplies the verified value.
            callShortRecord = new CallShortRecord(true,
                    this.getId(),
                    this.getRecipientUserId(),
                    this.getRecipientName(),
                    this.getRecipientNumber(),
                    this.getRecipientProfilePicture(),
                    this.getRecipientLocation(),
                    this.getRecipientLocationName(),
                    this.getRecipientLocationType(),
                    this.getRecipientBatteryLevel(),
                    this.getTimeOfCall(),
                    this.getTimeOfCallDate(),
                    this.isRecipientVerified(),
                    true,
                    this.getRecipientDeviceManufacturer(),
                    this.getRecipientDeviceName());
        }


        return callShortRecord;
    }

    /**
     * Uses the same field mapping as the no-argument getCallShortRecord, but the argument picks
     * the side: true selects the recipient fields and false the caller fields. recipient is passed
     * as the flag after the verified value, and the literal leading flag in each branch matches
     * it, so both flags always equal the argument.
     */
    public CallShortRecord getCallShortRecord(boolean recipient){

        CallShortRecord callShortRecord;

        if (recipient) {  //Make Call

            callShortRecord = new CallShortRecord(true,
                    this.getId(),
                    this.getRecipientUserId(),
                    this.getRecipientName(),
                    this.getRecipientNumber(),
                    this.getRecipientProfilePicture(),
                    this.getRecipientLocation(),
                    this.getRecipientLocationName(),
                    this.getRecipientLocationType(),
                    this.getRecipientBatteryLevel(),
                    this.getTimeOfCall(),
                    this.getTimeOfCallDate(),
                    this.isRecipientVerified(),
                    recipient,
                    this.getRecipientDeviceManufacturer(),
                    this.getRecipientDeviceName());
        }else {    //Received Call
            // This branch uses userId and isVerified, the same values the no-argument method picks
            // when isCallMade returns false.
            callShortRecord = new CallShortRecord(false,
                    this.getId(),
                    this.getUserId(),
                    this.getName(),
                    this.getNumber(),
                    this.getProfilePicture(),
                    this.getLocation(),
                    this.getLocationName(),
                    this.getLocationType(),
                    this.getBatteryLevel(),
                    this.getTimeOfCall(),
                    this.getTimeOfCallDate(),
                    this.isVerified(),
                    recipient,
                    this.getDeviceManufacturer(),
                    this.getDeviceName());
        }


        return callShortRecord;
    }

}
