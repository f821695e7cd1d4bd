package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Record;

import io.realm.RealmObject;
import io.realm._RecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for one call record. Accessors route through realmGet$/realmSet$ so that a managed
 * proxy reads and writes the database instead of the fields.
 */
public class _Record extends RealmObject implements _RecordRealmProxyInterface {


    /**
     * id is the primary key, so no two records in one Realm can share an id.
     */
    @PrimaryKey
    private String id;
    private String caller, recipient;
    private String callerKlose;
    private String recipientKlose;
    private String callerKey;
    private String recipientKey;
    private String callerHash;
    private String recipientHash;
    /**
     * timeOfCall is a primitive long, so an unset value reads as 0, never null.
     */
    private long timeOfCall;

    /**
     * Realm needs this no-arg constructor to create its proxies. The context injection runs only
     * for those proxies.
     */
    public _Record(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies every field of Record, including id, so the stored row is keyed by the source's id.
     * On a fresh unmanaged object the setters only fill fields. Nothing reaches Realm until the
     * object is copied in. A null record throws NullPointerException at the first getter.
     */
    public _Record(Record record) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(record.getId());
        setCaller(record.getCaller());
        setRecipient(record.getRecipient());
        setCallerKlose(record.getCallerKlose());
        setRecipientKlose(record.getRecipientKlose());
        setCallerKey(record.getCallerKey());
        setRecipientKey(record.getRecipientKey());
        setCallerHash(record.getCallerHash());
        setRecipientHash(record.getRecipientHash());
        setTimeOfCall(record.getTimeOfCall());
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getCaller() {
        return realmGet$caller();
    }

    public void setCaller(String caller) {
        realmSet$caller(caller);
    }

    public String getRecipient() {
        return realmGet$recipient();
    }

    public void setRecipient(String recipient) {
        realmSet$recipient(recipient);
    }

    public String getCallerKlose() {
        return realmGet$callerKlose();
    }

    public void setCallerKlose(String callerKlose) {
        realmSet$callerKlose(callerKlose);
    }

    public String getRecipientKlose() {
        return realmGet$recipientKlose();
    }

    public void setRecipientKlose(String recipientKlose) {
        realmSet$recipientKlose(recipientKlose);
    }

    public String getCallerKey() {
        return realmGet$callerKey();
    }

    public void setCallerKey(String callerKey) {
        realmSet$callerKey(callerKey);
    }

    public String getRecipientKey() {
        return realmGet$recipientKey();
    }

    public void setRecipientKey(String recipientKey) {
        realmSet$recipientKey(recipientKey);
    }

    public String getCallerHash() {
        return realmGet$callerHash();
    }

    public void setCallerHash(String callerHash) {
        realmSet$callerHash(callerHash);
    }

    public String getRecipientHash() {
        return realmGet$recipientHash();
    }

    public void setRecipientHash(String recipientHash) {
        realmSet$recipientHash(recipientHash);
    }

    public long getTimeOfCall() {
        return realmGet$timeOfCall();
    }

    public void setTimeOfCall(long timeOfCall) {
        realmSet$timeOfCall(timeOfCall);
    }

    @Override
    public String realmGet$caller() {
        return caller;
    }

    @Override
    public String realmGet$callerHash() {
        return callerHash;
    }

    @Override
    public String realmGet$callerKey() {
        return callerKey;
    }

    @Override
    public String realmGet$callerKlose() {
        return callerKlose;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$recipient() {
        return recipient;
    }

    @Override
    public String realmGet$recipientHash() {
        return recipientHash;
    }

    @Override
    public String realmGet$recipientKey() {
        return recipientKey;
    }

    @Override
    public String realmGet$recipientKlose() {
        return recipientKlose;
    }

    @Override
    public long realmGet$timeOfCall() {
        return timeOfCall;
    }

    @Override
    public void realmSet$caller(String caller) {
        this.caller = caller;
    }

    @Override
    public void realmSet$callerHash(String callerHash) {
        this.callerHash = callerHash;
    }

    @Override
    public void realmSet$callerKey(String callerKey) {
        this.callerKey = callerKey;
    }

    @Override
    public void realmSet$callerKlose(String callerKlose) {
        this.callerKlose = callerKlose;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$recipient(String recipient) {
        this.recipient = recipient;
    }

    @Override
    public void realmSet$recipientHash(String recipientHash) {
        this.recipientHash = recipientHash;
    }

    @Override
    public void realmSet$recipientKey(String recipientKey) {
        this.recipientKey = recipientKey;
    }

    @Override
    public void realmSet$recipientKlose(String recipientKlose) {
        this.recipientKlose = recipientKlose;
    }

    @Override
    public void realmSet$timeOfCall(long timeOfCall) {
        this.timeOfCall = timeOfCall;
    }
}
