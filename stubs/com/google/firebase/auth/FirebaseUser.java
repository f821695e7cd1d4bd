package com.google.firebase.auth;

/** Stand-in for a Firebase Authentication user (a sign-in service, not rebuilt): an id, anonymous or not. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", anonymous}";
    }
}
