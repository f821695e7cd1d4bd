/*
 * Play services delivers recognition results to this service as intents. IntentService runs
 * onHandleIntent on its worker thread, one intent at a time. It pulls the result out and sends the
 * probable activities as a local broadcast under BROADCAST_ACTION, with the list in
 * ACTIVITY_EXTRA.
 */
package com.caldevex.kloseapp.utils.doing;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

/**
 * Receives activity-recognition results from Play services and hands the probable activities to
 * the app (AlertService listens) as a local broadcast.
 */
public class DetectedActivitiesIntentService extends IntentService {
    public static final String BROADCAST_ACTION = "com.caldevex.kloseapp.BROADCAST_ACTION";
    public static final String ACTIVITY_EXTRA = "com.caldevex.kloseapp.ACTIVITY_EXTRA";

    public DetectedActivitiesIntentService() {
        super("DetectedActivitiesIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        // An intent that carries no recognition result is ignored.
        if (result == null) return;
        Intent local = new Intent(BROADCAST_ACTION);
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type;
        // DetectedActivity is Parcelable.
        local.putParcelableArrayListExtra(ACTIVITY_EXTRA, new ArrayList<DetectedActivity>(result.getProbableActivities()));
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(local);
    }
}
