package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.base._Update;
import com.caldevex.kloseapp.data.model.Update;
import com.caldevex.kloseapp.ui.fragment.dialog.AccountLockedDialog;
import com.caldevex.kloseapp.ui.fragment.dialog.UpdateDialog;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Prefs;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void aNewUserGoesThroughWelcomeAndTheGuideToSignUpAndHome() throws Exception {
        Activity loading = launch();
        assertTrue(loading instanceof LoadingActivity);
        WelcomeScreenActivity welcome = follow(loading, WelcomeScreenActivity.class);
        welcome.findViewById(R.id.btn_start).performClick();
        CallRecordClearingActivity guide = follow(welcome, CallRecordClearingActivity.class);

        TextView next = guide.findViewById(R.id.btn_next);
        CheckBox invite = guide.findViewById(R.id.view_pager).findViewById(R.id.cb_agree);
        assertTrue(invite.isChecked());
        invite.performClick();
        assertFalse(Constants.autoInvite);
        next.performClick();
        next.performClick();
        assertEquals("Done", next.getText().toString());
        next.performClick();
        NameActivity name = follow(guide, NameActivity.class);

        EditText number = name.findViewById(R.id.et_phone_number);
        number.setText("24123");
        name.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter your Name", ((EditText) name.findViewById(R.id.et_get_name)).getError().toString());
        ((EditText) name.findViewById(R.id.et_get_name)).setText("Ama Mensah");
        name.findViewById(R.id.btn_save).performClick();
        assertTrue(number.getError() != null);
        number.setText("+233 24 123 4567");
        name.findViewById(R.id.btn_save).performClick();
        idle();

        assertTrue(Constants.isLoggedin());
        assertEquals("233241234567", Constants.userPhonenumber);
        assertEquals("Ama Mensah", Constants.userFullname);
        assertEquals(Constants.userCustomDataId, QBCustomObjects.getObjects("User",
                new QBRequestGetBuilder().eq("Number", "233241234567")).perform().get(0).getCustomObjectId());
        assertEquals(HomeActivity.class.getName(), shadowOf(name).getNextStartedActivity().getComponent().getClassName());

        Constants.userName = "";
        new Prefs();
        assertEquals("a restart goes to Home", HomeActivity.class.getName(),
                shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedAccountStaysOnLoadingWithTheReason() {
        signUp("Ama Mensah", "+233241234567");
        Prefs prefs = new Prefs();
        prefs.saveIsActivated(false);
        prefs.saveMessage("Your subscription was suspended.");
        Activity loading = launch();
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(loading.isFinishing());
        Fragment dialog = ((FragmentActivity) loading).getSupportFragmentManager().findFragmentByTag(AccountLockedDialog.TAG);
        assertEquals("Your subscription was suspended.",
                ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aForcedUpdateStaysOnLoadingWithNoLater() {
        signUp("Ama Mensah", "+233241234567");
        _Update update = new _Update();
        update.setCode(Constants.APP_VERSION_CODE + 1);
        update.setMessage("Version 2 is out.");
        update.setForced(true);
        RealmStorage.saveUpdate(new Update(update));
        Activity loading = launch();
        assertNull(shadowOf(loading).getNextStartedActivity());
        Fragment dialog = ((FragmentActivity) loading).getSupportFragmentManager().findFragmentByTag(UpdateDialog.TAG);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.tv_negative).getVisibility());
        assertFalse(((UpdateDialog) dialog).isCancelable());
    }
}
