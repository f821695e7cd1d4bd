package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/** Stand-in for a push as Firebase Cloud Messaging delivers it: the message's data, as strings. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
