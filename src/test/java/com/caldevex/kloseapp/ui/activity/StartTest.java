/*
 * Follows the app's start-up gate through LoadingActivity. The first test walks a first run
 * through welcome, the guide and sign-up to Home. The others show how a server-side account lock
 * and server-side update records keep Loading from moving on. Server state is changed with
 * staffSets, and the app is restarted with relaunch, which resets the dialogs' static alive flags
 * as a new process would. Dialogs are read back by fragment tag through dialog and message, and
 * checks after a click or restart follow idle or follow so posted work and server calls have run.
 */
package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.dialog.AccountLockedDialog;
import com.caldevex.kloseapp.ui.fragment.dialog.UpdateDialog;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Prefs;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

public class StartTest extends AppTest {

    @Test
    public void aNewUserGoesThroughWelcomeAndTheGuideToSignUpAndHome() throws Exception {
        Activity loading = launch();
        assertTrue(loading instanceof LoadingActivity);
        WelcomeScreenActivity welcome = follow(loading, WelcomeScreenActivity.class);
        welcome.findViewById(R.id.btn_start).performClick();
        CallRecordClearingActivity guide = follow(welcome, CallRecordClearingActivity.class);

        TextView next = guide.findViewById(R.id.btn_next);
        // The guide's first page holds the auto-invite box, found inside the view pager; it starts
        // checked, and unchecking clears Constants.autoInvite at once.
        CheckBox invite = guide.findViewById(R.id.view_pager).findViewById(R.id.cb_agree);
        assertTrue(invite.isChecked());
        invite.performClick();
        assertFalse(Constants.autoInvite);
        // Two clicks page forward and turn the button into Done, so the guide has three pages; the
        // third click leaves for NameActivity.
        next.performClick();
        next.performClick();
        assertEquals("Done", next.getText().toString());
        next.performClick();
        NameActivity name = follow(guide, NameActivity.class);

        EditText number = name.findViewById(R.id.et_phone_number);
        number.setText("24123");
        // With a too-short number and no name, the name error shows, so the name is validated
        // before the number.
        name.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter your Name", ((EditText) name.findViewById(R.id.et_get_name)).getError().toString());
        ((EditText) name.findViewById(R.id.et_get_name)).setText("Ama Mensah");
        name.findViewById(R.id.btn_save).performClick();
        // Once a name is given, the short number is rejected with an error on the number field.
        assertTrue(number.getError() != null);
        // A spaced international form is accepted and stored as digits only, without the plus.
        number.setText("+233 24 123 4567");
        name.findViewById(R.id.btn_save).performClick();
        // idle lets sign-up finish; the server's User object for the number must carry the id kept
        // in Constants.userCustomDataId.
        idle();

        assertTrue(Constants.isLoggedin());
        assertEquals("233241234567", Constants.userPhonenumber);
        assertEquals("Ama Mensah", Constants.userFullname);
        assertEquals(Constants.userCustomDataId, QBCustomObjects.getObjects("User",
                new QBRequestGetBuilder().eq("Number", "233241234567")).perform().get(0).getCustomObjectId());
        assertEquals(HomeActivity.class.getName(), shadowOf(name).getNextStartedActivity().getComponent().getClassName());

        // Clearing userName drops the in-memory login; new Prefs() reloads the saved credentials,
        // so a fresh launch goes straight to Home.
        Constants.userName = "";
        new Prefs();
        assertEquals("a restart goes to Home", HomeActivity.class.getName(),
                shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app again, as a new process: the dialogs' process-wide "showing" flags start anew. */
    static Activity relaunch() {
        swap(AccountLockedDialog.class, "alive", false);
        swap(UpdateDialog.class, "alive", false);
        return launch();
    }

    static View dialog(Activity screen, String tag) {
        // Throws NullPointerException when no fragment with that tag is attached.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String message(Activity screen, String tag) {
        return CallDetailsTest.text(dialog(screen, tag), R.id.tv_message);
    }

    /** The service's staff change an object on the server. */
    static void staffSets(String className, String id, Object... fieldsAndValues) throws Exception {
        HashMap<String, Object> fields = new HashMap<>();
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < fieldsAndValues.length; i += 2) fields.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        QBCustomObject object = new QBCustomObject(className);
        object.setFields(fields);
        // A null id creates a new object; any other id updates the object with that id.
        if (id == null) QBCustomObjects.createObject(object).perform();
        else {
            object.setCustomObjectId(id);
            QBCustomObjects.updateObject(object).perform();
        }
    }

    @Test
    public void anAccountTheServerLocksShowsTheReasonAndStaysOnLoadingUntilTheServerUnlocksIt() throws Exception {
        grant(HomeTest.HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        // Locks the user's own server record with a reason, which Home then shows in the locked
        // dialog.
        staffSets("User", Constants.userCustomDataId, "isActivated", false, "Message", "Your subscription was suspended.");
        HomeActivity home = HomeTest.openHome();
        assertEquals("Your subscription was suspended.", message(home, AccountLockedDialog.TAG));

        // On restart Loading starts nothing, stays open and shows the same reason, so a locked
        // account does not pass the gate.
        Activity loading = relaunch();
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(loading.isFinishing());
        assertEquals("Your subscription was suspended.", message(loading, AccountLockedDialog.TAG));
        // The positive button opens a mail intent to the support address, and a further restart
        // still shows the lock.
        dialog(loading, AccountLockedDialog.TAG).findViewById(R.id.tv_positive).performClick();
        assertEquals("mailto:" + BaseActivity.SUPPORT_EMAIL, shadowOf(loading).getNextStartedActivity().getDataString());
        assertEquals("Your subscription was suspended.", message(relaunch(), AccountLockedDialog.TAG));

        // After unlocking, only the second restart is checked: it shows no lock dialog and
        // continues to Home, which shows none either.
        staffSets("User", Constants.userCustomDataId, "isActivated", true);
        relaunch();
        loading = relaunch();
        assertNull(((FragmentActivity) loading).getSupportFragmentManager().findFragmentByTag(AccountLockedDialog.TAG));
        home = follow(loading, HomeActivity.class);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AccountLockedDialog.TAG));
    }

    @Test
    public void anUpdateOnTheServerIsOfferedAndAForcedOneKeepsLoading() throws Exception {
        grant(HomeTest.HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        int code = Constants.APP_VERSION_CODE;
        // An optional update: code is one above the app's own and minCode equals it, and forced is
        // false. Home offers it, showing the message followed by two line breaks.
        staffSets("Update", null, "version", "2.0", "message", "Version 2 is out.", "imageUrl", "", "code", code + 1,
                "minCode", code, "forced", false, "notify", true);
        HomeActivity home = HomeTest.openHome();
        assertEquals("Version 2 is out.\n\n", message(home, UpdateDialog.TAG));

        // Even an optional update holds Loading until it is answered.
        Activity loading = relaunch();
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals("Version 2 is out.\n\n", message(loading, UpdateDialog.TAG));
        // A forced update is stored before the optional one is declined; declining still lets this
        // launch go on to Home.
        staffSets("Update", null, "version", "3.0", "message", "Version 3 is needed.", "imageUrl", "", "code", code + 2,
                "minCode", code + 2, "forced", true, "notify", true);
        dialog(loading, UpdateDialog.TAG).findViewById(R.id.tv_negative).performClick();
        follow(loading, HomeActivity.class);

        // The next start sees a minCode above the app's code, so Loading stays and the decline
        // button is gone.
        loading = relaunch();
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals("Version 3 is needed.\n\n", message(loading, UpdateDialog.TAG));
        assertEquals(View.GONE, dialog(loading, UpdateDialog.TAG).findViewById(R.id.tv_negative).getVisibility());

        // The system recreates Loading after the process died: the restored prompt, without its
        // update, closes, and the gate offers the stored update again.
        swap(UpdateDialog.class, "alive", false);
        // Building Loading from its old intent with setup runs a full start with only the alive
        // flag reset.
        ActivityController<LoadingActivity> restored = Robolectric.buildActivity(LoadingActivity.class, loading.getIntent()).setup();
        idle();
        assertEquals("Version 3 is needed.\n\n", message(restored.get(), UpdateDialog.TAG));
        // recreate passes saved instance state, so the restored dialog comes back with no update
        // in memory, and the message must still reappear.
        swap(UpdateDialog.class, "update", null);
        swap(UpdateDialog.class, "alive", false);
        restored.recreate();
        idle();
        assertEquals("Version 3 is needed.\n\n", message(restored.get(), UpdateDialog.TAG));
    }
}
