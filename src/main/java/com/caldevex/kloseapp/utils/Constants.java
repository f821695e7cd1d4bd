/*
 * Keeps the app's session as mutable static fields that the rest of the app reads and writes
 * directly, with no locking, next to the QuickBlox class names and a set of helpers. Several
 * helpers depend on that state: isLoggedin reads the credentials, and getFormattedNumber and
 * isCallMade read userPhonenumber, so their results change once credentials are restored.
 * getContactName, getRingMode and getCountryFlag reach the system through ApplicationLoader's
 * instance, which must exist when they run. The remaining helpers convert values: activity types
 * to labels, battery percent to an icon, microphone amplitude to decibels and a noise label, and
 * bytes to Base64 or hex text.
 */
package com.caldevex.kloseapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amulyakhare.textdrawable.TextDrawable;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Klose;
import com.caldevex.kloseapp.data.model.KloseActivity;
import com.caldevex.kloseapp.data.model.KloseConnection;
import com.caldevex.kloseapp.data.model.KloseSense;
import com.caldevex.kloseapp.data.model.ShareLocation;
import com.caldevex.kloseapp.services.app.ApplicationLoader;
import com.caldevex.kloseapp.utils.crypto.Base64;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.quickblox.core.exception.QBResponseException;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared state and helpers. The user's settings are loaded into these fields by
 * Prefs.restoreCredentials; the QuickBlox class and field names are in the Custom_* classes.
 */
public class Constants {

    private static final String TAG = Constants.class.getSimpleName();

    public static final String extra_id = "extra_id";
    public static final String extra_class = "extra_class";
    public static final String extra_name = "extra_name";

    public static final String deviceManufacturer = Build.MANUFACTURER;
    public static final String deviceName = Build.MODEL;
    public static final String DEVICE_TYPE = "android";

    public static String APP_VERSION = "";
    public static int APP_VERSION_CODE;

    public static String userName = "";
    public static String userPass = "";
    /** The user's own number, digits only with the country code (see getFormattedNumber). */
    public static String userPhonenumber = "";
    public static String userCustomDataId = "";
    /**
     * Held as an int; the subscription lookup keys by it after turning it into text with + "".
     */
    public static int userId;
    public static String userFullname = "";
    public static String userZipcode = "";
    public static int userProfilepicID;
    public static String userProfilepicUrl = "";
    public static String userPrivateKey = "";
    public static String userPublicKey = "";
    public static int batteryLevel;
    public static int serviceType;
    public static int plan;
    public static int device;

    public static String share_link = "";
    public static String share_text = "";
    public static boolean showAds;

    public static boolean isService;
    public static boolean isVerified;
    /**
     * Starts true, unlike the other flags, so the account counts as active until the loaded
     * settings say otherwise.
     */
    public static boolean isActivated = true;
    public static String message = "";
    /**
     * Also starts true before any settings are loaded.
     */
    public static boolean autoInvite = true;
    public static boolean autoShare;
    public static boolean clearSyncedCalls;
    public static boolean clearUnSyncedCalls;
    public static boolean mockLoaction;

    public static String blockedId = "";
    public static String subscriptionId = "";
    public static String linkId = "";
    public static String linkAccountId = "";

    public static boolean isForceUpdate;
    public static String newappVersion = "";
    public static int newappVersionCode;
    public static String newappVersionMessage = "";

    /** A ShareState value. */
    public static int shareState = 1;
    /** A ShareLocation type: the index into R.array.share_location. */
    public static int shareLocation;
    public static ShareLocation home;
    public static ShareLocation work;

    /** QuickBlox class "CallRecord" and its fields. */
    public static class Custom_CallRecord {
        /**
         * Nearly every field comes as a caller and recipient pair, so one record holds both
         * parties' name, number, location, device and battery.
         */
        public static final String name = "CallRecord";
        public static final String caller = "caller";
        public static final String recipient = "recipient";
        public static final String callerKlose = "callerKlose";
        public static final String recipientKlose = "recipientKlose";
        public static final String callerPublicKey = "callerPublicKey";
        public static final String recipientPublicKey = "recipientPublicKey";
        public static final String callerHash = "callerHash";
        public static final String recipientHash = "recipientHash";
        public static final String callerName = "callerName";
        public static final String callerUserId = "callerUserId";
        public static final String callerNumber = "callerNumber";
        public static final String callerProfilePicture = "callerProfilePicture";
        public static final String callerLocation = "callerLocation";
        public static final String callerLocationName = "callerLocationName";
        public static final String callerLocationType = "callerLocationType";
        public static final String callerDeviceManufacturer = "callerDeviceManufacturer";
        public static final String callerDeviceName = "callerDeviceName";
        public static final String callerBatteryLevel = "callerBatteryLevel";
        public static final String callerVerified = "callerVerified";
        public static final String callerDevice = "callerDevice";
        public static final String recipientName = "recipientName";
        public static final String recipientNumber = "recipientNumber";
        public static final String recipientUserId = "recipientUserId";
        public static final String recipientProfilePicture = "recipientProfilePicture";
        public static final String recipientLocation = "recipientLocation";
        public static final String recipientLocationName = "recipientLocationName";
        public static final String recipientLocationType = "recipientLocationType";
        public static final String recipientDeviceManufacturer = "recipientDeviceManufacturer";
        public static final String recipientDeviceName = "recipientDeviceName";
        public static final String recipientBatteryLevel = "recipientBatteryLevel";
        public static final String recipientVerified = "recipientVerified";
        public static final String recipientDevice = "recipientDevice";
    }

    /** QuickBlox class "Subscription": the numbers a user shares with. */
    public static class Custom_Subscription {
        public static final String name = "Subscription";
        public static final String userId = "userId";
        public static final String numbers = "numbers";
    }

    /** QuickBlox class "LinkedAccount": the numbers linked to a user's account. */
    public static class Custom_LinkedAccount {
        public static final String name = "LinkedAccount";
        public static final String userName = "userName";
        public static final String number = "number";
        public static final String numbers = "numbers";
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so "  " fails isLoggedin and makes getContactName
        // return its input unchanged.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isLoggedin() {
        // Name, password and number must all be non-blank; a restored name without a number still
        // counts as logged out.
        return !isEmpty(userName) && !isEmpty(userPass) && !isEmpty(userPhonenumber);
    }

    public static boolean checkQBException(Throwable e) {
        // Subclasses also count, and null gives false, because instanceof is false for null.
        return e instanceof QBResponseException;
    }

    /** The hex SHA-256 of a number: the same on every phone, and safe as a Firebase path segment. */
    public static String getHiddenNumber(String number) {
        try {
            // SHA-256 gives 32 bytes, so the hex result is always 64 lowercase characters.
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // String.valueOf turns a null number into the text "null", so a null input is hashed
            // instead of throwing.
            return binarytoHexString(sha.digest(String.valueOf(number).getBytes("UTF-8")));
        } catch (Exception e) {
            // The checked digest and charset exceptions are rethrown unchecked, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A number in the form userPhonenumber is kept in: digits only, with the country code and no
     * "+" or "00". A national number (trunk "0", or fewer digits than the user's own number) takes
     * the leading digits of the user's own number, as both numbers are in one country.
     */
    public static String getFormattedNumber(String number) {
        // Null gives an empty string, not null.
        if (number == null) return "";
        String trimmed = number.trim();
        String digits = trimmed.replaceAll("[^0-9]", "");
        // Only a leading "+" on the trimmed text marks an international number; for example "+12
        // 345-678" returns "12345678".
        if (trimmed.startsWith("+")) return digits;
        // The 00 prefix is checked on the stripped digits, so brackets or spaces before it make no
        // difference: "(00) 12 34" gives "1234".
        if (digits.startsWith("00")) return digits.substring(2);
        // One trunk zero is dropped, and the number then goes on to the length test below.
        if (digits.startsWith("0")) digits = digits.substring(1);
        String own = userPhonenumber == null ? "" : userPhonenumber;
        // With own "12345678901" (11 digits), the input "0987654321" becomes "987654321" (9
        // digits), and the result is own's first 2 digits plus it, "12987654321". Input as long as
        // own or longer returns unchanged, and while userPhonenumber is empty no prefix is ever
        // added.
        if (!digits.isEmpty() && digits.length() < own.length()) {
            return own.substring(0, own.length() - digits.length()) + digits;
        }
        return digits;
    }

    /** True when the number, or the hidden number, is this user's. */
    public static boolean isCallMade(String numberOrHash) {
        // Compares with both the plain number and its hex hash, so a value stored in either form
        // matches; either side blank gives false, including before login.
        return !isEmpty(numberOrHash) && !isEmpty(userPhonenumber)
                && (numberOrHash.equals(userPhonenumber) || numberOrHash.equals(getHiddenNumber(userPhonenumber)));
    }

    /** The contact's name for a number, or the number itself when there is no such contact. */
    public static String getContactName(String number) {
        // Blank input comes back as given, so null stays null, and no query is made.
        if (isEmpty(number)) return number;
        // The number is URL-encoded so that characters such as "+" and spaces stay inside one path
        // segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // try-with-resources closes the cursor; a null resource is allowed there and is checked
        // below.
        try (Cursor cursor = ApplicationLoader.getInstance().getContentResolver()
                .query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure, such as a missing contacts permission, is logged and falls back to
            // returning the number.
            Log.d(TAG, "No contact lookup: " + e.getMessage());
        }
        return number;
    }

    public static String getKlose(KloseActivity activity, KloseConnection connection, KloseSense sense) {
        // Serializes the three parts into one JSON string, with a new Gson for each call.
        return new Gson().toJson(new Klose(activity, connection, sense));
    }

    /** The most probable of the detected activities, or an empty one when there is none. */
    public static KloseActivity getActivity(List<DetectedActivity> activities) {
        DetectedActivity likeliest = null;
        if (activities != null) {
            for (DetectedActivity activity : activities) {
                // Only a strictly higher confidence replaces the current pick, so ties keep the
                // earlier entry: confidences 40, 70, 70 select the first 70.
                if (likeliest == null || activity.getConfidence() > likeliest.getConfidence()) likeliest = activity;
            }
        }
        // A null or empty list gives a default KloseActivity.
        return likeliest == null ? new KloseActivity() : KloseActivity.getActivity(likeliest);
    }

    public static String getActivityString(Context context, int type) {
        switch (type) {
            case DetectedActivity.IN_VEHICLE: return context.getString(R.string.activity_in_vehicle);
            case DetectedActivity.ON_BICYCLE: return context.getString(R.string.activity_on_bicycle);
            case DetectedActivity.ON_FOOT: return context.getString(R.string.activity_on_foot);
            case DetectedActivity.RUNNING: return context.getString(R.string.activity_running);
            case DetectedActivity.STILL: return context.getString(R.string.activity_still);
            case DetectedActivity.TILTING: return context.getString(R.string.activity_tilting);
            case DetectedActivity.WALKING: return context.getString(R.string.activity_walking);
            // UNKNOWN and any type not listed above get the unknown label.
            default: return context.getString(R.string.activity_unknown);
        }
    }

    public static String getNetworkConnected() {
        return ConnectivityUtils.getNetworkConnected();
    }

    public static String getCarrier() {
        return ConnectivityUtils.getCarrier();
    }

    /** "Normal", "Silent" or "Vibrate". */
    public static String getRingMode() {
        AudioManager audio = (AudioManager) ApplicationLoader.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than silent or vibrate, including normal, reads as "Normal".
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT: return "Silent";
            case AudioManager.RINGER_MODE_VIBRATE: return "Vibrate";
            default: return "Normal";
        }
    }

    public static int getBatteryDrawable(int percent) {
        // Each threshold is an inclusive upper bound: 15 gives alert, 16–40 low, 41–80 half, above
        // 80 full; negative values also give alert.
        if (percent <= 15) return R.drawable.ic_battery_alert;
        if (percent <= 40) return R.drawable.ic_battery_low;
        if (percent <= 80) return R.drawable.ic_battery_half;
        return R.drawable.ic_battery_full;
    }

    /** Shows the country of the SIM (else of the phone's locale) as the action bar's home icon. */
    public static void getCountryFlag(ActionBar bar) {
        Context context = ApplicationLoader.getInstance();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        // A missing TelephonyManager or a blank SIM country falls back to the default locale's
        // country.
        if (isEmpty(country)) country = Locale.getDefault().getCountry();
        // Upper-cased with Locale.US, so the letters do not change with the user's locale rules,
        // such as the Turkish dotted i.
        bar.setHomeAsUpIndicator(TextDrawable.builder().buildRound(country.toUpperCase(Locale.US),
                context.getResources().getColor(R.color.colorPrimaryDark)));
    }

    /** Opens the phone's call log. */
    public static void showRecentCalls(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(CallLog.Calls.CONTENT_TYPE);
        try {
            // Opens whichever app handles the call-log type; if none does, the exception is logged
            // and nothing else happens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /** A microphone amplitude (0 to 32767) in decibels. */
    public static double toDecibel(double amplitude) {
        // Amplitudes of 1 or less give 0, which avoids log of 0 and negative results; 100 gives 40
        // dB and 32767 gives about 90.3 dB.
        return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
    }

    public static float round_1(float value) {
        // Rounds to one decimal: 2.46 becomes 24.6, rounds to 25, and is divided back to 2.5.
        return Math.round(value * 10) / 10f;
    }

    public static String noiseState(double decibel) {
        // Each lower bound is inclusive: 40 is Moderate, 60 is Noisy, 80 is Very noisy.
        if (decibel < 40) return "(Quiet)";
        if (decibel < 60) return "(Moderate)";
        if (decibel < 80) return "(Noisy)";
        return "(Very noisy)";
    }

    /** Key bytes as text; stringToBinaryByte reads it back. */
    public static String binaryToString(byte[] bytes) {
        // Uses the no-line-break encoding, so the text decodes back to the same bytes through
        // stringToBinaryByte.
        return Base64.encode(bytes);
    }

    public static byte[] stringToBinaryByte(String text) {
        return Base64.decode(text);
    }

    public static String binarytoHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // %02x prints a negative byte as its unsigned value, for example -1 as "ff", so every byte
        // takes exactly two characters.
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
