/*
 * Stores the app's user, sharing, subscription, update and saved-place settings in one
 * SharedPreferences file, passing most values, and many keys, through AES before writing. Each
 * save method puts into the one shared editor and applies at once. restoreCredentials reads
 * everything back, decrypts it and copies it into the static fields from the star import of
 * Constants, with a default for each missing entry. Those fields change only when
 * restoreCredentials runs: on construction, after a home or work address is saved, or when a
 * caller invokes it.
 */
package com.caldevex.kloseapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.ShareLocation;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.services.app.ApplicationLoader;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.quickblox.users.model.QBUser;

import java.util.Calendar;

import static com.caldevex.kloseapp.utils.Constants.*;

public class Prefs {
    String sharedPrefrencesKey = "com.caldevex.mapofknust";
    /**
     * Read during field setup, so ApplicationLoader must already hold its instance before any
     * Prefs is created.
     */
    Context baseContext = ApplicationLoader.getInstance();
    /**
     * Mode 0 is Context.MODE_PRIVATE. Every Prefs instance opens the same named file.
     */
    SharedPreferences composer = baseContext.getSharedPreferences(sharedPrefrencesKey, 0);
    /**
     * One editor is reused by every save method, so an apply call also writes any puts still
     * pending from earlier calls.
     */
    SharedPreferences.Editor editor = composer.edit();

    public static String ALPHAPARTICLE = "YOUR_ALPHAPARTICLE_KEY";

    public Prefs() {

        // Version info is loaded before restoreCredentials because it supplies the defaults for
        // the stored update version and code. If the package lookup fails, those constants keep
        // their earlier values.
        try {
            PackageManager pm = baseContext.getPackageManager();
            PackageInfo pa = pm.getPackageInfo(baseContext.getPackageName(), 0);
            APP_VERSION_CODE = pa.versionCode;
            APP_VERSION = pa.versionName;
        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        }

        restoreCredentials();
    }

    /**
     * Writes values but does not refresh the static fields, so getQbUser and similar readers see
     * the new login only after restoreCredentials runs. Most of these keys are plain text and only
     * the values are encrypted, while the user id is stored under an encrypted key as a plain int.
     */
    public void saveCredentials(String uN, String uP, String uPh, int uI, String uF, String uZ) {
        editor.putString("username", getunraw(uN));
        editor.putString("userpassword", getunraw(uP));
        editor.putString("userphonenumber", getunraw(uPh));
        editor.putInt(getunraw("userid"), uI);
        editor.putString("userfullname", getunraw(uF));
        editor.putString("zipcode", getunraw(uZ));
        editor.apply();
    }

    public void saveuserfullname(String uF ) {
        editor.putString("userfullname", getunraw(uF));
        editor.apply();
    }
    /**
     * The key is encrypted but the value is stored as given, and restoreCredentials reads it back
     * without decryption.
     */
    public void saveUserPrivateKey(String uF) {
        editor.putString(getunraw("privatekey"), uF);
        editor.apply();
    }

    public void saveUserPublicKey(String uF) {
        editor.putString(getunraw("publickey"), uF);
        editor.apply();
    }

    public void saveShareState(int position) {
        editor.putInt(getunraw("sharestate"), position);
        editor.apply();
    }

    public void saveShareLocation(int position) {
        editor.putInt(getunraw("sharelocation"), position);
        editor.apply();
    }

    public void saveuserEmailAddress(String uE ) {
        editor.putString("useremailaddress", getunraw(uE));
        editor.apply();
    }
    public void saveUserCustomDataId(String sI ) {
        editor.putString("userCustomDataId", getunraw(sI));
        editor.apply();
    }

    public void saveuserAccountCreationDate(long accountcreationdate ) {
        editor.putLong(getunraw("useraccountcreationdate"), accountcreationdate);
        editor.apply();
    }

    /**
     * An empty URL writes nothing, so the earlier picture id and URL stay in place.
     */
    public void saveuserpicLink(int picid, String picurl) {
        if (!isEmpty(picurl)) {
            editor.putInt("userprofilepicid", picid);
            editor.putString("userpicurl", getunraw(picurl));
            editor.apply();
        }
    }

    public void saveuserpicLink(String picurl) {
        if (!isEmpty(picurl)) {
            editor.putString("userpicurl", getunraw(picurl));
            editor.apply();
        }
    }


    public void saveShareLink(String link) {
        if (!isEmpty(link)) {
            editor.putString("share_link", getunraw(link));
            editor.apply();
        }
    }
    public void saveBatteryLevel(int status) {
        editor.putInt(getunraw("batteryLevel"), status);
        editor.apply();
    }
    public void saveIsVerified(boolean status) {
        editor.putBoolean(getunraw("isVerified"), status);
        editor.apply();
    }
    public void saveIsActivated(boolean status) {
        editor.putBoolean(getunraw("isActivated"), status);
        editor.apply();
    }

    public void saveMessage(String message) {
        editor.putString(getunraw("Message"), message);
        editor.apply();
    }

    public void saveAutoShare(boolean status) {
        editor.putBoolean(getunraw("auto_share"), status);
        editor.apply();
    }
    public void saveAutoInvite(boolean status) {
        editor.putBoolean(getunraw("auto_invite"), status);
        editor.apply();
    }
    public void saveMockLocationState(boolean status) {
        editor.putBoolean(getunraw("mock_location"), status);
        editor.apply();
    }
    public void saveIsClearSynchedCalls(boolean status) {
        editor.putBoolean(getunraw("clear_synced_calls"), status);
        editor.apply();
    }
    public void saveIsClearUnSynchedCalls(boolean status) {
        editor.putBoolean(getunraw("clear_unsynced_calls"), status);
        editor.apply();
    }
    public void saveIsService(boolean isService) {
        editor.putBoolean(getunraw("isService"), isService);
        editor.apply();
    }
    public void saveServiceType(int type) {
        editor.putInt(getunraw("Type"), type);
        editor.apply();
    }
    public void saveSubscriptionId(String id) {
        // The key and the value are both encrypted. restoreCredentials looks up the same encrypted
        // key and decrypts the value.
        editor.putString(getunraw("subscriptionId"), getunraw(id));
        editor.apply();
    }
    public void saveBlockedId(String id) {
        editor.putString(getunraw("blockedId"), getunraw(id));
        editor.apply();
    }
    public void savePlan(int type) {
        editor.putInt(getunraw("plan"), type);
        editor.apply();
    }
    public void saveDevice(int count) {
        editor.putInt(getunraw("device"), count);
        editor.apply();
    }

    public void saveLinkId(String id) {
        editor.putString(getunraw("linkId"), getunraw(id));
        editor.apply();
    }
    public void saveLinkAccountId(String id) {
        editor.putString(getunraw("linkAccountId"), getunraw(id));
        editor.apply();
    }

    public void saveUpdateRequest(boolean forceupdate) {
        editor.putBoolean(getunraw("forceupdate"), forceupdate);
        editor.apply();
    }

    public void saveUpdateVersion(String appversion) {
        editor.putString(getunraw("newappversion"), getunraw(appversion));
        editor.apply();
    }
    public void saveUpdateVersionCode(int appversioncode) {
        editor.putInt(getunraw("newappversioncode"), appversioncode);
        editor.apply();
    }
    public void saveUpdateVersionMessage(String appversionmessage) {
        editor.putString(getunraw("newappversionmessage"), getunraw(appversionmessage));
        editor.apply();
    }


    /**
     * A null position saves nothing. Otherwise the name and both coordinates are applied together.
     * The static home field is then rebuilt, because apply updates the in-memory preferences at
     * once even though the disk write happens later.
     */
    public void saveHomeAddress( String name, LatLng latLng) {
        if (latLng != null){
            editor.putString(getunraw("home_name"), getunraw(name));
            putDouble(getunraw("home_lat"), latLng.latitude);
            putDouble(getunraw("home_lng"), latLng.longitude);
            editor.apply();
            restoreCredentials();
        }
    }

    public void saveWorkAddress( String name, LatLng latLng) {
        if (latLng != null){
            editor.putString(getunraw("work_name"), getunraw(name));
            putDouble(getunraw("work_lat"), latLng.latitude);
            putDouble(getunraw("work_lng"), latLng.longitude);
            editor.apply();
            restoreCredentials();
        }
    }
    // Doubles are stored as their raw long bits, SharedPreferences has no double type
    public void putDouble(String key, double value) {
        editor.putLong(key, Double.doubleToRawLongBits(value));
    }

    double getDouble(final String key, final double defaultValue) {
        // The default is turned into long bits so that a missing key decodes back to defaultValue.
        // For example, 0 becomes 0L and then 0.0.
        return Double.longBitsToDouble(composer.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    /**
     * Stores the current wall-clock time in milliseconds since the epoch.
     */
    public void recordLastSeen(){
        editor.putLong(getunraw("lastSeen"), Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    /**
     * Works as a one-shot flag per id. The first call for "abc" records true and returns false,
     * and every later call returns true. The id is used as given, without encryption.
     */
    public boolean hasCallRecordBeenServed(String id){
        if(composer.getBoolean(id, false)){
            return  true;
        }else{
            editor.putBoolean(id,true);
            editor.apply();
            return  false;
        }
    }


    /**
     * A null value matches no branch, so nothing is put, but apply still runs. An enum is stored
     * as its toString text. Any other type throws before apply, which leaves earlier pending puts
     * unwritten.
     */
    public void save(String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Enum) {
            editor.putString(key, ((Enum<?>) value).toString());
        } else if (value != null) {
            throw new RuntimeException("Attempting to save non-supported preference");
        }
        editor.apply();
    }

    public void delete(String key) {
        // Stores a null string for the key, which SharedPreferences.Editor treats like remove.
        editor.putString(key, null);
        editor.apply();
    }

    public <T> T  get(String key) {
        // The cast is unchecked, so asking for a different type than was stored fails with
        // ClassCastException where the caller uses the result. Keys are matched as given, with no
        // encryption.
        return (T) composer.getAll().get(key);
    }
    public <T> T get(String key, T defValue) {
        T returnValue = (T) composer.getAll().get(key);
        // Falls back to defValue only when the key is absent or holds null.
        return returnValue == null ? defValue : returnValue;
    }

    public boolean  has(String key) {
        return composer.contains(key);
    }
    public QBUser getQbUser(){
        // Built from the static fields as they were last restored, not from the file directly.
        QBUser qbUser = new QBUser(userName, userPass);
        qbUser.setId(userId);
        qbUser.setFullName(userFullname);
        return  qbUser;
    }


    /**
     * Every key passed through getunraw here must go through the same encryption as in the
     * matching save method, or the read misses and returns its default. Each getraw result is ""
     * rather than null when decryption fails.
     */
    public void restoreCredentials() {
        shareState = composer.getInt(getunraw("sharestate"), ShareState.MY_CONTACTS);
        shareLocation = composer.getInt(getunraw("sharelocation"), ShareLocation.CURRENT);
        userName = getraw(composer.getString("username", ""));
        userPass = getraw(composer.getString("userpassword", ""));
        userPhonenumber = getraw( composer.getString("userphonenumber", ""));
        userCustomDataId = getraw( composer.getString("userCustomDataId", ""));
        userId = composer.getInt(getunraw("userid"), 0);
        userFullname = getraw(composer.getString("userfullname", ""));
        batteryLevel = composer.getInt(getunraw("batteryLevel"),0);
        serviceType = composer.getInt(getunraw("Type"),PersonalData.ServiceType.DELIVERY);

        // When nothing is stored, the default link is encrypted first so that getraw can decrypt
        // it like a stored value.
        share_link = getraw(composer.getString("share_link", getunraw("https://share.example/invite")));
        isService = composer.getBoolean(getunraw("isService"),false);
        isVerified = composer.getBoolean(getunraw("isVerified"),false);
        // These entries default to activated and to auto-invite, unlike the other flags, which
        // default to false.
        isActivated = composer.getBoolean(getunraw("isActivated"),true);
        autoInvite = composer.getBoolean(getunraw("auto_invite"),true);
        autoShare = composer.getBoolean(getunraw("auto_share"),false);
        clearSyncedCalls = composer.getBoolean(getunraw("clear_synced_calls"),false);
        clearUnSyncedCalls = composer.getBoolean(getunraw("clear_unsynced_calls"),false);
        mockLoaction = composer.getBoolean(getunraw("mock_location"),false);
        message = composer.getString(getunraw("Message"),"");
        // The keys are stored undecrypted, matching saveUserPrivateKey and saveUserPublicKey.
        userPrivateKey = composer.getString(getunraw("privatekey"), "");
        userPublicKey = composer.getString(getunraw("publickey"), "");
        blockedId = getraw(composer.getString(getunraw("blockedId"), ""));
        subscriptionId = getraw(composer.getString(getunraw("subscriptionId"), ""));
        linkId = getraw(composer.getString(getunraw("linkId"), ""));
        linkAccountId = getraw(composer.getString(getunraw("linkAccountId"), ""));
        plan = composer.getInt(getunraw("plan"), 0);
        device = composer.getInt(getunraw("device"), 0);
        userZipcode = getraw( composer.getString("zipcode", ""));
        userProfilepicID = composer.getInt("userprofilepicid", 0);
        userProfilepicUrl = getraw(composer.getString("userpicurl", ""));
        isForceUpdate = composer.getBoolean(getunraw("forceupdate"),false);
        String appversion = getraw(composer.getString(getunraw("newappversion"),
                "" + getunraw(APP_VERSION)));
        // If the stored version decrypts to empty, the installed version name read in the
        // constructor is used.
        newappVersion = isEmpty(appversion) ? APP_VERSION : appversion;
        // With no stored update code, this is the installed version code.
        int appversioncode = composer.getInt(getunraw("newappversioncode"), APP_VERSION_CODE);
        newappVersionCode = isEmpty("" + appversioncode) ? APP_VERSION_CODE : appversioncode;
        newappVersionMessage = getraw(composer.getString(getunraw("newappversionmessage"),
                getunraw("Please update your app to the latest version.")));

        // When no place has been saved, the name defaults to a prompt and the coordinates to 0,0.
        home = new ShareLocation(ShareLocation.HOME, getraw(composer.getString(getunraw("home_name"),
                getunraw("Set home Address"))), getDouble(getunraw("home_lat"),0), getDouble(getunraw("home_lng"),0));
        work = new ShareLocation(ShareLocation.WORK, getraw(composer.getString(getunraw("work_name"),
                getunraw("Set work Address"))), getDouble(getunraw("work_lat"),0), getDouble(getunraw("work_lng"),0));
    }

    // Decrypts a stored value, never returns null
    private String getraw(String dcrpt){

     String s=  AES.decrypt(dcrpt);
     // Callers can rely on a non-null string: a null from AES.decrypt becomes "".
     return s == null ? "" : s;
    }
    // Encrypts a value (or key) before it is stored
    private String getunraw(String ecrpt ){
        // Used both on values and on key names, so a key's stored name depends on this call's
        // output.
        return AES.encrypt(ecrpt);
    }
}
