package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics, an outside crash-reporting service: the user tags go to the log. */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user id " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "user e-mail " + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name " + name);
    }
}
