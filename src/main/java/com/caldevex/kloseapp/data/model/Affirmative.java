/*
 * Holds three strings, a user number, a call record id and a location name, and can build a copy
 * with all three encrypted or decrypted under one shared key. The transforming constructor reads
 * the source object through its getters and does not modify it.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.utils.crypto.AES;

public class Affirmative {
    private String userNumber;
    private String callRecordId;
    private String locationName;

    public Affirmative() {
    }

    public Affirmative(String userNumber, String callRecordId, String locationName) {
        this.userNumber = userNumber;
        this.callRecordId = callRecordId;
        this.locationName = locationName;
    }

    /**
     * The direction is chosen once by encrypt, and each of the three fields goes through the same
     * AES method with shakedKey. Decrypting an instance built with encrypt set to true therefore
     * needs the same key.
     */
    public Affirmative(boolean encrypt, Affirmative affirmative, String shakedKey) {
        if (encrypt) {
            this.userNumber = AES.encryptEndToEnd(affirmative.getUserNumber(), shakedKey);
            this.callRecordId = AES.encryptEndToEnd(affirmative.getCallRecordId(), shakedKey);
            this.locationName = AES.encryptEndToEnd(affirmative.getLocationName(), shakedKey);
        } else {
            this.userNumber = AES.decryptEndToEnd(affirmative.getUserNumber(), shakedKey);
            this.callRecordId = AES.decryptEndToEnd(affirmative.getCallRecordId(), shakedKey);
            this.locationName = AES.decryptEndToEnd(affirmative.getLocationName(), shakedKey);
        }
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getCallRecordId() {
        return callRecordId;
    }

    public void setCallRecordId(String callRecordId) {
        this.callRecordId = callRecordId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
