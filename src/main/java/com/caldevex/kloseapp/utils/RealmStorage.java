/*
 * Static storage helper that keeps call records, SMS logs, blocked and subscribed number lists,
 * linked accounts and an update response in one lazily opened Realm. Writes turn an app model into
 * its underscore-prefixed Realm type inside executeTransaction, mostly stored with
 * copyToRealmOrUpdate. Reads query Realm and turn each result back into a model through the
 * model's constructor, an init method or a getter on the Realm object. Exceptions are logged at
 * debug level and swallowed, so a failed write does nothing visible and most reads fall back to an
 * empty list or a newly constructed object. The membership checks and isSmsAlreadySent are built
 * on these getters, and every method goes through the shared instance from getRealm.
 */
package com.caldevex.kloseapp.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.caldevex.kloseapp.data.base._Blocked;
import com.caldevex.kloseapp.data.base._LinkAccount;
import com.caldevex.kloseapp.data.base._Record;
import com.caldevex.kloseapp.data.base._SmsLog;
import com.caldevex.kloseapp.data.base._String;
import com.caldevex.kloseapp.data.base._Subscription;
import com.caldevex.kloseapp.data.base._Update;
import com.caldevex.kloseapp.data.model.Blocked;
import com.caldevex.kloseapp.data.model.LinkAccount;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.SmsLog;
import com.caldevex.kloseapp.data.model.Subscription;
import com.caldevex.kloseapp.data.model.Update;
import com.caldevex.kloseapp.services.app.ApplicationLoader;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmStorage {

    private static final String TAG = RealmStorage.class.getSimpleName();

    /**
     * One Realm shared by every method for the life of the process; a Realm instance is bound to
     * the thread that opened it, so all calls here must come from that same thread.
     */
    private static Realm realm;

    public static long schemaVersion = 4;

    /**
     * Opens the Realm with ApplicationLoader's configuration on the first call and returns the
     * cached instance after that; it is never closed here.
     */
    private static Realm getRealm(){

        if(realm == null)
            realm = Realm.getInstance(ApplicationLoader.getRealmConfiguration());

        return realm;
    }

    /**
     * This is save back logs
     * @param records
     */
    public static void saveRecords(final ArrayList<Record> records) {

        // The outer catch covers failures in getRealm or executeTransaction itself, while the
        // inner catch covers failures while copying records.
        try {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        // The whole batch runs as one transaction; because the loop's exception is
                        // caught inside execute, the transaction still commits the records copied
                        // before the failing one instead of rolling back.
                        for(int i=0; i<records.size(); i++) {

                            Record record = records.get(i);
                            // A record is kept when at least one side is non-empty: caller set and
                            // recipient empty is saved, and both empty is silently skipped.
                            if ((!Constants.isEmpty(record.getCaller()) || !Constants.isEmpty(record.getRecipient()))) {
                                _Record _record = new _Record(record);
                                // copyToRealmOrUpdate matches on the Realm class's primary key, so
                                // saving a record that is already stored replaces it instead of
                                // adding a second row.
                                realm.copyToRealmOrUpdate(_record);
                            }
                        }

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is save back log
     * @param callRecord
     */
    public static void saveRecord(final Record callRecord) {

        try {
            Realm realm = getRealm();

            // The emptiness check runs before the transaction is opened, so a record with neither
            // caller nor recipient causes no write at all; a null record throws here and is caught
            // by the outer catch.
            if ((!Constants.isEmpty(callRecord.getCaller()) || !Constants.isEmpty(callRecord.getRecipient())))
                realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        _Record _record = new _Record(callRecord);
                        realm.copyToRealmOrUpdate(_record);

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is save sms logs
     * @param smsLog
     */
    public static void saveSmsLog(final SmsLog smsLog) {

        try {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        _SmsLog _smsLog = new _SmsLog(smsLog);
                        // Plain copyToRealm always inserts a new row, so calling this twice with
                        // the same log stores two rows; isSmsAlreadySent reads first to avoid
                        // that.
                        realm.copyToRealm(_smsLog);

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is retrieve all sms logs
     * @param smsLog
     * @return
     */
    @Nullable
    public static ArrayList<SmsLog> getSmsLogs(final SmsLog smsLog){
        // Despite the name this returns only logs matching the given one, not all logs.
        Realm realm = getRealm();

        ArrayList<SmsLog> smsLogs = new ArrayList<>();

        // The passed SmsLog serves as a query template: only recipient and message must match
        // exactly, and its other fields are ignored.
        RealmResults<_SmsLog> results = realm.where(_SmsLog.class)
                                             .equalTo("recipient", smsLog.getRecipient())
                                             .equalTo("message", smsLog.getMessage())
                                             .findAll();
        // The list returned is never null; if converting one result throws, the logs converted
        // before it are still returned.
        if(results != null)
            try {

                for(int i=0; i<results.size(); i++)
                    smsLogs.add(new SmsLog(results.get(i)));

            }catch (Exception e){
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        return smsLogs;
    }

    /**
     * This is retrieve back logs.
     * @return
     */
    @NonNull
    public static ArrayList<Record> getAllRecords(){

        Realm realm = getRealm();

        ArrayList<Record> records = new ArrayList<>();

        // Results are sorted newest first by timeOfCall, and each one is converted into a Record
        // model.
        RealmResults<_Record> results = realm.where(_Record.class)
                                             .findAllSorted("timeOfCall", Sort.DESCENDING);
        if(results != null)
            try {

                for(int i=0; i<results.size(); i++)
                    records.add(new Record(results.get(i)));

            }catch (Exception e){
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        return records;
    }

    /**
     * This is retrieve back logs base on unique set of numbers.
     * @return
     */
    @NonNull
    public static ArrayList<Record> getAllSingleRecords(){

        Realm realm = getRealm();

        ArrayList<Record> records = new ArrayList<>();

        List<String> names = new ArrayList<>();

        // Sorting newest first matters here, because the first record seen for a pair is the one
        // kept.
        RealmResults<_Record> results = realm.where(_Record.class)
                                             .findAllSorted("timeOfCall", Sort.DESCENDING);

        if(results != null)
            try {

                for(int i=0; i<results.size(); i++) {

                    Record record = new Record(results.get(i));

                    // Both key orders are checked and both are stored, so the pair is unordered.
                    // Example: A calls B at 10:00 and B calls A at 9:00; the 10:00 record is added
                    // with keys "AB" and "BA", then the 9:00 record's key "BA" is found and it is
                    // skipped.
                    if((!names.contains(record.getCallerHash() + record.getRecipientHash()) &&
                       (!names.contains(record.getRecipientHash() + record.getCallerHash())))){

                        records.add(record);

                        names.add(record.getCallerHash() + record.getRecipientHash());
                        names.add(record.getRecipientHash() + record.getCallerHash());

                    }
                }

            }catch (Exception e){
                Log.d(TAG, String.valueOf(e.getMessage()));
            }

        names.clear();

        return records;
    }

    /**
     * This is retrieve logs where the number is the caller (received) or the recipient.
     * @param received
     * @param mobileNumber
     * @return
     */
    @NonNull
    public static ArrayList<Record> getAllRecords(boolean received, String mobileNumber){

        Realm realm = getRealm();

        ArrayList<Record> records = new ArrayList<>();
        // The raw number is passed through Constants.getHiddenNumber so it is in the same form as
        // the stored callerHash and recipientHash values it is compared with.
        String number = Constants.getHiddenNumber(mobileNumber);

        RealmResults<_Record> results;

        // received true matches the number against the caller side, and false against the
        // recipient side; both branches sort newest first.
        if(received)
             results = realm.where(_Record.class)
                            .equalTo("callerHash", number)
                            .findAllSorted("timeOfCall", Sort.DESCENDING);
         else
             results = realm.where(_Record.class)
                            .equalTo("recipientHash", number)
                            .findAllSorted("timeOfCall", Sort.DESCENDING);

        if(results != null)
            try {

                for(int i=0; i<results.size(); i++)
                    records.add(new Record(results.get(i)));

            }catch (Exception e){
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        return records;
    }

    /**
     * This is retrieve logs based on mobile number.
     * @param mobileNumber
     * @return
     */
    @Nullable
    public static ArrayList<Record> getAllRecords(String mobileNumber) {

        Realm realm = getRealm();

        ArrayList<Record> callRecords = new ArrayList<>();

        String number = Constants.getHiddenNumber(mobileNumber);

        // or() makes this match records where the number is on either side, newest first.
        RealmResults<_Record> results = realm.where(_Record.class)
                .equalTo("callerHash", number).or()
                .equalTo("recipientHash", number).findAllSorted("timeOfCall", Sort.DESCENDING);

        if(results != null)
            try {

                for(int i=0; i<results.size(); i++)
                    callRecords.add(new Record(results.get(i)));

            }catch (Exception e){
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        return callRecords;
    }

    /**
     * This is get record base call id.
     * @param callid
     * @return
     */
    @Nullable
    public static Record getRecord(String callid) {

        Realm realm = getRealm();

        // Looks up by the id field and converts only the first match; null is returned when
        // nothing matches or the conversion throws.
        RealmResults<_Record> results = realm.where(_Record.class).equalTo("id", callid).findAll();

        if(results != null) {
            try {
                if (results.size() > 0)
                    return new Record(results.get(0));

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }
        return null;
    }

    /**
     * This is save blocked numbers.
     * @param blocked
     */
    public static void saveBlocked(final Blocked blocked) {

        try {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        // A fresh _Blocked is built from the model each time, so the whole stored
                        // list for that object is replaced rather than merged with earlier
                        // numbers.
                        _Blocked _blocked = new _Blocked();
                        _blocked.setUserId(blocked.getUserId());

                        for(int j = 0; j< blocked.getNumbers().size(); j++) {

                            _String _string = new _String();
                            // Spaces are stripped before storing, e.g. "0917 123 4567" becomes
                            // "09171234567".
                            _string.set_string(blocked.getNumbers().get(j).replace(" ",""));
                            _blocked.getNumbers().add(_string);
                        }

                        realm.copyToRealmOrUpdate(_blocked);

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is get blocked numbers.
     * @param userId
     * @return
     */
    @Nullable
    public static Blocked getBlocked(String userId) {

        Realm realm = getRealm();

        RealmResults<_Blocked> results = realm.where(_Blocked.class).equalTo("userId", userId).findAll();

        // Starts from an empty Blocked so the method returns an object even when no row exists for
        // the user; isBlocked relies on it not being null.
        Blocked blocked = new Blocked();

        if(results != null) {
            try {
                if (results.size() > 0) {
                     blocked = results.get(0).getBlocked();
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

        return blocked;
    }

    /**
     * This is save subscribed numbers of a user.
     * @param subscription
     */
    public static void saveSubscription(final Subscription subscription) {

        try {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        // Same build-and-replace pattern as saveBlocked: spaces are removed from
                        // each number, and the numbers go into the subscribedIds list of the Realm
                        // object.
                        _Subscription _subscription = new _Subscription();
                        _subscription.setUserId(subscription.getUserId());

                        for(int j = 0; j< subscription.getNumbers().size(); j++) {

                            _String _string = new _String();
                            _string.set_string(subscription.getNumbers().get(j).replace(" ",""));
                            _subscription.getSubscribedIds().add(_string);
                        }

                        realm.copyToRealmOrUpdate(_subscription);

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is get subscribed numbers.
     * @param userId
     * @return
     */
    @Nullable
    public static Subscription getSubscription(String userId) {

        Realm realm = getRealm();

        RealmResults<_Subscription> results = realm.where(_Subscription.class).equalTo("userId", userId).findAll();

        // Starts from an empty Subscription so that isSubscribed always gets an object to read,
        // even when the user has no stored subscription.
        Subscription subscription = new Subscription();

        if(results != null) {
            try {
                if (!results.isEmpty()) {
                    subscription = results.get(0).getSubscription();
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

        return subscription;
    }

    /**
     * This will delete linked accounts with the given number.
     * @param number
     */
    @Nullable
    public static void deleteLinkAccount(final String number) {

        // getRealm is called outside the try here, so a failure while opening Realm reaches the
        // caller instead of being logged.
        Realm realm = getRealm();

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The query runs inside the transaction because deleteAllFromRealm needs a
                    // write transaction; every linked account with this number is removed, and no
                    // match means no change.
                    RealmResults<_LinkAccount> results = realm.where(_LinkAccount.class)
                            .equalTo("number", number)
                            .findAll();
                    if (results != null)
                        results.deleteAllFromRealm();
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is save linked accounts.
     * @param linkAccount
     */
    public static void saveLinkAccount(final LinkAccount linkAccount) {

        try {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        // Copies name and number, then the list of numbers with spaces removed,
                        // the same way as saveBlocked and saveSubscription.
                        _LinkAccount _linkAccount = new _LinkAccount();
                        _linkAccount.setName(linkAccount.getName());
                        _linkAccount.setNumber(linkAccount.getNumber());

                        for(int j = 0; j< linkAccount.getNumbers().size(); j++) {

                            _String _string = new _String();
                            _string.set_string(linkAccount.getNumbers().get(j).replace(" ",""));
                            _linkAccount.getNumbers().add(_string);
                        }

                        realm.copyToRealmOrUpdate(_linkAccount);

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is get linked account base on number.
     * @param mobileNumber
     * @return
     */
    @Nullable
    public static LinkAccount getLinkAccount(String mobileNumber) {

        Realm realm = getRealm();

        // Matches the stored number exactly and converts only the first match; an empty
        // LinkAccount comes back when none is found.
        RealmResults<_LinkAccount> results = realm.where(_LinkAccount.class).equalTo("number", mobileNumber).findAll();

        LinkAccount linkAccount = new LinkAccount();

        if(results != null) {
            try {
                if (results.size() > 0) {
                    linkAccount = results.get(0).getLinkAccount();
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

        return linkAccount;
    }

    /**
     * Converts every stored linked account through LinkAccount.init; with no rows the result is an
     * empty list.
     */
    @Nullable
    public static List<LinkAccount> getLinkAccounts() {

        Realm realm = getRealm();

        RealmResults<_LinkAccount> results = realm.where(_LinkAccount.class).findAll();

        List<LinkAccount> linkAccount = new ArrayList<>();

        if(results != null) {
            try {
                for(int i=0; i<results.size(); i++) {
                    linkAccount.add(new LinkAccount().init(results.get(i)));
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

        return linkAccount;
    }

    /**
     * This is save update response
     * @param update
     */
    public static void saveUpdate(final Update update) {

        try {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {

                        // Builds the Realm object from the model through _Update's constructor and
                        // stores it with copyToRealmOrUpdate.
                        _Update _update = new _Update(update);
                        realm.copyToRealmOrUpdate(_update);

                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This is get update response.
     * @return
     */
    @Nullable
    public static Update getUpdate() {

        Realm realm = getRealm();

        // Reads every stored update and converts only the first row; an empty Update is returned
        // when none exists.
        RealmResults<_Update> results = realm.where(_Update.class).findAll();

        Update update = new Update();

        if(results != null) {
            try {
                if (results.size() > 0) {
                    update = results.get(0).getUpdate();
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

        return update;
    }

    /**
     * Check if number is found on blocked numbers.
     * @param mobileNumber
     * @return
     */
    public static boolean isBlocked(String mobileNumber){
        // Reads the list stored for the current Constants.userId turned into a String, then
        // matches mobileNumber exactly; the number is not normalised here, so it must already be
        // in the space-free form that saveBlocked stores.
        Blocked blocked = getBlocked(""+ Constants.userId);
        ArrayList<String> blockedArrayList = blocked.getNumbers();
        return (blockedArrayList != null) && (blockedArrayList.contains(mobileNumber));
    }

    /**
     * Check number if found on subscribed numbers.
     * @param mobileNumber
     * @return
     */
    public static boolean isSubscribed(String mobileNumber){
        Subscription subscription = getSubscription(""+ Constants.userId);
        ArrayList<String> subscribedArrayList = subscription.getNumbers();
        // A number counts as subscribed when it is in the user's list or in any linked account's
        // numbers; when the subscription's list is null the result is false and the linked
        // accounts are not checked at all.
        return (subscribedArrayList != null) && ((subscribedArrayList.contains(mobileNumber)) || RealmStorage.isSubscriptionLinkedAccount(mobileNumber));
    }

    /**
     * Check number if found on linked accounts.
     * @param mobileNumber
     * @return
     */
    public static boolean isSubscriptionLinkedAccount(String mobileNumber){

        List<LinkAccount> linkAccounts = RealmStorage.getLinkAccounts();
        boolean found = false;

        // Stops at the first linked account whose number list contains the number; no linked
        // accounts gives false.
        for(int i=0; i<linkAccounts.size(); i++){
            if(linkAccounts.get(i).getNumbers().contains(mobileNumber)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * This is used to avoid sending duplicate sms to a specific number.
     * @param smsLog
     * @return
     */
    public static boolean isSmsAlreadySent(SmsLog smsLog){
        // Reads and then writes: a log with the same recipient and message returns true, otherwise
        // the log is saved and false is returned. Example: the first call for a recipient and
        // message gets false and stores the log, and each later call with the same pair gets true.
        boolean isFound = false;
        ArrayList<SmsLog> smsLogs = getSmsLogs(smsLog);
        if(smsLogs != null){
            if(smsLogs.size() > 0)
                isFound = true;
            else
                saveSmsLog(smsLog);
        }else
            saveSmsLog(smsLog);

        return isFound;
    }

    public static boolean hasCallRecords(){
        // Loads and converts every stored record only to test whether there is at least one.
        return RealmStorage.getAllRecords().size() > 0;
    }
}
