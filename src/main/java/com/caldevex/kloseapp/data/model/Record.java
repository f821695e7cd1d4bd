/*
 * One call record whose party details arrive encrypted in a QuickBlox custom object, or are copied
 * from a stored _Record or a Parcel. The QuickBlox constructor reads the public keys and hashes
 * first, because parseETEField needs them to choose the key that decrypts the caller, recipient
 * and Klose fields. Those decrypted fields hold JSON text, which the getters turn into Call or
 * Klose objects with Gson. Constants.isCallMade(callerHash) decides which side counts as current
 * and which as other in the paired getters. Records pass between Android components as
 * Parcelables.
 */
package com.caldevex.kloseapp.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldevex.kloseapp.data.base._Record;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.quickblox.customobjects.model.QBCustomObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Record implements Parcelable {
    private static final String TAG = Record.class.getSimpleName();
    private String id;
    private String caller;
    private String recipient;
    private String callerKlose;
    private String recipientKlose;
    private String callerKey;
    private String recipientKey;
    private String callerHash;
    private String recipientHash;
    private long timeOfCall;

    public Record() {
    }

    public Record(QBCustomObject customObject) {
        id = customObject.getCustomObjectId();
        // parseETEField reads callerHash, callerKey and recipientKey, so these four plain fields
        // must be assigned before the encrypted ones below.
        callerKey = parseField(Constants.Custom_CallRecord.callerPublicKey, customObject);
        recipientKey = parseField(Constants.Custom_CallRecord.recipientPublicKey, customObject);
        callerHash = parseField(Constants.Custom_CallRecord.callerHash, customObject);
        recipientHash = parseField(Constants.Custom_CallRecord.recipientHash, customObject);
        caller = parseETEField(Constants.Custom_CallRecord.caller,customObject);
        recipient = parseETEField(Constants.Custom_CallRecord.recipient,customObject);
        callerKlose = parseETEField(Constants.Custom_CallRecord.callerKlose,customObject);
        recipientKlose = parseETEField(Constants.Custom_CallRecord.recipientKlose,customObject);
        // Converts the creation-time string to epoch milliseconds; see getTimeOfCallInMillis for
        // what happens when parsing fails.
        timeOfCall = getTimeOfCallInMillis(customObject.getFCreatedAt());
    }

    public Record(_Record _record) {
        id = _record.getId();
        callerKey = _record.getCallerKey();
        recipientKey = _record.getRecipientKey();
        callerHash = _record.getCallerHash();
        recipientHash = _record.getRecipientHash();
        caller = _record.getCaller();
        recipient = _record.getRecipient();
        callerKlose = _record.getCallerKlose();
        recipientKlose = _record.getRecipientKlose();
        timeOfCall = _record.getTimeOfCall();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two must always
     * change together.
     */
    protected Record(Parcel in) {
        id = in.readString();
        caller = in.readString();
        recipient = in.readString();
        callerKlose = in.readString();
        recipientKlose = in.readString();
        callerKey = in.readString();
        recipientKey = in.readString();
        callerHash = in.readString();
        recipientHash = in.readString();
        timeOfCall = in.readLong();
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getCallerKlose() {
        return callerKlose;
    }

    public void setCallerKlose(String callerKlose) {
        this.callerKlose = callerKlose;
    }

    public String getRecipientKlose() {
        return recipientKlose;
    }

    public void setRecipientKlose(String recipientKlose) {
        this.recipientKlose = recipientKlose;
    }

    public String getCallerKey() {
        return callerKey;
    }

    public void setCallerKey(String callerKey) {
        this.callerKey = callerKey;
    }

    public String getRecipientKey() {
        return recipientKey;
    }

    public void setRecipientKey(String recipientKey) {
        this.recipientKey = recipientKey;
    }

    public String getCallerHash() {
        return callerHash;
    }

    public void setCallerHash(String callerHash) {
        this.callerHash = callerHash;
    }

    public String getRecipientHash() {
        return recipientHash;
    }

    public void setRecipientHash(String recipientHash) {
        this.recipientHash = recipientHash;
    }

    public long getTimeOfCall() {
        return timeOfCall;
    }

    public void setTimeOfCall(long timeOfCall) {
        this.timeOfCall = timeOfCall;
    }

    /**
     * Unlike getCallerObj, this does not catch Gson exceptions, so malformed JSON propagates to
     * the caller; empty text gives null.
     */
    public Call getCall(String callObj){
        Call call = null;
        if(!Constants.isEmpty(callObj)){
            Type type = new TypeToken<Call>() {}.getType();
            Gson gson = new Gson();
            call = gson.fromJson(callObj, type);
        }
        return call;
    }
    /**
     * Same as getCall but for Klose; Gson exceptions propagate here too.
     */
    public Klose getKlose(String kloseObj){
        Klose klose = null;
        if(!Constants.isEmpty(kloseObj)){
            Type type = new TypeToken<Klose>() {}.getType();
            Gson gson = new Gson();
            klose = gson.fromJson(kloseObj, type);
        }
        return klose;
    }

    private String parseField(String key, QBCustomObject customObject){
        String value = null;
        Object object = customObject.getFields().get(key);
        if(object!= null){
            value = object.toString();
        }
        return value;
    }
    /**
     * Returns null when the field is missing or the other party's key is empty; otherwise it
     * returns what AES.decryptEndToEnd produces from the stored text.
     */
    private String parseETEField(String key, QBCustomObject customObject){
        String value = null;
        //refer to the end to end public key of the other party
        String endToEndPublicKey = Constants.isCallMade(callerHash) ? recipientKey: callerKey;
        Object object = customObject.getFields().get(key);
        if(object!= null && !Constants.isEmpty(endToEndPublicKey)){
            value = AES.decryptEndToEnd(object.toString(), endToEndPublicKey);
        }
        return value;
    }
    //Not UTC, will be difficult when location of phone is changed
    private long getTimeOfCallInMillis(String dtStart){
        // Parsing uses the device's default time zone and locale. If parse throws for any reason,
        // the current time set just below is kept as the result.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        try {
            date = format.parse(dtStart);
        }catch (Exception e){
            e.printStackTrace();
        }
        return date.getTime();
    }
    /**
     * Returns null for empty text or when Gson fails; the failure is logged rather than thrown.
     */
    public Klose getRecipientKloseObj(){
        if(!Constants.isEmpty(recipientKlose)){
            try{
                Gson gson = new Gson();
                Type type = new TypeToken<Klose>() {}.getType();
                return gson.fromJson(recipientKlose,type);
            }catch (Exception e){
                Log.d(TAG,e.getMessage());
            }
        }
        return null;
    }
    public Klose getCallerKloseObj(){
        if(!Constants.isEmpty(callerKlose)){
            try{
                Gson gson = new Gson();
                Type type = new TypeToken<Klose>() {}.getType();
                return gson.fromJson(callerKlose,type);
            }catch (Exception e){
                Log.d(TAG,e.getMessage());
            }
        }
        return null;
    }
    /**
     * Takes the JSON as an argument so it can parse either caller or recipient; empty text or a
     * Gson failure gives null.
     */
    public Call getCallerObj(String call){
        if(!Constants.isEmpty(call)){
            try{
                Gson gson = new Gson();
                Type type = new TypeToken<Call>() {}.getType();
                return gson.fromJson(call,type);
            }catch (Exception e){
                Log.d(TAG,e.getMessage());
            }
        }
        return null;
    }
    /**
     * When isCallMade(callerHash) holds, the caller field is current; otherwise it is the
     * recipient. getOtherCallerObj takes the opposite side, so for one record the two never read
     * the same field.
     */
    public Call getCurrentCallerObj(){
        return Constants.isCallMade(callerHash) ? getCallerObj(caller) : getCallerObj(recipient);
    }
    public Call getOtherCallerObj(){
        return !Constants.isCallMade(callerHash) ? getCallerObj(caller) : getCallerObj(recipient);
    }
    public Klose getOtherKloseObj(){
        // Same split for the Klose data: the caller's when isCallMade is false and the recipient's
        // when it is true.
        return !Constants.isCallMade(callerHash) ? getCallerKloseObj() : getRecipientKloseObj();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(caller);
        parcel.writeString(recipient);
        parcel.writeString(callerKlose);
        parcel.writeString(recipientKlose);
        parcel.writeString(callerKey);
        parcel.writeString(recipientKey);
        parcel.writeString(callerHash);
        parcel.writeString(recipientHash);
        parcel.writeLong(timeOfCall);
    }
}
