/*
 * Carries one exchange message: the sender's number, a request type and a key string.
 */
package com.caldevex.kloseapp.data.model;

public class HandShake {
    /**
     * ASK is 0 and ANS is 1. The constructor and setRequestType accept any int, and the
     * no-argument constructor leaves requestType at 0, which equals ASK.
     */
    public static final int ASK = 0;
    public static final int ANS = 1;
    private String userNumber;
    private int requestType;
    private String key;

    public HandShake() {
    }

    public HandShake(String userNumber, int requestType, String key) {
        this.userNumber = userNumber;
        this.requestType = requestType;
        this.key = key;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
