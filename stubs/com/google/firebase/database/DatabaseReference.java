package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

/** Stand-in for a Realtime Database reference: a path in the in-memory tree of {@link FirebaseDatabase}. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*") || pathString.isEmpty()) {
            throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString);
        }
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        // Root writes throw here, unlike Firebase; the Task returned is already complete, whereas
        // Firebase's completes when the server confirms.
        if (path.isEmpty()) throw new IllegalArgumentException("The root is not written");
        database.write(path, value == null ? null : new Gson().toJsonTree(value));
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener, path);
    }
}
