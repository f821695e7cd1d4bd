package com.google.firebase.remoteconfig;

/** Stand-in for Remote Config's state: the settings in force. */
public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
