package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database server: one in-memory JSON tree for the process,
 * shared by every phone the process plays. Values are written as Gson trees of the objects given.
 * Value listeners hear the current value when added and again, on the main thread, whenever a
 * write touches their path, its parents or its children. {@link #reset()} empties it.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final JsonObject root = new JsonObject();
    /**
     * One path per listener: adding the same listener at a second path replaces the first, whereas
     * Firebase lets one listener serve several references.
     */
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** Empties the tree and forgets every listener. */
    public static void reset() {
        synchronized (instance) {
            for (String key : new ArrayList<>(instance.root.keySet())) instance.root.remove(key);
            instance.listeners.clear();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized JsonElement read(String path) {
        JsonElement node = root;
        for (String key : keys(path)) {
            if (!node.isJsonObject() || !node.getAsJsonObject().has(key)) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node == root && root.size() == 0 ? null : node;
    }

    synchronized void write(String path, JsonElement value) {
        String[] keys = keys(path);
        JsonObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = node.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                if (value == null) return;
                child = new JsonObject();
                node.add(keys[i], child);
            }
            node = child.getAsJsonObject();
        }
        // Removing the last child leaves its parent as an empty object, so a later read of the
        // parent gives {}, not the null Firebase gives for a path without data.
        if (value == null || value.isJsonNull()) node.remove(keys[keys.length - 1]);
        else node.add(keys[keys.length - 1], value.deepCopy());
        for (Map.Entry<ValueEventListener, String> listener : new ArrayList<>(listeners.entrySet())) {
            String heard = listener.getValue();
            if (heard.equals(path) || heard.startsWith(path + "/") || path.startsWith(heard + "/") || heard.isEmpty()) {
                deliver(listener.getKey(), heard);
            }
        }
    }

    synchronized void listen(ValueEventListener listener, String path) {
        listeners.put(listener, path);
        deliver(listener, path);
    }

    synchronized void stopListening(ValueEventListener listener, String path) {
        if (path.equals(listeners.get(listener))) listeners.remove(listener);
    }

    private void deliver(final ValueEventListener listener, final String path) {
        JsonElement value = read(path);
        String[] keys = keys(path);
        final DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1],
                value == null ? null : value.deepCopy());
        main.post(() -> {
            synchronized (FirebaseDatabase.this) {
                if (!listeners.containsKey(listener)) return;
            }
            listener.onDataChange(snapshot);
        });
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
