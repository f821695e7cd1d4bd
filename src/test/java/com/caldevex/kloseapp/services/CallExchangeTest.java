/*
 * Drives AlertService through whole calls as the signed-up phone, while the test plays the other
 * phone directly on the Realtime Database and QuickBlox. A call broadcast starts the service. The
 * service writes an ask or an answer handshake under a signature hashed from both numbers, caller
 * first. Affirmative messages then carry the encrypted call record. The service finishes with a
 * done notification, a Realm record and a stage broadcast. Phone.use() switches which side the
 * app's statics describe, so each step runs as the phone that would take it.
 */
package com.caldevex.kloseapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.data.model.Affirmative;
import com.caldevex.kloseapp.data.model.Blocked;
import com.caldevex.kloseapp.data.model.HandShake;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.RecordTest;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Prefs;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Two phones on a call, this app on one of them; the test plays the other with the app's own classes. */
public class CallExchangeTest extends AppTest {

    Application app;
    Phone me;
    final Phone kofi = new Phone("233201112223", "Kofi");
    /**
     * Null until the first broadcast; phone() reuses it afterwards, so tests set it to null to
     * make the next call start a fresh service.
     */
    ServiceController<AlertService> service;
    /**
     * Every broadcast the service sends under its TAG, in order, collected by the receiver
     * registered before each test.
     */
    final List<Intent> stages = new ArrayList<>();

    @Before
    public void onThePhone() {
        app = RuntimeEnvironment.getApplication();
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        // Signs up through the real screen, after which the statics describe this phone;
        // Phone.current() takes a snapshot of them.
        signUp("Ama Mensah", "+233241234567");
        me = Phone.current();
        // Sharing with everyone, so privacy rules stop no exchange unless a test changes this.
        new Prefs().saveShareState(ShareState.EVERYONE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stages.add(intent);
            }
        }, new IntentFilter(AlertService.TAG));
    }

    /** The phone sends a call broadcast; the app's receiver starts (or commands) the service. */
    void phone(Intent broadcast) {
        app.sendBroadcast(broadcast);
        idle();
        // Takes the start intent off Robolectric's queue, so each broadcast must start exactly one
        // service command.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started the service", started);
        // The first broadcast creates the service with start id 1. Later ones deliver another
        // command to the same instance, as the system does for a running service.
        if (service == null) service = Robolectric.buildService(AlertService.class, started).create().startCommand(0, 1);
        else service.withIntent(started).startCommand(0, 2);
        idle();
    }

    static Intent outgoing(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    static Intent state(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /**
     * A value sits under kind, then signature, then kind again, so the handshake and the
     * affirmative for one pair are separate nodes.
     */
    static DatabaseReference node(String kind, String signature) {
        return FirebaseDatabase.getInstance().getReference().child(kind).child(signature).child(kind);
    }

    static <T> T read(String kind, String signature, Class<T> type) {
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        node(kind, signature).addValueEventListener(listener);
        // The database delivers the current value while the looper runs. The listener is removed
        // afterwards so it cannot fire in later steps. Null comes back when nothing is stored.
        idle();
        node(kind, signature).removeEventListener(listener);
        return type.cast(value[0]);
    }

    public static Notification notification(int id) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** One phone's turn: its service hears the node's latest value, as that phone's listener would. */
    public static void hear(AlertService service, String kind, String signature) {
        // Attaches the service's own listener for that kind, so the service reacts to the node's
        // current value.
        node(kind, signature).addValueEventListener(kind.equals("handshake") ? service.handShakeEventListener : service.affirmativeEventListener);
        idle();
    }

    public static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void calling_theCallerAsksRecordsAndLearnsWhereTheOtherIs() throws Exception {
        // With a home address saved, the caller's affirmative names that address, as checked
        // below.
        new Prefs().saveHomeAddress("Osu, Accra", new LatLng(5.55, -0.18));
        new Prefs().saveShareLocation(1);
        new Prefs();
        phone(outgoing("0201112223"));
        assertTrue(text(shadowOf(service.get()).getLastForegroundNotification()).startsWith("Waiting for"));
        // The caller's number comes first in the signature, so for this outgoing call this phone's
        // number leads.
        String signature = Constants.getHiddenNumber(me.number + kofi.number);
        HandShake ask = read("handshake", signature, HandShake.class);
        assertEquals(HandShake.ASK, ask.getRequestType());
        assertEquals(me.publicKey, ask.getKey());

        // Plays the other phone answering with its hidden number and public key; the service
        // reacts by writing its affirmative.
        node("handshake", signature).setValue(new HandShake(Constants.getHiddenNumber(kofi.number), HandShake.ANS, kofi.publicKey));
        idle();
        Affirmative sent = read("affirmative", signature, Affirmative.class);
        kofi.use();
        // Read as the other phone, the affirmative the service wrote gives back this phone's
        // number, its place and the id of the record it created.
        Affirmative affirmative = new Affirmative(false, sent, me.publicKey);
        assertEquals(me.number, affirmative.getUserNumber());
        assertEquals("Osu, Accra", affirmative.getLocationName());

        QBCustomObject answer = new QBCustomObject(Constants.Custom_CallRecord.name);
        answer.setCustomObjectId(affirmative.getCallRecordId());
        // The other phone fills the recipient side of that same record, at the place the service
        // should report later.
        answer.setFields(RecordTest.side(Constants.Custom_CallRecord.recipient, kofi, me, 6.69, -1.62, "Kumasi"));
        QBCustomObjects.updateObject(answer).perform();
        // The other phone's own reply carries its number, the record id and its place, wrapped for
        // this phone's public key; me.use() follows so the service reads it as this phone.
        Affirmative reply = new Affirmative(true, new Affirmative(kofi.number, affirmative.getCallRecordId(), "Kumasi"), me.publicKey);
        me.use();
        node("affirmative", signature).setValue(reply);
        idle();

        // The service finished: the done notification names the other party's place, Realm holds
        // the record with both sides, and the done stage was the first broadcast.
        assertTrue(text(notification(AlertService.notificationDoneID)).endsWith("is around Kumasi"));
        Record record = RealmStorage.getRecord(affirmative.getCallRecordId());
        assertEquals("Kumasi", record.getOtherCallerObj().getLocationName());
        assertEquals("Osu, Accra", record.getCurrentCallerObj().getLocationName());
        assertEquals(AlertService.STAGE_DONE, stages.get(0).getIntExtra(AlertService.MESSAGE_STAGE, -1));
    }

    @Test
    public void ringing_theRecipientAnswersWithItsFixAndNamesWhereTheCallerWas() throws Exception {
        // Sharing with everyone needs no contact lookup: the call goes on without that permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        phone(state(TelephonyManager.EXTRA_STATE_RINGING, "+233201112223"));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Waiting for +233201112223", text(shadowOf(service.get()).getLastForegroundNotification()));
        // On an incoming call the other phone is the caller, so its number comes first.
        String signature = Constants.getHiddenNumber(kofi.number + me.number);
        // The other phone asks; the service, as recipient, overwrites the node with its answer.
        node("handshake", signature).setValue(new HandShake(Constants.getHiddenNumber(kofi.number), HandShake.ASK, kofi.publicKey));
        idle();
        HandShake answer = read("handshake", signature, HandShake.class);
        assertEquals(HandShake.ANS, answer.getRequestType());
        assertEquals(me.publicKey, answer.getKey());

        QBCustomObject call = new QBCustomObject(Constants.Custom_CallRecord.name);
        call.setFields(RecordTest.side(Constants.Custom_CallRecord.caller, kofi, me, 5.67, -0.17, "Madina"));
        call = QBCustomObjects.createObject(call).perform();
        String id = call.getCustomObjectId();
        // Wrapped for this phone's key and written as this phone, as in the outgoing case.
        Affirmative affirmative = new Affirmative(true, new Affirmative(kofi.number, id, "Madina"), me.publicKey);
        me.use();
        node("affirmative", signature).setValue(affirmative);
        idle();
        // Until a location fix arrives, the service holds back the done notification.
        assertNull("no fix yet: it waits", notification(AlertService.notificationDoneID));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.69);
        fix.setLongitude(-1.62);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is handled asynchronously, so the test lets time pass until the done
        // notification appears.
        waitFor("the record's completion", () -> notification(AlertService.notificationDoneID) != null);
        assertTrue(text(notification(AlertService.notificationDoneID)).endsWith("called from Madina"));

        kofi.use();
        // Read back as the other phone, the record's other side is this phone at the simulated
        // fix.
        Record theirs = new Record(QBCustomObjects.getObject(call).perform());
        assertEquals(6.69, theirs.getOtherCallerObj().getLocation().latitude, 1e-9);
        me.use();
        assertEquals("Madina", RealmStorage.getRecord(id).getOtherCallerObj().getLocationName());

        // Once the service is gone, a new ask on the same pair is no longer answered by it.
        service.destroy();
        node("handshake", signature).setValue(new HandShake(Constants.getHiddenNumber(kofi.number), HandShake.ASK, kofi.publicKey));
        idle();
        assertEquals(HandShake.ASK, read("handshake", signature, HandShake.class).getRequestType());
    }

    @Test
    public void privacyStopsTheExchangeBeforeAnythingIsSent() {
        Prefs prefs = new Prefs();
        String signature = Constants.getHiddenNumber(kofi.number + me.number);
        // Each rule sets one privacy condition in turn. First, a block list that holds the other
        // number. Second, sharing with nobody, with the block list emptied so only the share state
        // counts. Third, sharing with contacts only. Fourth, only selected people and services.
        // The rules build on each other, so from the second one on the block list is empty.
        Runnable[] rules = {
                () -> RealmStorage.saveBlocked(new Blocked("" + Constants.userId, new ArrayList<>(Arrays.asList(kofi.number)))),
                () -> { RealmStorage.saveBlocked(new Blocked("" + Constants.userId, new ArrayList<>())); prefs.saveShareState(ShareState.NOBODY); },
                () -> prefs.saveShareState(ShareState.MY_CONTACTS),
                () -> prefs.saveShareState(ShareState.ONLY_SELECTED_PEOPLE_AND_SERVICES)};
        for (Runnable rule : rules) {
            rule.run();
            prefs.restoreCredentials();
            // A fresh service for each rule, so nothing from the previous run carries over.
            service = null;
            phone(state(TelephonyManager.EXTRA_STATE_RINGING, "+233201112223"));
            node("handshake", signature).setValue(new HandShake(Constants.getHiddenNumber(kofi.number), HandShake.ASK, kofi.publicKey));
            idle();
            // No foreground notification and the ask still in place show that the service stopped
            // before writing anything.
            assertNull(shadowOf(service.get()).getLastForegroundNotification());
            assertEquals("no answer", HandShake.ASK, read("handshake", signature, HandShake.class).getRequestType());
        }
    }

    @Test
    public void aCallWithNoExchangeSendsTheLocationBySmsOnceWhenAutoShareIsOn() {
        // A saved home address and auto-share turned on: when a call ends with no exchange, the
        // service texts that position to the number called.
        new Prefs().saveHomeAddress("Osu, Accra", new LatLng(5.55, -0.18));
        new Prefs().saveShareLocation(1);
        new Prefs().saveAutoShare(true);
        new Prefs();
        phone(outgoing("0201112223"));
        // The idle state ends the call without any handshake answered.
        phone(state(TelephonyManager.EXTRA_STATE_IDLE, null));
        SmsManager sms = SmsManager.getDefault();
        // The dialled 0201112223 arrives as 233201112223, and the text starts with the user's name
        // and the saved coordinates 5.55,-0.18.
        assertEquals(kofi.number, shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(sms).getLastSentTextMessageParams().getText()
                .startsWith("Ama Mensah's location is http://maps.google.com/?q=5.55,-0.18."));
        assertTrue(text(notification(102)).contains("automatically shared with"));

        // Cleared so that a second text would show; the second call to the same number sends none,
        // and the notification says the location was already shared.
        shadowOf(sms).clearLastSentTextMessageParams();
        service = null;
        phone(outgoing("0201112223"));
        phone(state(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertNull(shadowOf(sms).getLastSentTextMessageParams());
        assertTrue(text(notification(102)).contains("has already been shared"));
    }
}
