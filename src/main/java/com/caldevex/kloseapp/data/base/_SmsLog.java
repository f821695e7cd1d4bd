package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.SmsLog;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class _SmsLog extends RealmObject {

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
    }

    public _SmsLog(SmsLog log) {
        setMessage(log.getMessage());
        setRecipient(log.getRecipient());
        setTimeStamp(log.getTimeStamp());
    }



    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
