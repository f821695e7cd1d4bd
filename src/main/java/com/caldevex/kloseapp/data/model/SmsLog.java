/*
 * Records one outgoing SMS, either newly made or rebuilt from its stored _SmsLog form.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.data.base._SmsLog;

/** An SMS the app sent: its text, the number it went to and when. */
public class SmsLog {
    private String message;
    private String recipient;
    private long timeStamp;

    public SmsLog(String message, String recipient) {
        this.message = message;
        this.recipient = recipient;
        // The time is taken when the object is built, not when the message is actually delivered.
        this.timeStamp = System.currentTimeMillis();
    }

    /**
     * Copies the stored timestamp as it is, so a reloaded log keeps its original time.
     */
    public SmsLog(_SmsLog log) {
        message = log.getMessage();
        recipient = log.getRecipient();
        timeStamp = log.getTimeStamp();
    }

    public String getMessage() {
        return message;
    }

    public String getRecipient() {
        return recipient;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
