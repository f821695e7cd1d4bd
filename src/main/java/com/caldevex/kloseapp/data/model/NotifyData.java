/*
 * Pairs a notification title with its message in package-private fields.
 */
package com.caldevex.kloseapp.data.model;

public class NotifyData {
    String title;
    String message;

    public NotifyData(String _title, String _message) {
        this.title = _title;
        this.message = _message;
    }
}
