/*
 * The base of every screen. onCreate sets the layout, the action bar and prefs, works out whether
 * an update is due, calls the subclass's initViews, and then checks permissions, in that order. It
 * tracks the activity on screen for getContext. Server changes follow one pattern: a copy of the
 * stored list or fields is edited, saved through saveObject (create when no id, update otherwise),
 * and on success the new object id is remembered in prefs and Realm is updated. updateUser chains
 * into fetching the newest Update and then into securityChecks, which shows the locked-account or
 * update dialog.
 */
package com.caldevex.kloseapp.ui.activity.parent;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Blocked;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.Push;
import com.caldevex.kloseapp.data.model.ShareLocation;
import com.caldevex.kloseapp.data.model.Subscription;
import com.caldevex.kloseapp.data.model.Update;
import com.caldevex.kloseapp.ui.activity.PickContactActivity;
import com.caldevex.kloseapp.ui.fragment.dialog.AccountLockedDialog;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogConfirmDecision;
import com.caldevex.kloseapp.ui.fragment.dialog.UpdateDialog;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.ErrorUtils;
import com.caldevex.kloseapp.utils.PermissionCheckUtils;
import com.caldevex.kloseapp.utils.Prefs;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every screen: the layout, the action bar ({@link #bar}) and the settings
 * ({@link #prefs}) are ready when {@link #initViews} runs. It holds what the screens share:
 * permissions, dialogs and progress, the account and update checks, and the requests that change
 * the user's profile, blocked list and subscriptions on QuickBlox and in Realm.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        DialogConfirmDecision.DialogConfirmDecisionListener, UpdateDialog.UpdateDialogListener,
        AccountLockedDialog.AccountLockedDialogListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSIONS = 101;
    /** The confirm dialog's action type for "GPS is off". */
    public static final int ACTION_ENABLE_GPS = 7;
    /** The confirm dialog's action type for "ask to enable a service". */
    public static final int ACTION_ENABLE_SERVICE = 8;
    /**
     * The recipient of the support e-mails that sendEmail builds.
     */
    public static final String SUPPORT_EMAIL = "support@appsite.example";

    /** Where FCM takes push messages; tests point it at a local server. */
    public static String fcmUrl = "https://fcm.googleapis.com/fcm/send";

    /**
     * A weak reference, so holding it does not keep a finished screen alive. It is replaced in
     * onCreate and onResume, and getContext can return null once the screen is collected.
     */
    private static WeakReference<BaseActivity> current = new WeakReference<>(null);

    protected ActionBar bar;
    protected Prefs prefs;
    /** An update is due: the screen waits for it (see {@link #securityChecks}). */
    protected boolean requestsUpdate;

    private ProgressDialog progressDialog;
    /**
     * Set while a permission request is on screen, so that repeated checks do not stack requests.
     * It is cleared when the result arrives.
     */
    private boolean permissionRequestPending;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    /** Shows the data again after the user's lists changed. */
    public abstract void onRefreshViewData();

    /** The activity on screen. */
    public static Context getContext() {
        return current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before anything else, so code run from initViews can already use getContext.
        current = new WeakReference<>(this);
        // A layout id of 0 means the subclass sets its own content.
        if (getLayoutId() != 0) setContentView(getLayoutId());
        bar = getSupportActionBar();
        // prefs and requestsUpdate are ready before initViews, because subclasses read them there.
        prefs = new Prefs();
        requestsUpdate = getDueUpdate() != null;
        initViews(savedInstanceState);
        // This runs after initViews, so a subclass that already checked permissions in initViews
        // does not trigger a second request, thanks to the pending flag.
        if (getRequiredPermissions().length > 0) checkIfHasAllRequiredPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = new WeakReference<>(this);
    }

    // Permissions

    protected String[] getRequiredPermissions() {
        return new String[0];
    }

    /** True when every required permission is granted; otherwise asks for the missing ones. */
    public boolean checkIfHasAllRequiredPermissions() {
        // Only the missing permissions are requested. For example, with READ_CONTACTS and SEND_SMS
        // required and contacts already granted, the request is for SEND_SMS alone and the method
        // returns false.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!PermissionCheckUtils.hasPermission(this, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        if (!permissionRequestPending) {
            permissionRequestPending = true;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes belong to subclasses and are ignored here.
        if (requestCode != REQUEST_PERMISSIONS) return;
        permissionRequestPending = false;
        // Every result must be granted; a single denial returns without calling
        // onAllRequiredPermissionsGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        onAllRequiredPermissionsGranted();
    }

    protected void onAllRequiredPermissionsGranted() {
    }

    // Messages, dialogs and progress

    public void tell(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void startDecisionDialog(String title, String message, String positive, String negative, int actionType) {
        Bundle arguments = new Bundle();
        arguments.putString(DialogConfirmDecision.TITLE, title);
        arguments.putString(DialogConfirmDecision.MESSAGE, message);
        arguments.putString(DialogConfirmDecision.POSITIVE, positive);
        arguments.putString(DialogConfirmDecision.NEGATIVE, negative);
        arguments.putInt(DialogConfirmDecision.ACTIONTYPE, actionType);
        DialogConfirmDecision dialog = DialogConfirmDecision.newInstance();
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), DialogConfirmDecision.TAG);
    }

    @Override
    public void onUserAgreeClicked(int actionType) {
        if (actionType == ACTION_ENABLE_GPS) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void onUserCancelClicked(int actionType) {
    }

    public void showProgressDialog(String message) {
        // Any earlier dialog is closed first, so at most one is open at a time.
        dismissProgressDialog();
        // The dialog is indeterminate and cannot be cancelled, so the user waits until the code
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // The reference is cleared even when the dialog was not showing, so the next show starts
        // clean.
        progressDialog = null;
    }

    /** A small spinner in the action bar. */
    public void showSmallProgress() {
        // Screens without an action bar get no spinner and no error.
        if (bar == null) return;
        bar.setCustomView(new ProgressBar(this, null, android.R.attr.progressBarStyleSmall));
        bar.setDisplayShowCustomEnabled(true);
    }

    public void hideSmallProgress() {
        if (bar != null) bar.setDisplayShowCustomEnabled(false);
    }

    public void showSnackbarError(View root, int message, QBResponseException e, View.OnClickListener retry) {
        Log.d(TAG, String.valueOf(e));
        // When root is null, the snackbar attaches to the window's content view.
        ErrorUtils.showSnackbar(root != null ? root : findViewById(android.R.id.content), message, R.string.dlg_retry, retry);
    }

    /** true: GONE, false: VISIBLE. */
    public void gone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** true: INVISIBLE, false: VISIBLE. */
    public void hide(View view, boolean hide) {
        view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    /** Grows the view from nothing to its size. */
    public void scale(View view, long duration) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
    }

    /** Shown by screens that show a party's details; nothing to show here. */
    public void displayTitleState() {
    }

    public void setTvDisplayLocation() {
    }

    /** A contact was picked (see PickContactActivity). */
    protected void displayContactSelected(String name, String number) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. What decides is a successful result that carries a picked
        // number.
        if (resultCode == RESULT_OK && data != null && data.hasExtra(PickContactActivity.EXTRA_NUMBER)) {
            displayContactSelected(data.getStringExtra(PickContactActivity.EXTRA_NAME),
                    data.getStringExtra(PickContactActivity.EXTRA_NUMBER));
        }
    }

    // The account and update checks

    /** The stored update, when its version is newer than this app's; else null. */
    private Update getDueUpdate() {
        Update update = RealmStorage.getUpdate();
        // Only the codes are compared. For example, a stored code of 42 against app version 41 is
        // due, while an equal code gives null.
        return update.getCode() > Constants.APP_VERSION_CODE ? update : null;
    }

    /**
     * The gates before the app may be used: a locked account shows why and offers to ask for an
     * unlock; a due update asks for it (a forced one cannot be put off). While either stands,
     * {@link #requestsUpdate} or {@code Constants.isActivated} keep the screen where it is.
     */
    public void securityChecks(boolean showDialogs) {
        Update update = getDueUpdate();
        // The flag is refreshed even when dialogs are not shown, so screens can check it quietly.
        requestsUpdate = update != null;
        if (!showDialogs) return;
        // A locked account takes precedence: the update dialog is offered only to an activated
        // account. The isAlive checks stop the same dialog from opening twice.
        if (!Constants.isActivated) {
            if (!AccountLockedDialog.isAlive()) new AccountLockedDialog().show(getSupportFragmentManager(), AccountLockedDialog.TAG);
        } else if (requestsUpdate && !UpdateDialog.isAlive()) {
            UpdateDialog.newInstance(update).show(getSupportFragmentManager(), UpdateDialog.TAG);
        }
    }

    @Override
    public void onUpdateAppClicked() {
        // Opens the store page for this package; if no app can handle it, openWebLink shows a
        // toast instead.
        openWebLink("market://details?id=" + getPackageName());
    }

    @Override
    public void onLaterUpdateAppClicked() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(UpdateDialog.TAG);
        // The update dialog is dismissed only if it is present; otherwise nothing happens.
        if (dialog instanceof DialogFragment) ((DialogFragment) dialog).dismiss();
    }

    @Override
    public void onUnlockAccountClicked() {
        // The stored number is written after a "+", and the message is signed by getEmailMessage.
        sendEmail(getEmailMessage("Please unlock my KloseApp account, number +" + Constants.userPhonenumber + "."));
    }

    // Links, e-mail and ads

    public void openWebLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            tell("No app can open " + url);
        }
    }

    public String getEnableServiceMessage() {
        return "Please enable my number +" + Constants.userPhonenumber + " as a service on KloseApp.";
    }

    /** The message signed with the user's name and number. */
    public String getEmailMessage(String message) {
        // For example, "Hi" becomes "Hi", a blank line, the user's full name, and "+" followed by
        // the number on its own line.
        return message + "\n\n" + Constants.userFullname + "\n+" + Constants.userPhonenumber;
    }

    public void sendEmail(String message) {
        // ACTION_SENDTO with a mailto: Uri keeps the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            tell("No e-mail app");
        }
    }

    public void explainServicesDialog() {
        startDecisionDialog(getString(R.string.services), getString(R.string.services_explained),
                "ASK", "CANCEL", ACTION_ENABLE_SERVICE);
    }

    /** The screen's banner (R.id.adView), when ads are on. */
    public void initBannerAd() {
        AdView adView = findViewById(R.id.adView);
        if (adView == null) return;
        // The banner is hidden when ads are off and only loads a request when they are on.
        gone(adView, !Constants.showAds);
        if (Constants.showAds) adView.loadAd(new AdRequest.Builder().build());
    }

    // Location

    /** When the user shares their current location and GPS is off, offers to turn it on. */
    public void checkGPSState() {
        LocationManager location = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The prompt appears only for the current-location setting with GPS off. It is skipped
        // while a confirm dialog is already open, so repeated checks do not stack prompts.
        if (Constants.shareLocation == ShareLocation.CURRENT && location != null
                && !location.isProviderEnabled(LocationManager.GPS_PROVIDER) && !DialogConfirmDecision.isShowing()) {
            startDecisionDialog(getString(R.string.gps_off), getString(R.string.gps_off_explained),
                    "ENABLE GPS", "SHARE ANOTHER", ACTION_ENABLE_GPS);
        }
    }

    /** A home or work address stands in for the phone's location while it is shared. */
    public void updateMockLocation(int shareLocation) {
        // Any choice other than CURRENT turns the mock location on. restoreCredentials brings
        // Constants in line with the saved state.
        prefs.saveMockLocationState(shareLocation != ShareLocation.CURRENT);
        prefs.restoreCredentials();
    }

    // QuickBlox

    /** Looks a number up among the users ("User" objects by Number). */
    public void lookupUser(String number) {
        QBRequestGetBuilder request = new QBRequestGetBuilder();
        // The number is formatted the same way as at sign-up, so that it matches the stored
        // "Number" field.
        request.eq("Number", Constants.getFormattedNumber(number));
        QBCustomObjects.getObjects("User", request).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> users, Bundle bundle) {
                // Only the first match is used. A server error is reported the same way as no
                // match.
                if (users.isEmpty()) onLookUpUserFailed();
                else onLookUpUserSuccess(new PersonalData(users.get(0)));
            }

            @Override
            public void onError(QBResponseException e) {
                onLookUpUserFailed();
            }
        });
    }

    protected void onLookUpUserSuccess(PersonalData personalData) {
    }

    protected void onLookUpUserFailed() {
    }

    /** Sends the user's profile (name, privacy, what is shared, device) to their "User" object. */
    public void updateUser() {
        // Before sign-up has stored an object id, there is nothing to update and no request is
        // made.
        if (Constants.isEmpty(Constants.userCustomDataId)) return;
        QBCustomObject user = new QBCustomObject("User");
        user.setCustomObjectId(Constants.userCustomDataId);
        // The full field set is sent on every update, not only what changed.
        user.setFields(getUserFields());
        QBCustomObjects.updateObject(user).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject object, Bundle bundle) {
                // The service may have locked the account: the gates take its state from here.
                PersonalData account = new PersonalData(object);
                // The reply is what carries the server's activation state and message. They are
                // saved and reloaded into Constants before the gates read them.
                prefs.saveIsActivated(account.isActivated());
                prefs.saveMessage(account.getMessage());
                prefs.restoreCredentials();
                // Continues the chain: the newest update is fetched, and then securityChecks runs.
                getNewestUpdate();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.d(TAG, "updateUser " + e.getMessage());
            }
        });
    }

    /** Keeps the newest app version on the server (by code) for the update gate, then runs the gates. */
    private void getNewestUpdate() {
        // Sorting by "code" in descending order puts the highest code first, which is the only
        // object kept.
        QBCustomObjects.getObjects("Update", new QBRequestGetBuilder().sortDesc("code"))
                .performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
                    @Override
                    public void onSuccess(ArrayList<QBCustomObject> updates, Bundle bundle) {
                        if (!updates.isEmpty()) RealmStorage.saveUpdate(new Update(updates.get(0)));
                        // Dialogs are skipped when the activity is finishing, since they could not
                        // be shown on it.
                        securityChecks(!isFinishing());
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.d(TAG, "getNewestUpdate " + e.getMessage());
                        // Even on error the gates still run, using the last stored Update.
                        securityChecks(!isFinishing());
                    }
                });
    }

    /** The "User" fields this phone keeps up to date, with the token that FCM pushes reach it by. */
    protected HashMap<String, Object> getUserFields() {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("Name", Constants.userFullname);
        fields.put("Number", Constants.userPhonenumber);
        // Each setting is sent both as its display text and as its index. The indexes must stay
        // within the privacy and share_location arrays.
        fields.put("ShareState", getResources().getStringArray(R.array.privacy)[Constants.shareState]);
        fields.put("ShareStateInt", Constants.shareState);
        fields.put("Sharing", getResources().getStringArray(R.array.share_location)[Constants.shareLocation]);
        fields.put("SharingInt", Constants.shareLocation);
        fields.put("DeviceManufacturer", Constants.deviceManufacturer);
        fields.put("DeviceName", Constants.deviceName);
        fields.put("BatteryLevel", Constants.batteryLevel);
        fields.put("Notify", FirebaseInstanceId.getInstance().getToken());
        return fields;
    }

    /** Adds the number to, or takes it from, the user's blocked list. */
    public void updateBlockedContact(final String number, boolean block) {
        final String userId = "" + Constants.userId;
        // edit works on a copy, so Realm keeps the old list if the save fails.
        final ArrayList<String> numbers = edit(RealmStorage.getBlocked(userId).getNumbers(), number, block);
        saveList("Blocked", Constants.blockedId, userId, numbers, new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject object, Bundle bundle) {
                // On the first save the new object id is stored, so later changes update that
                // object.
                if (Constants.isEmpty(Constants.blockedId)) {
                    prefs.saveBlockedId(object.getCustomObjectId());
                    prefs.restoreCredentials();
                }
                // Realm is written only after the server has accepted the list.
                RealmStorage.saveBlocked(new Blocked(userId, numbers));
                // Here the progress dialog is closed whether the save succeeds or fails;
                // updateSubscription does not touch it.
                dismissProgressDialog();
                onRefreshViewData();
            }

            @Override
            public void onError(QBResponseException e) {
                dismissProgressDialog();
                tell("Sorry " + e.getMessage());
            }
        });
    }

    /** Adds the number to, or takes it from, the numbers the user shares their location with. */
    public void updateSubscription(final String number, boolean subscribe) {
        final String userId = "" + Constants.userId;
        final ArrayList<String> numbers = edit(RealmStorage.getSubscription(userId).getNumbers(), number, subscribe);
        saveList(Constants.Custom_Subscription.name, Constants.subscriptionId, userId, numbers, new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject object, Bundle bundle) {
                if (Constants.isEmpty(Constants.subscriptionId)) {
                    prefs.saveSubscriptionId(object.getCustomObjectId());
                    prefs.restoreCredentials();
                }
                RealmStorage.saveSubscription(new Subscription(userId, numbers));
                onRefreshViewData();
            }

            @Override
            public void onError(QBResponseException e) {
                tell("Sorry " + e.getMessage());
            }
        });
    }

    private static ArrayList<String> edit(ArrayList<String> list, String number, boolean add) {
        // Spaces are removed before matching. Removing first and then adding means a number is
        // never listed twice. For example, with ["111","222"] and "1 11", adding gives
        // ["222","111"] and removing gives ["222"].
        ArrayList<String> numbers = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        String plain = number.replace(" ", "");
        numbers.remove(plain);
        if (add) numbers.add(plain);
        return numbers;
    }

    /** Saves the user's list object of that class: its user id and numbers. */
    private static void saveList(String className, String id, String userId, ArrayList<String> numbers,
                                 QBEntityCallback<QBCustomObject> callback) {
        HashMap<String, Object> fields = new HashMap<>();
        // The Blocked and Subscription lists share the Subscription field names and its string
        // form of the numbers, so both server classes need those fields.
        fields.put(Constants.Custom_Subscription.userId, userId);
        fields.put(Constants.Custom_Subscription.numbers, new Subscription(userId, numbers).getNumbersAsString());
        saveObject(className, id, fields, callback);
    }

    /** Creates the user's object of that class, or updates it when it already has an id. */
    protected static void saveObject(String className, String id, HashMap<String, Object> fields,
                                     QBEntityCallback<QBCustomObject> callback) {
        QBCustomObject object = new QBCustomObject(className);
        object.setFields(fields);
        // An empty id means the object has never been saved, so it is created; the caller then
        // keeps the returned id.
        if (Constants.isEmpty(id)) {
            QBCustomObjects.createObject(object).performAsync(callback);
        } else {
            object.setCustomObjectId(id);
            QBCustomObjects.updateObject(object).performAsync(callback);
        }
    }

    /** Sends a push message to a phone through FCM; a failure is only logged. */
    public void sendFCMPush(Push push, final String token) {
        final JsonObject message = new JsonObject();
        // The message body has a "to" token and a "data" object. The Push fields (type, number,
        // name) become the data keys that MyFirebaseMessagingService reads.
        message.addProperty("to", token);
        message.add("data", new Gson().toJsonTree(push));
        // The key is read from resources before the background thread starts.
        final String serverKey = getString(R.string.fcm_server_key);
        // The network call runs on its own thread, because Android forbids network access on the
        // main thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(fcmUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "key=" + serverKey);
                // try-with-resources closes the body stream before the response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(message.toString().getBytes("UTF-8"));
                }
                // Reading the response code sends the request. A status that is not a success is
                // only logged.
                Log.d(TAG, "FCM push: " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.d(TAG, "FCM push failed: " + e);
            }
        }).start();
    }
}
