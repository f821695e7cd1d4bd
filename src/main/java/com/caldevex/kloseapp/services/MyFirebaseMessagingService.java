/*
 * Receives FCM data messages and acts on only one kind. When the "type" key matches the summon
 * type, it passes the sender's number to MyPhoneReceiver, which runs the same path as a ringing
 * call. Every other message is just logged.
 */
package com.caldevex.kloseapp.services;

import android.util.Log;

import com.caldevex.kloseapp.data.model.Push;
import com.caldevex.kloseapp.services.receiver.MyPhoneReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's FCM pushes. A summon starts the incoming-call flow for the summoner's number,
 * as a ringing call from that number would.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "onMessageReceived " + data);
        // FCM data values arrive as strings, so the constant is compared as the text "1". The
        // comparison is made on the literal side, so a missing "type" key simply fails to match
        // instead of throwing.
        if (String.valueOf(Push.TYPE_CALL_SUMMON).equals(data.get("type"))) {
            MyPhoneReceiver.receiveCallBroadcast(this, data.get("number"));
        }
    }
}
