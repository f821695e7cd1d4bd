/*
 * Drives the signed-in settings screens reached from Home and checks both the text they show and
 * the values they write to Constants statics, Realm storage and the server's User custom object.
 * Each test starts from atHome and moves from screen to screen with follow. It answers
 * single-choice dialogs with choose and reads back what was saved remotely with myUserObject. The
 * Constants statics link a click to its assertions, so checks read them right after the click, or
 * after idle when the save goes through the server.
 */
package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Blocked;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogSelectLocationShareState;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogSelectShareLocation;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsTest extends AppTest {

    /**
     * Home screen opened by atHome before every test; each test navigates onward from it.
     */
    HomeActivity home;

    @Before
    public void atHome() {
        // Permissions and sign-up come before Home opens, so Home starts as a signed-in user with
        // the permissions it needs already granted.
        grant(HomeTest.HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        home = HomeTest.openHome();
    }

    /** Picks an item of the single-choice dialog with that tag. */
    static void choose(FragmentActivity screen, String tag, int item) {
        // Looks the dialog fragment up by tag and casts its dialog; a missing tag throws
        // NullPointerException and a dialog of another kind throws ClassCastException.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ListView items = dialog.getListView();
        // The item index serves as child index, position and id alike, so it only matches when
        // every row is laid out with none scrolled away; idle then lets the click's posted work
        // finish before callers assert.
        items.performItemClick(items.getChildAt(item), item, item);
        idle();
    }

    /**
     * Reads back this user's server record, the first User object whose Number equals
     * Constants.userPhonenumber; get(0) throws if none exists, so a sign-up must have run first.
     */
    static QBCustomObject myUserObject() throws Exception {
        return QBCustomObjects.getObjects("User", new QBRequestGetBuilder().eq("Number", Constants.userPhonenumber)).perform().get(0);
    }

    /**
     * Searches from the window's decor view so any view in the activity's content is reached; the
     * lookup itself is done by CallDetailsTest.text.
     */
    static String text(android.app.Activity screen, int id) {
        return CallDetailsTest.text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void privacyChoosesWhoSeesMeAndSavesTheFlags() throws Exception {
        home.findViewById(R.id.img_privacy).performClick();
        ShareMyLocationActivity privacy = follow(home, ShareMyLocationActivity.class);
        // Before any choice the share-state label shows its default wording.
        assertEquals("My contacts", text(privacy, R.id.tv_share_state));
        // Choosing item 3 must show up in four places: the static, the label, its description and
        // the server's ShareStateInt field.
        choose(privacy, DialogSelectLocationShareState.TAG, 3);
        assertEquals(3, Constants.shareState);
        assertEquals("Nobody", text(privacy, R.id.tv_share_state));
        assertTrue(text(privacy, R.id.tv_auto_share_description).contains("Current location with Nobody"));
        assertEquals(3, (int) myUserObject().getInteger("ShareStateInt"));

        // Each checkbox click writes its flag at once: cb_invite sets Constants.autoShare and
        // cb_synched_calls sets clearSyncedCalls, while clearUnSyncedCalls stays false.
        privacy.findViewById(R.id.cb_invite).performClick();
        privacy.findViewById(R.id.cb_synched_calls).performClick();
        assertTrue(Constants.autoShare && Constants.clearSyncedCalls && !Constants.clearUnSyncedCalls);
        assertTrue(((CheckBox) privacy.findViewById(R.id.cb_invite)).isChecked());
    }

    @Test
    public void aBlockedNumberIsUnblockedAfterAsking() {
        // The blocked list is stored under the user id as a string and holds two numbers, so the
        // label counts two.
        RealmStorage.saveBlocked(new Blocked("" + Constants.userId, new ArrayList<>(Arrays.asList("233201112223", "233270000001"))));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_privacy));
        ShareMyLocationActivity privacy = follow(home, ShareMyLocationActivity.class);
        assertEquals("Blocked - 2", text(privacy, R.id.tv_blocked));
        privacy.findViewById(R.id.tv_blocked).performClick();
        BlockedContactsActivity blocked = follow(privacy, BlockedContactsActivity.class);
        RecyclerView list = blocked.findViewById(R.id.my_recycler_view);
        assertEquals(2, list.getChildCount());
        // Clicking the first row only asks for confirmation; after CallDetailsTest.agree just the
        // first stored number is unblocked and the other stays blocked, which ties row 0 to the
        // first stored number.
        list.getChildAt(0).performClick();
        idle();
        CallDetailsTest.agree(blocked);
        assertFalse(RealmStorage.isBlocked("233201112223"));
        assertTrue(RealmStorage.isBlocked("233270000001"));
        // The second idle lets the adapter rebind, so the list shrinks to one row.
        idle();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void autoInviteIsSaved() {
        // The invite option starts checked; one click clears both the box and
        // Constants.autoInvite, with no separate save step.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        InviteActivity invite = follow(home, InviteActivity.class);
        CheckBox box = invite.findViewById(R.id.cb_auto_invite);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(Constants.autoInvite);
    }

    @Test
    public void theProfileChoosesTheSharedLocationAndLeadsToTheName() throws Exception {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        ProfileSettingActivity profile = follow(home, ProfileSettingActivity.class);
        assertEquals("Ama Mensah", text(profile, R.id.tv_display_name));
        // The dialog opens from a click, so idle runs before choose looks it up by tag.
        profile.findViewById(R.id.tv_share_location).performClick();
        idle();
        // Item 1 must be stored in Constants.shareLocation, shown with its label and written to
        // the server's SharingInt field.
        choose(profile, DialogSelectShareLocation.TAG, 1);
        assertEquals(1, Constants.shareLocation);
        assertEquals("Home address", text(profile, R.id.tv_share_location));
        assertEquals(1, (int) myUserObject().getInteger("SharingInt"));
        // Tapping the display name only starts UpdateNameActivity; the rename itself is tested
        // below.
        profile.findViewById(R.id.tv_display_name).performClick();
        assertEquals(UpdateNameActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // getRequiredIntent with SELECT_SHARE builds an intent that opens a screen already showing
        // the share-location dialog, without going through the profile row.
        Intent gpsOff = ProfileSettingActivity.getRequiredIntent(home, ProfileSettingActivity.SELECT_SHARE);
        FragmentActivity chooser = (FragmentActivity) open(gpsOff);
        assertTrue(chooser.getSupportFragmentManager().findFragmentByTag(DialogSelectShareLocation.TAG) != null);
    }

    @Test
    public void theNameMustBeOneToFiftyCharacters() throws Exception {
        UpdateNameActivity rename = (UpdateNameActivity) open(new Intent(home, UpdateNameActivity.class));
        EditText name = rename.findViewById(R.id.et_get_name);
        assertEquals("Ama Mensah", name.getText().toString());
        // Validation is checked in order: an empty name gives one error and 51 characters give
        // another, and neither save changes Constants.userFullname; with a limit of 50, 51 is the
        // smallest length rejected.
        name.setText("");
        rename.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter your Name", name.getError().toString());
        // Builds a 51-character name by replacing every NUL of a fresh char array with 'a'.
        name.setText(new String(new char[51]).replace('\0', 'a'));
        rename.findViewById(R.id.btn_save).performClick();
        assertEquals("Max name length is 50", name.getError().toString());
        assertEquals("Ama Mensah", Constants.userFullname);
        name.setText("Ama Owusu");
        rename.findViewById(R.id.btn_save).performClick();
        // idle lets the server update finish; after it the name is set locally and in the User
        // object's Name field, and the screen is closing.
        idle();
        assertEquals("Ama Owusu", Constants.userFullname);
        assertEquals("Ama Owusu", myUserObject().getFields().get("Name"));
        assertTrue(rename.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSite() {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        AboutActivity about = follow(home, AboutActivity.class);
        // The version label is checked; clicking the site row must start an activity whose data is
        // the site address.
        assertEquals("Version 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.tv_website_url).performClick();
        assertEquals("http://appsite.example", shadowOf(about).getNextStartedActivity().getData().toString());
    }
}
