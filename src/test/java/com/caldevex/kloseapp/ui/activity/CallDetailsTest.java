/*
 * Opens a call's details screen the way a user reaches it: sign-up, Home's list, then a tap on the
 * seeded call. It checks what the screen shows and which screens it starts. Each test signs up
 * this phone, seeds a call from the other phone with the record helpers, and serves weather
 * locally. Actions are then driven through views and menu items. Confirmation dialogs are answered
 * through agree, and started screens are checked with follow and next.
 */
package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.RecordTest;
import com.caldevex.kloseapp.ui.adapter.CallRecordAdapter;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.quickblox.customobjects.model.QBCustomObject;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogConfirmDecision;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.LocationListnerHandler;
import com.caldevex.kloseapp.utils.Prefs;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.welteto.homer.funswitch.FunSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class CallDetailsTest extends AppTest {

    Phone me;
    Phone kofi = new Phone("233201112223", "Kofi");

    /** Signs up, seeds a call from Kofi and opens its details from Home's list. */
    CallRecordDetailsActivity openDetails() throws Exception {
        return (CallRecordDetailsActivity) open(detailsIntent());
    }

    /** Signs up, seeds a call from Kofi and taps it in Home's list: the intent that opens its details. */
    Intent detailsIntent() throws Exception {
        // Home's permissions and CALL_PHONE must be granted before any screen opens.
        grant(HomeTest.HOME_PERMISSIONS);
        grant(Manifest.permission.CALL_PHONE);
        // The weather server must be running before the details screen asks for weather.
        serveWeather();
        signUp("Ama Mensah", "+233241234567");
        me = Phone.current();
        // Seeds one call with the other phone as caller and this phone as recipient; the statics
        // are set back to this phone before Home opens.
        RecordTest.callRecord(kofi, me);
        me.use();
        new Prefs().saveShareState(2);
        HomeActivity home = HomeTest.openHome();
        RecyclerView list = HomeTest.list(home);
        // The list loads from the server in the background, so the test waits for its single row.
        waitFor("the call list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Returns the intent without opening it, so each caller chooses how to build the screen.
        return next(home, CallRecordDetailsActivity.class);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void agree(android.support.v4.app.FragmentActivity screen) {
        // Finds the confirmation dialog by its tag and presses its positive button, as a user
        // agreeing would.
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DialogConfirmDecision.TAG);
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theDetailsShowWhereTheOtherPartyWasAndWhatTheirPhoneSaw() throws Exception {
        CallRecordDetailsActivity details = openDetails();
        View screen = details.getWindow().getDecorView();
        // Every value comes from the seeded caller side. Place Osu, maker and model joined by a
        // space, battery 80 shown as 80%, noise 100 shown as 40.0 dB, accuracy 5 shown as 5.0 m.
        assertEquals("Kofi", text(screen, R.id.tv_display_name));
        assertEquals("Osu", text(screen, R.id.tv_display_location));
        assertEquals("Acme A1", text(screen, R.id.tv_devicename));
        assertEquals("80%", text(screen, R.id.tv_battery_level));
        assertEquals(View.GONE, screen.findViewById(R.id.img_verified).getVisibility());
        assertEquals("+233201112223", text(screen, R.id.tv_number));
        assertEquals("Network: Vodafone", text(screen, R.id.tv_carrier));
        assertEquals("Walking", text(screen, R.id.tv_activity));
        assertEquals("We are 90% sure", text(screen, R.id.tv_activity_title));
        assertEquals("40.0 dB (Moderate)", text(screen, R.id.tv_noise));
        assertEquals("5.0 m within location", text(screen, R.id.tv_call_location));
        waitFor("the weather", () -> screen.findViewById(R.id.layout_weather).getVisibility() == View.VISIBLE);
        assertEquals("Rain, light rain", text(screen, R.id.tv_weather));
        // Weather is asked for at the other party's recorded latitude, 5.55.
        assertTrue(weatherAsked.get(0).startsWith("lat=5.55"));
        assertEquals("not a user yet", View.VISIBLE, screen.findViewById(R.id.layout_invite).getVisibility());

        details.findViewById(R.id.layout_security).performClick();
        assertEquals(CompareKeysActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.img_message).performClick();
        // The SMS address drops the plus sign, while the dial address below keeps it.
        assertEquals("sms:233201112223", shadowOf(details).getNextStartedActivity().getData().toString());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_call));
        assertEquals("tel:+233201112223", shadowOf(details).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sharingWithThePartyIsKeptOnTheServerAndInRealm() throws Exception {
        CallRecordDetailsActivity details = openDetails();
        FunSwitch sharing = details.findViewById(R.id.fs_location_sharing_state);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_location_sharing_state).getVisibility());
        // Sharing starts off; each tap toggles both the switch and the subscription to the other
        // number.
        assertFalse(sharing.ismIsOpen());
        details.findViewById(R.id.layout_location_sharing_state).performClick();
        idle();
        assertTrue(sharing.ismIsOpen());
        assertTrue(RealmStorage.isSubscribed(kofi.number));
        // Turning sharing on also leaves a subscription id in Constants.
        assertFalse(Constants.isEmpty(Constants.subscriptionId));
        details.findViewById(R.id.layout_location_sharing_state).performClick();
        idle();
        assertFalse(RealmStorage.isSubscribed(kofi.number));
    }

    @Test
    public void blockingAsksThenShowsTheBadgeAndUnblockingTakesItAway() throws Exception {
        CallRecordDetailsActivity details = openDetails();
        View badge = details.findViewById(R.id.img_block_state);
        assertEquals(View.GONE, badge.getVisibility());
        // Blocking only shows a confirmation; nothing is stored until agree presses its positive
        // button.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));
        idle();
        assertFalse("asks first", RealmStorage.isBlocked(kofi.number));
        agree(details);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(RealmStorage.isBlocked(kofi.number));
        // The menu now offers unblock, which acts at once without asking.
        assertNotNull(shadowOf(details).getOptionsMenu().findItem(R.id.action_unblock));

        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_unblock));
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(RealmStorage.isBlocked(kofi.number));
    }

    @Test
    public void bothPhonesShowTheSameKeyForTheCall() throws Exception {
        CallRecordDetailsActivity details = openDetails();
        details.findViewById(R.id.layout_security).performClick();
        CompareKeysActivity keys = follow(details, CompareKeysActivity.class);
        String shown = ((TextView) keys.findViewById(R.id.tv_secured_keys)).getText().toString();
        // The shown key is 32 lowercase hex characters. As the other phone, the shared key derived
        // from this phone's public key gives the same string, since ECDH yields one secret to both
        // sides.
        assertTrue(shown, shown.matches("[0-9a-f]{32}"));
        kofi.use();
        assertEquals(AES.getSharedEndToEndKeyString(me.publicKey), shown);

        // The system recreates the screen after the process died: without its record it closes
        // (as on a phone, no later step runs for an activity that finishes in onCreate).
        swap(CompareKeysActivity.class, "callRecord", null);
        assertTrue(Robolectric.buildActivity(CompareKeysActivity.class).create().get().isFinishing());
    }

    @Test
    public void aTurnedScreenKeepsWorkingAndLeavingItLetsGoOfTheLocation() throws Exception {
        // Built through a controller so the test can recreate and later destroy the same screen.
        ActivityController<CallRecordDetailsActivity> details =
                Robolectric.buildActivity(CallRecordDetailsActivity.class, detailsIntent()).setup();
        idle();
        // The details screen starts the shared location handler when shown.
        assertTrue(LocationListnerHandler.getInstance().isRunning());
        // recreate replaces the activity, so later lookups go through details.get() to reach the
        // new instance.
        details.recreate();
        idle();
        details.get().findViewById(R.id.layout_location_sharing_state).performClick();
        idle();
        assertTrue(((FunSwitch) details.get().findViewById(R.id.fs_location_sharing_state)).ismIsOpen());
        assertTrue(RealmStorage.isSubscribed(kofi.number));
        assertEquals("Osu", text(details.get().getWindow().getDecorView(), R.id.tv_display_location));

        // Torn down before any fix arrived, the screen must stop the shared location handler.
        details.pause().stop().destroy();
        assertFalse("left before any fix", LocationListnerHandler.getInstance().isRunning());
    }

    @Test
    public void theHistoryWithANumberHasTheCallsMadeToItAndReceivedFromIt() throws Exception {
        CallRecordDetailsActivity details = openDetails();
        // A call made from this phone to the same number, also saved in Realm, plus a call to a
        // third number that must not appear.
        QBCustomObject made = RecordTest.callRecord(me, kofi);
        me.use();
        RealmStorage.saveRecord(new Record(made));
        RecordTest.callRecord(me, new Phone("233270000001", "Esi"));
        me.use();
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        CallRecordHistoryActivity history = follow(details, CallRecordHistoryActivity.class);
        ViewPager pager = history.findViewById(R.id.history_pager);
        // Two pages, made and received, each holding the one call with this number; the made
        // page's item is the saved record.
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView madeList = (RecyclerView) pager.getChildAt(0).findViewById(R.id.listView);
        RecyclerView receivedList = (RecyclerView) pager.getChildAt(1).findViewById(R.id.listView);
        assertEquals(1, madeList.getAdapter().getItemCount());
        assertEquals(1, receivedList.getAdapter().getItemCount());
        assertEquals(made.getCustomObjectId(), ((Record) ((CallRecordAdapter) madeList.getAdapter()).getItem(0)).getId());
    }

    @Test
    public void withUberInstalledAFixOffersARideToTheParty() throws Exception {
        // With the ride app's package installed, the screen offers a ride once a location fix
        // arrives.
        PackageInfo uber = new PackageInfo();
        uber.packageName = "com.ubercab";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(uber);
        CallRecordDetailsActivity details = openDetails();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(5.6);
        fix.setLongitude(-0.19);
        shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor("the Uber button", () -> details.findViewById(R.id.layout_uber_button).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.uber_button_white).performClick();
        Intent ride = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ride.getAction());
        assertEquals("uber", ride.getData().getScheme());
        // Pickup comes from this phone's fix at 5.6. Drop-off is the other party's recorded
        // position, 5.55, -0.2, named after them.
        assertEquals("5.6", ride.getData().getQueryParameter("pickup[latitude]"));
        assertEquals("5.55", ride.getData().getQueryParameter("dropoff[latitude]"));
        assertEquals("-0.2", ride.getData().getQueryParameter("dropoff[longitude]"));
        assertEquals("Kofi on KloseApp", ride.getData().getQueryParameter("dropoff[nickname]"));
    }
}
