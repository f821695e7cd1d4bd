package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.SmsLog;

import io.realm.RealmObject;
import io.realm._SmsLogRealmProxyInterface;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

public class _SmsLog extends RealmObject implements _SmsLogRealmProxyInterface {

    /**
     * One log per message sent: the same text sent to two numbers makes two logs, so the class has
     * no primary key.
     */
    String message;

    @Required
    String recipient;

    @Required
    Long timeStamp;

    public _SmsLog() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public _SmsLog(SmsLog log) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setMessage(log.getMessage());
        setRecipient(log.getRecipient());
        setTimeStamp(log.getTimeStamp());
    }



    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public String getRecipient() {
        return realmGet$recipient();
    }

    public void setRecipient(String recipient) {
        realmSet$recipient(recipient);
    }

    public long getTimeStamp() {
        return realmGet$timeStamp();
    }

    public void setTimeStamp(long timeStamp) {
        realmSet$timeStamp(timeStamp);
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$recipient() {
        return recipient;
    }

    @Override
    public Long realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$recipient(String recipient) {
        this.recipient = recipient;
    }

    @Override
    public void realmSet$timeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
