package com.quickblox.core.exception;

/** Stand-in for the QuickBlox SDK's error: what the in-process server refused, and why. */
public class QBResponseException extends Exception {
    public QBResponseException(String message) {
        super(message);
    }
}
