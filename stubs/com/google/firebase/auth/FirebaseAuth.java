package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: anonymous
 * sign-in always succeeds, with one user for the process.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) currentUser = new FirebaseUser(UUID.randomUUID().toString());
        final FirebaseUser user = currentUser;
        // Already complete; the library's task completes only after the server answers.
        return Tasks.forResult(() -> user);
    }
}
