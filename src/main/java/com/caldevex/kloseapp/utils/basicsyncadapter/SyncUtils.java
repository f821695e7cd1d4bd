/*
 * Registers one account of the app's account type with AccountManager, with no password and no
 * user data, and reports whether this call created it.
 */
package com.caldevex.kloseapp.utils.basicsyncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

/** Sets up the account that the app's data syncs under. */
public class SyncUtils {
    private static final String TAG = SyncUtils.class.getSimpleName();
    private static final String ACCOUNT_TYPE = "com.caldevex.kloseapp.account";

    /** Adds the app's account once; true when it was added now. */
    public static boolean CreateSyncAccount(Context context) {
        AccountManager accounts = AccountManager.get(context);
        // Any existing account of this type counts, whatever its name, so later calls return false
        // and leave it as it is.
        if (accounts.getAccountsByType(ACCOUNT_TYPE).length > 0) return false;
        try {
            return accounts.addAccountExplicitly(new Account("KloseApp", ACCOUNT_TYPE), null, null);
        } catch (SecurityException e) {
            // A SecurityException, raised when this app does not own the account type's
            // authenticator, is logged and reported as false.
            Log.d(TAG, e.getMessage());
            return false;
        }
    }
}
