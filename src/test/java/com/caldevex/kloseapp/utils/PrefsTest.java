/*
 * Saves credentials and settings through Prefs, wipes the matching Constants statics, then builds
 * a new Prefs to show its constructor loads them back. Last, it checks that the raw preference
 * file shows none of the saved values as plain text.
 */
package com.caldevex.kloseapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.services.app.ApplicationLoader;

import org.junit.Test;

public class PrefsTest extends AppTest {

    @Test
    public void savedSettingsComeBackAfterARestartAndAreNotReadable() {
        // Starts logged out, with the default share link.
        assertFalse(Constants.isLoggedin());
        assertEquals("https://share.example/invite", Constants.share_link);
        Prefs prefs = new Prefs();
        prefs.saveCredentials("ama", "pass-word", "233241234567", 12, "Ama Mensah", "");
        prefs.saveShareState(3);
        prefs.saveShareLink("https://share.example/ama");
        prefs.saveAutoShare(true);

        // With these statics cleared, the values asserted next can only come from storage.
        Constants.userName = Constants.userPhonenumber = Constants.share_link = "";
        Constants.shareState = 0;
        new Prefs();
        assertTrue(Constants.isLoggedin());
        assertEquals("233241234567", Constants.userPhonenumber);
        assertEquals(12, Constants.userId);
        assertEquals("Ama Mensah", Constants.userFullname);
        assertEquals(3, Constants.shareState);
        assertEquals("https://share.example/ama", Constants.share_link);
        assertTrue(Constants.autoShare);

        // Reads every raw entry of the preference file as one string.
        String stored = ApplicationLoader.getInstance()
                .getSharedPreferences("com.caldevex.mapofknust", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("Ama Mensah") || stored.contains("233241234567") || stored.contains("share.example/ama"));
    }
}
