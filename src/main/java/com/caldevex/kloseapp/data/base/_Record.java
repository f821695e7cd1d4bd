/*
 * Holds one call record in Realm. The copy constructor fills it field for field from a Record, and
 * the getters read it back. id is the primary key and is taken from the source rather than
 * generated here, so two records with the same id cannot be stored as separate rows. Every other
 * field is plain data with no checks or conversions.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Record;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one call record.
 */
public class _Record extends RealmObject {


    /**
     * Realm indexes this field and requires it to be unique among stored _Record rows.
     */
    @PrimaryKey
    private String id;
    /**
     * Two separate String fields share one declaration.
     */
    private String caller, recipient;
    private String callerKlose;
    private String recipientKlose;
    private String callerKey;
    private String recipientKey;
    private String callerHash;
    private String recipientHash;
    /**
     * Stored as the raw long from Record, with no unit conversion or validation here.
     */
    private long timeOfCall;

    /**
     * Realm needs this no-arg constructor to create its objects.
     */
    public _Record(){
    }

    /**
     * Copies every field of Record, including id, so the stored row is keyed by the source's id.
     * The setters only fill fields. Nothing reaches Realm until the object is copied in. A null
     * record throws NullPointerException at the first getter.
     */
    public _Record(Record record) {
        setId(record.getId());
        setCaller(record.getCaller());
        setRecipient(record.getRecipient());
        setCallerKlose(record.getCallerKlose());
        setRecipientKlose(record.getRecipientKlose());
        setCallerKey(record.getCallerKey());
        setRecipientKey(record.getRecipientKey());
        setCallerHash(record.getCallerHash());
        setRecipientHash(record.getRecipientHash());
        // The time is copied last, but the order is irrelevant because each setter writes one
        // field.
        setTimeOfCall(record.getTimeOfCall());
    }

    public String getId() {
        return id;
    }

    /**
     * This is the only way to set the key besides the copy constructor. Nothing here checks for
     * null or duplicates.
     */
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
}
