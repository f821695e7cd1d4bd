/*
 * Builds the payload of a push message. The sender's number and name are copied from Constants
 * when the object is made. BaseActivity.sendFCMPush serializes the fields with Gson, and
 * MyFirebaseMessagingService reads "type" and "number" back out.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.utils.Constants;

/** A push message to another user's phone, sent through FCM: its type and who sends it. */
public class Push {
    /** "Call me back": the receiving app starts its incoming-call flow for the sender's number. */
    public static final int TYPE_CALL_SUMMON = 1;

    private final int type;
    private final String number;
    private final String name;

    /**
     * Constants must already hold the signed-in user when this runs; otherwise the push carries
     * whatever those fields held at the time.
     */
    public Push(int type) {
        this.type = type;
        this.number = Constants.userPhonenumber;
        this.name = Constants.userFullname;
    }
}
