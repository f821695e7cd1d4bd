package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/** Stand-in for a Realtime Database snapshot: the value at one path when it was taken. */
public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson does the mapping here; Firebase uses its own class mapper.
        return value == null ? null : new Gson().fromJson(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
