/*
 * Runs as a foreground service for one phone call at a time. It swaps each party's location and
 * surroundings with the other party's device, and falls back to an SMS when no swap happens. A
 * ringing or dialing command resolves a location, attaches listeners to a Firebase path derived
 * from both numbers, and samples sensors, noise, battery and detected activity into shared fields.
 * The dialing side writes a handshake request and the ringing side answers with its public key.
 * The dialing side then creates an encrypted QuickBlox call record and writes an affirmative with
 * the record id, and the ringing side fills in its half and writes its own affirmative. Each side
 * saves the finished record, posts a result and stops; the static communicationDone flag tells a
 * later time-out command whether to offer the location by SMS.
 */
package com.caldevex.kloseapp.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Affirmative;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.HandShake;
import com.caldevex.kloseapp.data.model.KloseConnection;
import com.caldevex.kloseapp.data.model.KloseSense;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.ShareLocation;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.data.model.SmsLog;
import com.caldevex.kloseapp.ui.activity.CallRecordDetailsActivity;
import com.caldevex.kloseapp.ui.activity.LoadingActivity;
import com.caldevex.kloseapp.ui.activity.ProfileSettingActivity;
import com.caldevex.kloseapp.ui.activity.ShareMyLocationActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Constants.Custom_CallRecord;
import com.caldevex.kloseapp.utils.GetLocationName;
import com.caldevex.kloseapp.utils.LocationListnerHandler;
import com.caldevex.kloseapp.utils.Observers;
import com.caldevex.kloseapp.utils.PermissionCheckUtils;
import com.caldevex.kloseapp.utils.Prefs;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.caldevex.kloseapp.utils.SoundMeter;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.caldevex.kloseapp.utils.doing.DetectedActivitiesIntentService;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.server.Performer;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.extensions.RxJavaPerformProcessor;
import com.quickblox.users.model.QBUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.caldevex.kloseapp.utils.Constants.checkQBException;
import static com.caldevex.kloseapp.utils.Constants.clearSyncedCalls;
import static com.caldevex.kloseapp.utils.Constants.getActivity;
import static com.caldevex.kloseapp.utils.Constants.getFormattedNumber;
import static com.caldevex.kloseapp.utils.Constants.getHiddenNumber;
import static com.caldevex.kloseapp.utils.Constants.isEmpty;

/**
 * Implements the location observer, the reverse-geocoding listener and the Play services
 * connection and result callbacks itself, so every asynchronous answer lands in this one instance
 * and reads or writes its per-call fields.
 */
public class AlertService extends Service implements Observers, GetLocationName.GetLocationNameListener
        , GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , ResultCallback<Status> {


    /**
     * Latest batch from activity recognition. It is null until the receiver delivers one, and it
     * is never refreshed afterwards because receiving a batch also removes the update request.
     */
    protected List<DetectedActivity> detectedActivities;
    public static final String TAG = AlertService.class.getSimpleName();
    public static final String COMMAND_TYPE = "commandType";
    public static final String MESSAGE_STAGE = "stage";
    public static final String MESSAGE_RECORD = "record";

    /**
     * Stage values sent in MESSAGE_STAGE of the local broadcast whose action is TAG; only
     * STAGE_DONE is sent, after a record is saved.
     */
    public static final int STAGE_CANCEL = 0;
    public static final int STAGE_DONE = 1;

    View view;


    /**
     * Numbers with fewer characters stop the service at once; e.g. a 9-character number stops,
     * while 10 or more go on.
     */
    protected int MINIMUM_PHONE_NUMBER = 10;
    /**
     * The other party's number from the command intent. It keys the shared path, the record and
     * the SMS texts, and it keeps an earlier command's value when a later command carries none.
     */
    private String phoneNumber = null;
    /**
     * Display name for the other party: the contact name when a lookup finds one, otherwise the
     * raw number. Every contact lookup rewrites it, including those made by shouldContinue.
     */
    private String phoneName = null;
    /**
     * This device's shared position: a fixed home or work point, or the first fix from the
     * location handler. It stays null until either is set, which holds back the SMS text and the
     * record update.
     */
    private LatLng currentLocation = null;
    private String currentLocationName = null;
    /**
     * Server id of the shared call record, set when this device creates the record or reads it
     * from the other party's affirmative.
     */
    private String callRecordId = null;
    /**
     * Battery percentage, filled asynchronously by batteryLevel(); -1 when the broadcast lacks a
     * usable level or scale.
     */
    private int batteryLevel = 0;
    private PowerManager.WakeLock wl;
    /**
     * True for a ringing call and false for a dialed one. It decides the order of numbers in the
     * shared path and which side creates the record.
     */
    private boolean isIncomingCall = true;
    /**
     * Set when the other party's affirmative arrives before this device has a location;
     * onGetLocationNameSuccess then finishes the update with the caller location name saved below.
     */
    private boolean isWaitingForLocation = false;
    private String waitingCallerLocationName;

    private Prefs prefs;

    /**
     * Ambient readings (light, temperature, proximity, noise, fix quality) that getKlose() puts
     * into the record. Several listeners fill it at different times, so it holds whatever has
     * arrived when a record is written.
     */
    private KloseSense kloseSense;

    protected GoogleApiClient mGoogleApiClient;

    protected ActivityDetectionBroadcastReceiver mBroadcastReceiver;

    private LocationListnerHandler locationListnerHandler;

    /**
     * Each name is used twice, as the root child and as the leaf under the call signature, giving
     * paths of the form affirmative/<signature>/affirmative.
     */
    private String AFFIRMATIVE = "affirmative";
    private String HANDSHAKE = "handshake";
    private DatabaseReference mDatabase;
    private DatabaseReference mAffirmativeRef;
    private DatabaseReference mHandShakeRef;

    private FirebaseAuth mAuth;

    /**
     * Hides the ongoing notification 25 s after a GPS or SMS notice; showNotification and
     * showPermissionNotification cancel it.
     */
    private CountDownTimer dismissCountDownTimer;

    private CountDownTimer noiseLevelTimer;

    /**
     * Static, so a time-out command handled by a fresh instance still sees, and can cancel, the
     * timer started during the call.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Cleared when the ongoing notification is shown, and set once a result, time-out or
     * permission notice is posted. timeOutOption reads it to choose between offering the SMS and
     * just stopping.
     */
    private static boolean communicationDone = false;

    /**
     * Labels from the share_location array, indexed by Constants.shareLocation in
     * getSharedLocation(), so that setting must stay within the array's bounds.
     */
    private String[] shareLocation;
    /**
     * Result and permission notices share this id, so a newer one replaces an older one instead of
     * stacking.
     */
    public static final int notificationDoneID = 101;

    /**
     * Id of the foreground notification, removed by dismissOnGoingNotification on every stop;
     * results use notificationDoneID so they stay visible afterwards.
     */
    private int notificationID = 100;
    /** The time-out, SMS and GPS notifications, which outlive the service and its ongoing notification. */
    private int optionNotificationID = 102;

    /**
     * Loudest amplitude seen in the current 20 s sampling window; reset to zero when a new window
     * starts.
     */
    private double noiseLevelRecorded = 0.0;

    /**
     * The other party's public key from its handshake. Record fields and affirmatives are
     * encrypted to it, so it stays empty until a handshake from the other side is read.
     */
    private String callPartyPublicKey = "";

    /**
     * Builds the database references in the constructor, before onCreate, so the listener fields
     * can use them from the first command.
     */
    public AlertService() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAffirmativeRef = mDatabase.child(AFFIRMATIVE);
        mHandShakeRef = mDatabase.child(HANDSHAKE);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service is only started with command intents, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Prepares state that lasts for the whole service: a screen-waking wake lock (only if the
        // power service exists), stored credentials, an empty sense holder, an anonymous sign-in,
        // the share labels, a one-off battery read, the shared location handler, and a Play
        // services client whose connection triggers activity updates.
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        }
        prefs = new Prefs();
        prefs.restoreCredentials();
        kloseSense = new KloseSense();
        mAuth = FirebaseAuth.getInstance();
        signInAnonymously();

        //noinspection ConstantConditions
        shareLocation = getResources().getStringArray(R.array.share_location);
        batteryLevel();
        locationListnerHandler = LocationListnerHandler.getInstance();

        mBroadcastReceiver = new ActivityDetectionBroadcastReceiver();
        buildGoogleApiClient();
    }


    public void requestActivityUpdates() {
        // Asks for activity updates with a 0 ms interval, i.e. as often as the API delivers them.
        // It does nothing while the client is not connected, which is why onConnected calls it
        // again.
        if (mGoogleApiClient.isConnected()) {
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                    mGoogleApiClient,
                    0,
                    getActivityDetectionPendingIntent()
            ).setResultCallback(this);
        }
    }

    /**
     * Requests removal of activity updates if the client is connected.
     */
    private void removeActivityUpdates() {
        // Failures are only logged, so a stop path can always go on to release the wake lock and
        // stop.
        try {
            if (mGoogleApiClient.isConnected()) {
                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                        mGoogleApiClient,
                        getActivityDetectionPendingIntent()
                ).setResultCallback(this);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Gets the PendingIntent to be sent for each activity detection.
     */
    private PendingIntent getActivityDetectionPendingIntent() {
        Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
        // Request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent on every call, which
        // lets removeActivityUpdates cancel exactly the request made earlier.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");
        // Updates can only be requested on a connected client, so the request is made here.
        requestActivityUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        Log.i(TAG, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Builds a GoogleApiClient. Uses {@code #addApi} to request the ActivityRecognition API.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(ActivityRecognition.API)
                .build();
        // Connecting is asynchronous; onConnected or onConnectionFailed reports the outcome.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResult(@NonNull Status status) {
        // Shared callback for both adding and removing updates; only failures are logged.
        if (!status.isSuccess()) {
            Log.e(TAG, "Error adding or removing activity detection: " + status.getStatusMessage());
        }
    }

    protected void updateDetectedActivitiesList(ArrayList<DetectedActivity> detectedActivities) {
        // Keeps the first batch and removes the request, so each call samples activity once.
        this.detectedActivities = detectedActivities;
        removeActivityUpdates();
    }

    /**
     * Registers the receiver for detected activity broadcasts.
     */
    protected void registerActivityDetectionReceiver() {
        // Goes through the local broadcast manager, so only broadcasts sent inside this app reach
        // the receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter(DetectedActivitiesIntentService.BROADCAST_ACTION));
    }


    private void signInAnonymously() {
        // Asynchronous, and only success is logged; database writes elsewhere do not wait for it.
        mAuth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                Log.d(TAG, authResult.getUser().toString());
            }
        });
    }


    private void sendAffirmative() {
        // Publishes this device's number, the record id and its location name under the call
        // signature, wrapped with the partner's public key. The partner's affirmative listener
        // reacts to it; this device's own listener skips it because the number matches.
        Affirmative affirmative = new Affirmative(Constants.userPhonenumber, callRecordId, currentLocationName);
        Affirmative finalAffirmative = new Affirmative(true, affirmative, callPartyPublicKey);
        mAffirmativeRef.child(getCallPartiesSignature()).child(AFFIRMATIVE).setValue(finalAffirmative);
    }

    private void sendHandShake(int request) {
        // Writes a hashed number, the request type and this device's public key. An ASK makes the
        // other side answer with ANS, and reading that ANS starts record creation on the asking
        // side.
        HandShake handShake = new HandShake(getHiddenNumber(Constants.userPhonenumber), request, Constants.userPublicKey);
        mHandShakeRef.child(getCallPartiesSignature()).child(HANDSHAKE).setValue(handShake);
    }

    private void addRefListeners() {
        // Detaches first, so repeated commands for the same number do not stack duplicate
        // listeners. A newly attached Firebase value listener is called with data already stored,
        // so anything left at the path is read right away.
        removeRefListeners();
        mAffirmativeRef.child(getCallPartiesSignature()).child(AFFIRMATIVE).addValueEventListener(affirmativeEventListener);
        mHandShakeRef.child(getCallPartiesSignature()).child(HANDSHAKE).addValueEventListener(handShakeEventListener);
        displayKlose();
    }

    private void removeRefListeners() {
        // The path is recomputed from the current phoneNumber, so this only detaches listeners
        // that were attached while that same number was set.
        mAffirmativeRef.child(getCallPartiesSignature()).child(AFFIRMATIVE).removeEventListener(affirmativeEventListener);
        mHandShakeRef.child(getCallPartiesSignature()).child(HANDSHAKE).removeEventListener(handShakeEventListener);
    }



    /**
     * Reacts to the other party's affirmative. On a ringing call it fills in the recipient half of
     * the record. On a dialed call it means the other side has finished, so the full record is
     * fetched and the result shown. Own writes are skipped by number, and record ids that prefs
     * report as served are skipped, so a stale affirmative left at the path is not handled twice.
     */
    ValueEventListener affirmativeEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            try {
                Log.d(TAG + Constants.userFullname, dataSnapshot.toString());
                final Affirmative affirmative = dataSnapshot.getValue(Affirmative.class);
                if (affirmative != null) {
                    // Rebuilt with the flag false and the stored key, the counterpart of the true
                    // used in sendAffirmative.
                    Affirmative affirmativeData = new Affirmative(false, affirmative, callPartyPublicKey);
                    if (shouldContinue(affirmativeData.getUserNumber()) && !affirmativeData.getUserNumber()
                            .equalsIgnoreCase(Constants.userPhonenumber)) {
                        if (isIncomingCall) {
                            if (!prefs.hasCallRecordBeenServed(affirmativeData.getCallRecordId())) {
                                startCallRecordUpdate(currentLocation, affirmativeData);
                            }
                        } else {
                            if (!prefs.hasCallRecordBeenServed(affirmativeData.getCallRecordId())) {
                                retrieveAndSaveCallRecord();
                                showNotification(getLocNotificationText(affirmativeData.getLocationName()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The log call is guarded because getMessage() can be null, and Log.d throws on a
                // null message.
                try {
                    Log.d(TAG, e.getMessage());
                } catch (Exception e1) {

                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d(TAG, databaseError.getMessage());
        }
    };

    /**
     * Skips its own handshake by comparing hashed numbers, then stores the partner's key. It
     * answers an ASK, and on any other type it creates the call record. On the dialing side the
     * sequence is: own ASK written, ANS read here, then addCallRecord.
     */
    ValueEventListener handShakeEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            try {
                Log.d(TAG + Constants.userFullname, dataSnapshot.toString());
                HandShake handShake = dataSnapshot.getValue(HandShake.class);
                if (handShake != null && !handShake.getUserNumber()
                        .equalsIgnoreCase(getHiddenNumber(Constants.userPhonenumber))) {
                    callPartyPublicKey = handShake.getKey();
                    if (handShake.getRequestType() == HandShake.ASK) {
                        sendHandShake(HandShake.ANS);
                    } else {
                        addCallRecord(phoneName, phoneNumber, currentLocation);
                    }
                }
            } catch (Exception e) {
                try {
                    Log.d(TAG, e.getMessage());
                } catch (Exception e1) {

                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d(TAG, databaseError.getMessage());
        }
    };

    private String getCallPartiesSignature() {
        // Both devices hash caller number followed by callee number: the ringing side puts the
        // other number first, the dialing side its own. E.g. when A dials B, A hashes A+B and B
        // also hashes A+B, so both meet at one path as long as both format numbers alike. Returns
        // the literal "error" while no number is set.
        return phoneNumber != null ? isIncomingCall
                ? Constants.getHiddenNumber(getFormattedNumber(phoneNumber) + Constants.userPhonenumber)
                : Constants.getHiddenNumber(Constants.userPhonenumber + getFormattedNumber(phoneNumber))
                : "error";
    }

    @Override
    public void update(Location location) {
        Log.d(TAG, "update");
        // Uses only the first non-null fix. Location updates stop at once, the point becomes
        // currentLocation, and its name is resolved asynchronously into onGetLocationNameSuccess.
        if (location != null) {

            locationListnerHandler.stopLocation();
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            GetLocationName getLocationName = new GetLocationName(this);
            getLocationName.start(new LatLng(location.getLatitude(), location.getLongitude()));
            setLocationValues(location);
        }
    }

    private void setLocationValues(Location location) {
        // Copies fix quality into the sense holder; the satellite count comes from the provider's
        // extras and stays unset when there are none.
        if (kloseSense != null) {
            kloseSense.setAccuracy(location.getAccuracy());
            kloseSense.setSpeed(location.getSpeed());
            kloseSense.setBearing(location.getBearing());
            kloseSense.setProvider(location.getProvider());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent.
                kloseSense.setSatellite(bundle.getInt("satellites"));
            }
        }
    }

    @Override
    public void onGetLocationNameSuccess(String locationName) {
        // Runs once this device's location has a name, reached from the geocoder or directly from
        // setUpShareLocation. A dialing device starts the handshake here, so the exchange never
        // begins without a location. A ringing device only acts if an affirmative already arrived
        // and is waiting.
        Log.d(TAG, "onGetLocationNameSuccess " + locationName);
        currentLocationName = locationName;
        if (!isIncomingCall) {
            Log.d(TAG, "It is not an incoming call so you be the first to create isIncomingCall " + isIncomingCall);
            sendHandShake(HandShake.ASK);
        } else {
            if (isWaitingForLocation) {
                Log.d(TAG, "Waited for location " + isWaitingForLocation);
                updateCallRecord(callRecordId, waitingCallerLocationName, currentLocation);
            }
        }
    }

    private void setUpShareLocation() {
        // Home and work are fixed points, so their names go straight to onGetLocationNameSuccess
        // while onStartCommand is still running; on a dialed call the handshake is therefore
        // written before the listeners are attached. The current-location choice starts the
        // location handler only when GPS is on; otherwise it posts the GPS notice, which stops the
        // service.
        if (Constants.shareLocation == ShareLocation.HOME) {
            ShareLocation shareLocation = Constants.home;
            currentLocation = shareLocation.getLatLng();
            onGetLocationNameSuccess(shareLocation.getName());
        } else if (Constants.shareLocation == ShareLocation.WORK) {
            ShareLocation shareLocation = Constants.work;
            currentLocation = shareLocation.getLatLng();
            onGetLocationNameSuccess(shareLocation.getName());
        } else if (Constants.shareLocation == ShareLocation.CURRENT) {
            try {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showEnableGPSNotification();
                    setDismissNotification();
                } else {
                    locationListnerHandler.addObservers(this);
                    locationListnerHandler.startLocation(this);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Send SMS
     */
    public void sendSMS(String phoneNo) {
        // Sends only when SEND_SMS is granted and a location exists; with no location nothing is
        // sent or shown. A text already logged for this number and content is not resent, and a
        // resend notice is shown instead.
        try {
            if(PermissionCheckUtils.hasPermission(this, Manifest.permission.SEND_SMS)) {
                SmsManager smsManager = SmsManager.getDefault();
                String sms = getSMSLocationShareText();
                if (sms != null) {
                    SmsLog smsLog = new SmsLog(sms, phoneNo);
                    String SENT = "SMS_SENT";

                    PendingIntent sentPI = PendingIntent.getBroadcast(AlertService.this, 0,
                            new Intent(SENT), 0);
                    if (!RealmStorage.isSmsAlreadySent(smsLog)) {
                        smsManager.sendTextMessage(phoneNo, null, sms, sentPI, null);
                        showSMSNotification(getSharedLocation() + " automatically shared with " + phoneName + ". Tap to change this setting");
                    } else {
                        showTimeOutOptionNotification(getSharedLocation() + " has already been shared with " + phoneName + ".\nYou can ignore this or Tap to resend it.");
                        setDismissNotification();
                    }
                }
            } else {
                showTimeOutOptionNotification("We don't have the permission to send the Sms\nTap to share " + getSharedLocation()+" to " + phoneName);
            }
        }catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private String getSMSLocationShareText() {
        // Returns null while no location is known; callers treat null as nothing to share.
        return currentLocation != null ? Constants.userFullname + "'s location is http://maps.google.com/?q=" + currentLocation.latitude + "," + currentLocation.longitude + ". Powered by KloseApp. " + getInviteText() : null;
    }

    private String getInviteText() {
        // Appends the share link only when auto-invite is on, otherwise nothing.
        return Constants.autoInvite ? "Try KloseApp " + Constants.share_link : "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, " onStartCommand");
        int result = START_STICKY;
        if (Constants.isLoggedin()) {
            if (intent != null) {
                int commandType = intent.getIntExtra(AlertService.COMMAND_TYPE, 0);
                if (commandType == 0) {
                    disableWakeLock();
                    stopForeground(true);
                    stopSelf();
                } else {
                    // setPhoneNumber ignores an empty extra, so phoneNumber may still hold the
                    // previous call's number here.
                    setPhoneNumber(intent.getStringExtra(PHONE_NUMBER));
                    if (isEmpty(phoneNumber) || phoneNumber.length() < MINIMUM_PHONE_NUMBER) {
                        stopSelf();
                        result = super.onStartCommand(intent, flags, startId);
                    } else if (shouldContinue(phoneNumber)) {
                        setWakeLock();
                        if (commandType == TelephonyManager.CALL_STATE_RINGING) {
                            Log.d(TAG, " STATE_INCOMING_NUMBER");
                            isIncomingCall = true;
                            // Comes first so that startForeground has run and communicationDone is
                            // cleared before any step below can post a result and stop.
                            showOngoingNotification();
                            setUpShareLocation();
                            addRefListeners();
                            registerActivityDetectionReceiver();
                            getSensorValues();
                        } else if (commandType == TelephonyManager.CALL_STATE_OFFHOOK) {
                            // nothing to do while the call is off hook
                        } else if (commandType == 3) {
                            timeOutOption();
                        } else if (commandType == 4) {
                            Log.d(TAG, " STATE_CALLING_NUMBER");
                            isIncomingCall = false;
                            showOngoingNotification();
                            setUpShareLocation();
                            addRefListeners();
                            registerActivityDetectionReceiver();
                            getSensorValues();
                        }
                    }
                }
            }
        }
        return result;
    }

    private void setWakeLock() {
        if (wl != null) {
            // The 180000 ms timeout releases the lock after 3 minutes even if no stop path runs.
            wl.acquire(180000);
        }
    }

    private void disableWakeLock() {
        // Releasing a lock that is not held throws, hence the isHeld check, which lets several
        // stop paths call this.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }


    /**
     * check which people to alert with their current location
     *
     * @param mobilenumber
     */
    private boolean shouldContinue(String mobilenumber) {
        // Applies the share setting in order: a blocked number or NOBODY refuses, EVERYONE allows,
        // MY_CONTACTS allows contacts and subscribed numbers, ONLY_SELECTED_PEOPLE_AND_SERVICES
        // allows subscribed numbers, and any other setting allows. E.g. under MY_CONTACTS an
        // unknown, unsubscribed number gives false. The contact check also rewrites phoneName and,
        // without contact permission, posts a notice that stops the service.
        String formattedNumber = getFormattedNumber(mobilenumber);
        boolean shouldContinue = false;
        if (RealmStorage.isBlocked(formattedNumber) || Constants.shareState == ShareState.NOBODY) {
            shouldContinue = false;
        } else if (Constants.shareState == ShareState.EVERYONE) {
            shouldContinue = true;
        } else if (Constants.shareState == ShareState.MY_CONTACTS) {
            if (isContact(formattedNumber) || RealmStorage.isSubscribed(formattedNumber)) {
                shouldContinue = true;
            }
        } else if (Constants.shareState == ShareState.ONLY_SELECTED_PEOPLE_AND_SERVICES) {
            shouldContinue = RealmStorage.isSubscribed(formattedNumber);
        } else {
            shouldContinue = true;
        }
        return shouldContinue;
    }


    private void stopService() {
        // Common finish path: removes the ongoing notification, stops activity updates, releases
        // the wake lock and asks to stop. Database listeners and the receiver are detached in
        // onDestroy.
        Log.d(TAG, " stopService");
        dismissOnGoingNotification();
        removeActivityUpdates();
        disableWakeLock();
        stopSelf();
    }

    private void dismissOnGoingNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationID);
        }
    }

    /**
     * Stores the number and looks up its contact name.
     *
     * @param number
     */
    private void setPhoneNumber(String number) {
        // An empty number leaves the previous one in place. The lookup's result is ignored; it
        // runs for its side effect of setting phoneName.
        if (!isEmpty(number)) {
            phoneNumber = number;
            isContact(phoneNumber);
        }
    }

    @Override
    public void onDestroy() {
        // Repeats the stop steps, which tolerate running twice. It then detaches the Firebase
        // listeners while phoneNumber still names their path, along with the local receiver and
        // the Play services client.
        Log.d(TAG, " onDestroy");
        stopService();
        removeRefListeners();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }


    private void showOngoingNotification() {
        // Puts the service in the foreground with an indeterminate progress bar while the exchange
        // runs. Tapping opens the loading screen with the current record id, usually still null
        // here. CANCEL sends COMMAND_TYPE 0 back to this service, which releases the wake lock and
        // stops.
        Intent notificationIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        notificationIntent.putExtra(Constants.extra_id, callRecordId);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoadingActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cancelIntent = new Intent(this, AlertService.class);
        cancelIntent.putExtra(COMMAND_TYPE, 0);
        PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_stat_kloseapp_notifier)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Waiting for " + phoneName))
                .setContentText("Waiting for " + phoneName).setContentIntent(notificationPendingIntent);
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setProgress(100, 0, true);
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "CANCEL", cancelPendingIntent);
        Notification notification = builder.build();
        // Uses notificationID, so dismissOnGoingNotification and stopForeground remove this same
        // notification.
        startForeground(notificationID, notification);

        communicationDone = false;
    }

    private void showNotification(String content) {
        // Posts the result under notificationDoneID and opens the record details through the
        // loading screen. It then marks the exchange done, cancels any pending dismiss timer and
        // stops the service, so it must be the last step of a successful path.
        Log.d(TAG, " startService");
        Intent notificationIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        notificationIntent.putExtra(Constants.extra_id, callRecordId);
        notificationIntent.putExtra(Constants.extra_class, CallRecordDetailsActivity.TAG);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoadingActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_stat_kloseapp_notifier)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content)
                .setContentIntent(notificationPendingIntent);
        builder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationDoneID, builder.build());

        communicationDone = true;
        if (dismissCountDownTimer != null) {
            dismissCountDownTimer.cancel();
        }
        stopService();
    }

    private String getLocNotificationText(String loc) {
        // E.g. name N and location L give "N is around L".
        return phoneName + " is around " + loc;
    }

    private String getCallBody(String name, String number, LatLng location) {
        // Builds this device's half of the record (profile, position, location names, device,
        // battery, timestamp), serializes it with Gson and encrypts it to the partner's key. The
        // location must be non-null, and the list holds latitude then longitude.
        List<Double> latLong = new ArrayList<>(Arrays.asList(location.latitude, location.longitude));
        Call call = new Call(Constants.userFullname, Constants.userId + "", Constants.userPhonenumber, Constants.userProfilepicUrl, name, latLong, currentLocationName, getSharedLocation(), Constants.deviceManufacturer, Constants.deviceName, batteryLevel, Calendar.getInstance().getTimeInMillis(), Constants.isVerified, Constants.DEVICE_TYPE);
        Gson gson = new Gson();
        Type type = new TypeToken<Call>() {
        }.getType();
        String json = gson.toJson(call, type);
        return AES.encryptEndToEnd(json, callPartyPublicKey);
    }

    /**
     * add a new call record
     *
     * @param name
     * @param number
     * @param location
     */
    private void addCallRecord(final String name, final String number, final LatLng location) {

        // Runs on the dialing side once the partner's ANS arrives. A QuickBlox session is created
        // on an io thread, with results on the main thread, and then the record is created with
        // only the caller fields. Its id is kept, the record is saved locally and the affirmative
        // is sent, which tells the ringing side to fill in its half.
        QBUser user = new QBUser(Constants.userName, Constants.userPass);

        Performer<QBSession> qbSessionPerformer = QBAuth.createSession(user);
        Observable<QBSession> sessionObservable = qbSessionPerformer.convertTo(RxJavaPerformProcessor.INSTANCE);
        sessionObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QBSession>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors are only logged, and only when checkQBException returns false;
                        // the exchange then ends here with no record.
                        if (!checkQBException(e)) {
                            Log.d(TAG, "onError" + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(QBSession qbSession) {

                        HashMap<String, Object> fields = new HashMap<>();
                        fields.put(Custom_CallRecord.caller, getCallBody(name, number, location));
                        fields.put(Custom_CallRecord.callerKlose, getKlose());
                        fields.put(Custom_CallRecord.callerPublicKey, Constants.userPublicKey);
                        fields.put(Custom_CallRecord.callerHash, getHiddenNumber(Constants.userPhonenumber));

                        final QBCustomObject qbCustomObject = new QBCustomObject();
                        qbCustomObject.setClassName(Custom_CallRecord.name);
                        qbCustomObject.setFields(fields);

                        Performer<QBCustomObject> qbCustomObjectPerformer = QBCustomObjects.createObject(qbCustomObject);
                        Observable<QBCustomObject> sessionObservable = qbCustomObjectPerformer.convertTo(RxJavaPerformProcessor.INSTANCE);
                        sessionObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<QBCustomObject>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d(TAG, "onError" + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(QBCustomObject customObject) {
                                        Log.e("Result - ", "" + customObject.toString());
                                        // Must be set before sendAffirmative, which publishes this
                                        // id.
                                        callRecordId = customObject.getCustomObjectId();
                                        RealmStorage.saveRecord(new Record(customObject));
                                        sendAffirmative();
                                    }
                                });
                    }
                });
    }

    private void startCallRecordUpdate(final LatLng location, final Affirmative affirmative) {

        // A session is opened before the update. Only its arrival matters: it triggers
        // updateCallRecord with the caller's record id and location name.
        QBUser user = new QBUser(Constants.userName, Constants.userPass);

        Performer<QBSession> qbSessionPerformer = QBAuth.createSession(user);
        Observable<QBSession> sessionObservable = qbSessionPerformer.convertTo(RxJavaPerformProcessor.INSTANCE);
        sessionObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QBSession>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!checkQBException(e)) {
                            Log.d(TAG, "onError" + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(QBSession qbSession) {
                        updateCallRecord(affirmative.getCallRecordId(), affirmative.getLocationName(), location);
                    }
                });

    }

    private void updateCallRecord(final String id, final String callerLocationName, LatLng location) {
        // Fills the recipient half of an existing record. Without a location it only keeps the id
        // and the caller's location name and waits, and onGetLocationNameSuccess calls back later.
        // On success it answers with an affirmative, saves and broadcasts the record, shows where
        // the caller was, and stops.
        Log.d(TAG, "updateCallRecord");
        callRecordId = id;
        if (location == null) {
            isWaitingForLocation = true;
            waitingCallerLocationName = callerLocationName;
            Log.d(TAG, "Waiting for location");
        } else {
            HashMap<String, Object> fields = new HashMap<>();
            fields.put(Custom_CallRecord.recipient, getCallBody(Constants.userFullname, currentLocationName, currentLocation));
            fields.put(Custom_CallRecord.recipientKlose, getKlose());
            fields.put(Custom_CallRecord.recipientPublicKey, Constants.userPublicKey);
            fields.put(Custom_CallRecord.recipientHash, getHiddenNumber(Constants.userPhonenumber));

            final QBCustomObject qbCustomObject = new QBCustomObject();
            qbCustomObject.setClassName(Custom_CallRecord.name);
            // Setting the id makes this an update of the caller's record rather than a new object.
            qbCustomObject.setCustomObjectId(id);
            qbCustomObject.setFields(fields);

            QBCustomObjects.updateObject(qbCustomObject).performAsync(new QBEntityCallback<QBCustomObject>() {
                @Override
                public void onSuccess(QBCustomObject customObject, Bundle args) {
                    Log.e("Result - ", "" + customObject.toString());
                    sendAffirmative();
                    finalSaveOnDevice(new Record(customObject));
                    showNotification(getCallerLocNotificationText(callerLocationName));
                    // showNotification has already run the stop steps; this repeats them
                    // harmlessly.
                    stopService();
                }

                @Override
                public void onError(QBResponseException error) {
                    Log.e("Errors", error.toString());
                }
            });
        }
    }

    private void finalSaveOnDevice(Record record) {
        // Saves locally, then tells in-app listeners through the local broadcast that the record
        // is done.
        RealmStorage.saveRecord(record);
        sendMessage(STAGE_DONE, record);
    }


    /**
     * retrieve and save this call record on this device
     */
    private void retrieveAndSaveCallRecord() {
        // Runs on the dialing side after the ringing side's affirmative. It fetches the finished
        // record by the id this device created, saves and broadcasts it, deletes it from the
        // server when clearSyncedCalls is set, and stops. Errors are only logged.
        final QBCustomObject qbCustomObject = new QBCustomObject();
        qbCustomObject.setCustomObjectId(callRecordId);
        qbCustomObject.setClassName(Custom_CallRecord.name);

        QBCustomObjects.getObject(qbCustomObject).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject customObject, Bundle args) {
                Record record = new Record(customObject);
                finalSaveOnDevice(record);
                if (clearSyncedCalls) {
                    StringifyArrayList<String> deleteIds = new StringifyArrayList<>();
                    deleteIds.add(record.getId());
                    deleteSelectedCallRecords(deleteIds);
                }
                stopService();
            }

            @Override
            public void onError(QBResponseException error) {
                Log.d(TAG, error.getMessage());
            }
        });
    }


    private String getKlose() {
        // Combines detected activities, connection type and the sense readings into one string,
        // encrypted to the partner's key like the call body.
        return AES.encryptEndToEnd(Constants.getKlose(getActivity(detectedActivities), KloseConnection.getConnection(), kloseSense), callPartyPublicKey);
    }

    private void deleteSelectedCallRecords(StringifyArrayList<String> deleteIds) {

        // Errors are ignored; the local copy was saved before this runs.
        QBCustomObjects.deleteObjects(Custom_CallRecord.name, deleteIds)
                .performAsync(new QBEntityCallback<ArrayList<String>>() {
                    @Override
                    public void onSuccess(ArrayList<String> nodes, Bundle params) {
                        Log.i(TAG, ">>> deleted: " + nodes.toString());
                    }

                    @Override
                    public void onError(QBResponseException errors) {

                    }
                });
    }


    private String getCallerLocNotificationText(String phoneLocation) {
        // Text for the ringing side's result, naming the caller through Constants.getContactName
        // rather than phoneName.
        return Constants.getContactName(phoneNumber) + " called from " + phoneLocation;
    }

    private boolean isContact(String incomingNumber) {
        // Looks the number up in the contacts provider. It sets phoneName to the first display
        // name, or to phoneNumber when no name is found or permission is missing; a lookup that
        // throws leaves phoneName unchanged. It returns true only when a non-empty name was found,
        // and an empty number returns false without touching phoneName.
        boolean hasName = false;
        Cursor cursor = null;
        String name = null;
        if (!isEmpty(incomingNumber)) {
            if(!PermissionCheckUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                phoneName = phoneNumber;
                // Only sharing with contacts needs the lookup: the notice stops the service, so
                // other share states go on without it.
                if (Constants.shareState == ShareState.MY_CONTACTS)
                    showPermissionNotification(incomingNumber);
            } else {
                try {
                    try {
                        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber));
                        cursor = getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                            }
                        }
                    } finally {
                        // Closes the cursor on every path, including when the query throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    phoneName = name;
                    if (isEmpty(phoneName)) {
                        phoneName = phoneNumber;
                    }
                    Log.d(TAG, "Has name " + phoneName + " and number " + phoneNumber);
                    hasName = !isEmpty(name);
                } catch (Exception e) {
                    // lookup failed, treat the number as not being a contact
                }
            }
        }
        return hasName;
    }


    /**
     * Reads the battery level and temperature once from the sticky battery broadcast.
     */
    private void batteryLevel() {
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at
        // once. The receiver unregisters itself on that first delivery, which makes this a one-off
        // read.
        BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {

                arg0.unregisterReceiver(this);
                int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
                // The extra is in tenths of a degree Celsius, and integer division drops the
                // fraction, e.g. 305 becomes 30; a missing extra gives -1/10, which is 0.
                int temp = intent.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1) / 10;
                int percentage = -1;

                if (level >= 0 && scale > 0) {
                    // E.g. level 45 on scale 100 gives 45, and level 3 on scale 4 gives 75; a
                    // missing level or a zero scale leaves -1.
                    percentage = (level * 100) / scale;
                }
                batteryLevel = percentage;
                // An ambient temperature sensor, when present, later overwrites this with its own
                // reading.
                kloseSense.setTemperature(temp);
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatInfoReceiver, batteryLevelFilter);
    }

    private void timeOutOption() {
        // Handles command 3. If the exchange already finished it just stops. With auto-share on,
        // the SMS goes out at once for an allowed number. Otherwise a 30 s timer offers a
        // tap-to-send notice if the exchange still has not finished by then.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!communicationDone) {
            if (Constants.autoShare) {
                if (shouldContinue(phoneNumber)) {
                    sendSMS(getFormattedNumber(phoneNumber));
                }
            } else {
                // 30000 ms in total with 1000 ms ticks; only onFinish does anything.
                countDownTimer = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if ((shouldContinue(phoneNumber) && !communicationDone)) {
                            showTimeOutOptionNotification("Tap to send shared location to " + phoneName + ".\nYou can automate this in \"Share My Location with\"");
                            setDismissNotification();
                        }
                    }
                }.start();
            }
        } else {
            stopService();
        }
    }

    private void showTimeOutOptionNotification(String content) {
        // When tapped, opens the SMS app with the number and location text filled in. Without a
        // location there is no text, so nothing is posted, the flag is unchanged and the service
        // keeps running. Otherwise it marks the exchange done and stops.
        Log.d(TAG, "showTimeOutOptionNotification");
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.setData(Uri.parse("sms:" + phoneNumber));
        String sms = getSMSLocationShareText();
        if (sms != null) {
            notificationIntent.putExtra("sms_body", sms);
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(LoadingActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_stat_kloseapp_notifier)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content)
                    .setContentIntent(notificationPendingIntent);
            builder.setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(optionNotificationID, builder.build());

            communicationDone = true;

            stopService();
        }
    }

    private void showEnableGPSNotification() {
        // Posted when the current location is chosen but GPS is off. Tapping opens the profile
        // settings on its share option through the loading screen, and the service stops without
        // sharing anything.
        Log.d(TAG, "showEnableGPSNotification");
        String content = "Tap to enable GPS if you want to share your current location.\nYou can also set custom location in Profile settings";
        Intent notificationIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        notificationIntent.putExtra(Constants.extra_id, ProfileSettingActivity.CHANGE_SHARE);
        notificationIntent.putExtra(Constants.extra_class, ProfileSettingActivity.TAG);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoadingActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_stat_kloseapp_notifier)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(notificationPendingIntent);
        builder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(optionNotificationID, builder.build());
        stopService();
    }


    public static final String PHONE_NUMBER = "phoneNumber";

    private String getSharedLocation() {
        // Label for the chosen share mode: the share_location entry at index
        // Constants.shareLocation.
        return shareLocation[Constants.shareLocation];
    }


    private void showSMSNotification(String content) {
        // Confirms an automatic SMS; tapping opens the share settings through the loading screen.
        // It shares its id with the time-out and GPS notices, so the newest replaces the others.
        // The service stops afterwards.
        Log.d(TAG, "showSMSNotification");
        Intent notificationIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        notificationIntent.putExtra(Constants.extra_id, ShareMyLocationActivity.TAG);
        notificationIntent.putExtra(Constants.extra_class, ShareMyLocationActivity.TAG);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoadingActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_stat_kloseapp_notifier)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(notificationPendingIntent);
        builder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(optionNotificationID, builder.build());
        stopService();
    }

    private void setDismissNotification() {
        // Each call creates a new 25000 ms timer that logs every second and then removes only the
        // ongoing notification; notices posted under other ids stay.
        dismissCountDownTimer = new CountDownTimer(25000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "counting down to noti dismiss" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismissOnGoingNotification();
            }
        };
        dismissCountDownTimer.start();
    }


    private void displayKlose() {
    }


    private void getSensorValues() {
        // Starts 20 s of noise sampling and takes one reading each from the light, temperature and
        // proximity sensors. Every listener unregisters after its first matching event, so
        // kloseSense holds a single sample per sensor. Missing sensors are skipped.
        onStartNoiseRecording();
        SensorManager mySensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        mySensorManager.getSensorList(Sensor.TYPE_ALL);

        SensorManager myLightSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Sensor lightSensor = myLightSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // A delay of 0 is SENSOR_DELAY_FASTEST, so the first reading arrives as soon as the sensor
        // delivers one.
        if (lightSensor != null)
            myLightSensorManager.registerListener(new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if ((event.sensor).getType() == Sensor.TYPE_LIGHT) {
                        kloseSense.setLight(event.values[0]);
                        myLightSensorManager.unregisterListener(this);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            }, lightSensor, 0);

        SensorManager myTempSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Sensor tempSensor = myTempSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        // Falls back to the older TYPE_TEMPERATURE sensor when there is no ambient one, and the
        // listener accepts either type.
        if (tempSensor == null) {
            tempSensor = myTempSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
        }
        if (tempSensor != null)
            myTempSensorManager.registerListener(new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if ((event.sensor).getType() == Sensor.TYPE_AMBIENT_TEMPERATURE
                            || (event.sensor).getType() == Sensor.TYPE_TEMPERATURE) {
                        kloseSense.setTemperature(event.values[0]);
                        myTempSensorManager.unregisterListener(this);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            }, tempSensor, 0);

        SensorManager myProxSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Sensor proximitySensor = myProxSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor != null) {
            myProxSensorManager.registerListener(new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if ((event.sensor).getType() == Sensor.TYPE_PROXIMITY) {
                        kloseSense.setProximity(event.values[0]);
                        myProxSensorManager.unregisterListener(this);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            }, proximitySensor, 0);
        }
    }

    protected void onStartNoiseRecording() {
        // Samples the meter every 100 ms for 20000 ms, about 200 samples, keeping the loudest
        // amplitude. It writes that value to kloseSense on each tick, so a record written before
        // the window ends still has the maximum so far. Any running timer is cancelled first, and
        // failures to start or stop the meter are swallowed.
        try {
            final SoundMeter soundMeter = new SoundMeter();
            if (soundMeter != null) {
                soundMeter.start();
                noiseLevelRecorded = 0.0;
                if (noiseLevelTimer != null) {
                    noiseLevelTimer.cancel();
                }
                noiseLevelTimer = new CountDownTimer(20000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (soundMeter != null) {
                            Double noise = soundMeter.getAmplitude();
                            // E.g. samples 3.0, 7.5 and 2.0 leave 7.5.
                            if (noise > noiseLevelRecorded) {
                                noiseLevelRecorded = noise;
                            }
                            kloseSense.setNoise(noiseLevelRecorded);
                        }
                    }

                    @Override
                    public void onFinish() {
                        kloseSense.setNoise(noiseLevelRecorded);
                        try {
                            soundMeter.stop();
                        } catch (Exception e) {

                        }
                    }
                }.start();
            }
        } catch (Exception e) {

        }
    }

    private void sendMessage(int stage, Record cr) {
        // Broadcasts inside the app with TAG as the action, carrying the stage and the record, so
        // screens listening for TAG can refresh when a record is done.
        Intent intent = new Intent(TAG);
        intent.putExtra(MESSAGE_STAGE, stage);
        intent.putExtra(MESSAGE_RECORD, cr);
        LocalBroadcastManager.getInstance(AlertService.this).sendBroadcast(intent);
    }

    /**
     * Non-static inner receiver, so it can hand each batch straight to the owning service;
     * registerActivityDetectionReceiver registers it for BROADCAST_ACTION.
     */
    public class ActivityDetectionBroadcastReceiver extends BroadcastReceiver {
        protected static final String TAG = "activity-detection-response-receiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<DetectedActivity> updatedActivities =
                    intent.getParcelableArrayListExtra(DetectedActivitiesIntentService.ACTIVITY_EXTRA);
            updateDetectedActivitiesList(updatedActivities);
        }
    }

    private void showPermissionNotification(String phoneNumber) {
        // Posted when sharing with contacts needs READ_CONTACTS and it is missing. It uses the
        // result id and marks the exchange done, so a later time-out only stops. It then stops the
        // service.
        Log.d(TAG, " startService");
        String content = "Tap to grant permission to check if " + phoneNumber + " is a trusted contact. Enable Read Contacts permission in settings.";
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page in the system settings
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        notificationIntent.setData(uri);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoadingActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_stat_kloseapp_notifier)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content)
                .setContentIntent(notificationPendingIntent);
        builder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationDoneID, builder.build());

        communicationDone = true;
        if (dismissCountDownTimer != null) {
            dismissCountDownTimer.cancel();
        }

        stopService();
    }
}
