/*
 * Turns phone-call broadcasts into commands for AlertService. onReceive keeps only three actions:
 * the system outgoing-call broadcast, phone state changes, and this app's own summon action. It
 * passes each match to onIntentReceived, which reads the state and number extras and starts
 * AlertService with a command type and, for ringing and outgoing calls, the number. The two static
 * helpers send the summon action back to this receiver with extras chosen to take either the
 * outgoing path or the ringing path.
 */
package com.caldevex.kloseapp.services.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldevex.kloseapp.services.AlertService;

/**
 * Phone Call Receiver for Android
 */
public class MyPhoneReceiver extends BroadcastReceiver {

    private String TAG = MyPhoneReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is dropped without starting anything.
        if (isSupportedCall(action)) {
            onIntentReceived(context, intent);
        }
    }

    /* Checks if the call action is supported */
    private boolean isSupportedCall(String action) {
        return Intent.ACTION_NEW_OUTGOING_CALL.equals(action) ||
                TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action) ||
                "com.caldevex.kloseapp.action.SUMMON_ACTIVITY_CALL".equals(action);
    }

    /* Phone Call Action Handler */
    public void onIntentReceived(Context context, Intent intent) {
        // The system outgoing-call broadcast and startCallBroadcast put the number here and send
        // no state extra, so they reach the outgoing branch below.
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        Log.d(TAG, "MyPhoneReciever phoneNumber " + phoneNumber);

        try {
            Intent myIntent = new Intent(context, AlertService.class);
            // A state extra takes precedence over a number. A state other than off-hook, idle or
            // ringing starts nothing.
            if (phone_state != null) {
                if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    //Phone is state off hook
                    myIntent.putExtra(AlertService.COMMAND_TYPE, TelephonyManager.CALL_STATE_OFFHOOK);
                    context.startService(myIntent);

                } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    //Phone is state idle (on call end)
                    myIntent.putExtra(AlertService.COMMAND_TYPE, 3);
                    context.startService(myIntent);

                } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Phone is ringing
                    if (phoneNumber == null) {
                        // Ringing intents carry the caller in EXTRA_INCOMING_NUMBER instead;
                        // receiveCallBroadcast sets only that extra. The number can still be null
                        // here.
                        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }
                    myIntent.putExtra(AlertService.COMMAND_TYPE, TelephonyManager.CALL_STATE_RINGING);
                    myIntent.putExtra(AlertService.PHONE_NUMBER, phoneNumber);
                    context.startService(myIntent);

                }
            } else if (phoneNumber != null) {
                // Outgoing phone call
                myIntent.putExtra(AlertService.COMMAND_TYPE, 4);
                myIntent.putExtra(AlertService.PHONE_NUMBER, phoneNumber);
                context.startService(myIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Sends only EXTRA_PHONE_NUMBER with no state, so onIntentReceived starts AlertService with
     * command 4 and this number.
     */
    public static void startCallBroadcast(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction("com.caldevex.kloseapp.action.SUMMON_ACTIVITY_CALL");
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        // Only this app may hear the number.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Adds a ringing state and puts the number under EXTRA_INCOMING_NUMBER, so onIntentReceived
     * takes the ringing branch through its fallback lookup.
     */
    public static void receiveCallBroadcast(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction("com.caldevex.kloseapp.action.SUMMON_ACTIVITY_CALL");
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, phoneNumber);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
