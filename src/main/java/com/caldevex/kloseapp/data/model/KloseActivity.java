/*
 * Holds a detected activity type, a version number and a confidence value, built from a Google
 * Play services DetectedActivity.
 */
package com.caldevex.kloseapp.data.model;

import android.util.Log;

import com.google.android.gms.location.DetectedActivity;

public class KloseActivity {
    private static final String TAG = KloseActivity.class.getSimpleName();

    private int ver;
    private int type;
    private int conf;

    public KloseActivity() {
    }

    public KloseActivity(int _type, int _ver, int _conf) {
        this.type = _type;
        this.ver = _ver;
        this.conf = _conf;
    }

    public int getVersion() {
        return this.ver;
    }

    public int getConfidence() {
        return this.conf;
    }

    public int getType() {
        return this.type;
    }

    /**
     * The version is always set to 0 here. If reading the detected activity throws, for example
     * when it is null, the message is logged and an instance with type, version and confidence all
     * 0 is returned instead.
     */
    public static KloseActivity getActivity(DetectedActivity detectedActivity) {
        KloseActivity kAct = new KloseActivity();

        try {
            kAct = new KloseActivity(
                    detectedActivity.getType(),
                    0,
                    detectedActivity.getConfidence()
            );
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        return kAct;
    }
}
