/*
 * Checks Home's call list, menu badge, menu targets and privacy icon against server records seeded
 * per test. It also supplies helpers the other screen tests share: opening Home, finding a
 * screen's list, reading a row's name and pulling to refresh. Before each test the same user signs
 * up with Home's permissions granted, and the signed-up phone is kept for seeding calls. The tests
 * cover merging calls into one row per other party, the badge counting server records, where each
 * menu item leads, reloading after a permission result on a recreated Home, and the empty state
 * after a refresh returns nothing.
 */
package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.RecordTest;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Count;
import com.caldevex.kloseapp.utils.Prefs;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends AppTest {
    /**
     * The permissions Home needs. The other screen tests grant this same set before they open Home
     * or the screens reached from it.
     */
    public static final String[] HOME_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * The signed-up user's phone, captured after sign-up so that tests can seed calls from or to
     * it.
     */
    Phone me;

    @Before
    public void signedUp() {
        grant(HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        me = Phone.current();
    }

    public static HomeActivity openHome() {
        // Launches the app and returns the HomeActivity it leads to. Other tests start from here.
        return follow(launch(), HomeActivity.class);
    }

    public static RecyclerView list(android.app.Activity screen) {
        // Home, the cloud history and the profile's linked accounts all use this list id, so this
        // one lookup serves all of them.
        return screen.findViewById(R.id.listView);
    }

    public static String rowName(RecyclerView list, int row) {
        // The index picks a laid-out child view, not an adapter position, so callers wait for the
        // children to exist before reading them.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_display_name)).getText().toString();
    }

    @Test
    public void homeShowsTheCallsFromTheServerOneRowPerPartyNewestFirst() throws Exception {
        // Three calls involve only two other parties: one party appears twice, once called and
        // once calling. The list must therefore merge them into two rows, and that party's later
        // call puts its row first.
        Phone kofi = new Phone("233201112223", "Kofi"), esi = new Phone("233270000001", "Esi");
        RecordTest.callRecord(me, kofi);
        RecordTest.callRecord(esi, me);
        RecordTest.callRecord(kofi, me);
        me.use();
        new Prefs().saveIsClearSynchedCalls(true);

        HomeActivity home = openHome();
        RecyclerView list = list(home);
        // Both counts are awaited, because the adapter can hold its rows before the RecyclerView
        // has laid them out as children.
        waitFor("the call list", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Kofi", rowName(list, 0));
        assertEquals("Esi", rowName(list, 1));
        assertEquals(View.GONE, home.findViewById(R.id.view_empty).getVisibility());
        assertFalse(((CircleRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
        assertEquals(Constants.share_text, "Try KloseApp: see where the people you call are.");

        assertEquals(R.drawable.ic_privacy_my_contacts_wrapped,
                shadowOf(((ImageView) home.findViewById(R.id.img_privacy)).getDrawable()).getCreatedFromResId());
        MenuItem cloud = shadowOf(home).getOptionsMenu().findItem(R.id.action_cloud_calls);
        // The badge counts server records, not rows: three records give "3" while the list shows
        // two rows.
        assertEquals("3", ((Count) ((LayerDrawable) cloud.getIcon()).findDrawableByLayerId(R.id.ic_badge)).getCount());
        deleteAll(Constants.Custom_CallRecord.name);
        // After every record is deleted on the server, the refresh drops the badge to "0", yet the
        // list keeps both rows.
        pull(home.findViewById(R.id.refresh_layout));
        idle();
        assertEquals("none left on the server", "0", ((Count) ((LayerDrawable) cloud.getIcon()).findDrawableByLayerId(R.id.ic_badge)).getCount());
        assertEquals(2, list.getChildCount());

        // Tapping a row starts the call-details screen.
        list.getChildAt(0).performClick();
        assertEquals(CallRecordDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Menu ids and the screens they must start are paired by index, so both arrays must keep
        // the same order and length.
        int[] items = {R.id.action_cloud_calls, R.id.action_profile, R.id.action_privacy, R.id.action_services,
                R.id.action_about, R.id.action_how, R.id.action_invite};
        Class<?>[] screens = {CallRecordCloudActivity.class, ProfileSettingActivity.class, ShareMyLocationActivity.class,
                ServiceActivity.class, AboutActivity.class, CallRecordClearingActivity.class, InviteActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTurnedHomeRefreshesItsListOnceThePermissionsAreGranted() throws Exception {
        // Permissions are denied first, so Home opens and then its recreated instance asks for
        // them. That last request is the one answered below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(HOME_PERMISSIONS);
        Intent opened = next(launch(), HomeActivity.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened).setup();
        home.recreate();
        idle();
        // The call is seeded only after the recreate, so a row can appear only through the reload
        // that follows the permission result.
        RecordTest.callRecord(me, new Phone("233201112223", "Kofi"));
        me.use();
        grant(HOME_PERMISSIONS);
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        RecyclerView list = list(home.get());
        waitFor("the refreshed list", () -> list.getChildCount() == 1);
        assertEquals("Kofi", rowName(list, 0));
    }

    @Test
    public void anEmptyReplyEndsTheRefreshAndShowsTheEmptyView() {
        HomeActivity home = openHome();
        CircleRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        pull(refresh);
        // The refreshing flag is read before idle(), so the in-flight refresh is seen. After
        // idle() the empty reply has been handled, which ends the refresh and shows the empty
        // view.
        assertTrue(refresh.isRefreshing());
        idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_empty).getVisibility());
    }

    /** The user drags the list down and lets go. */
    static void pull(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // The drag is 400 dp converted to pixels by the display density; for example, density 2
        // gives 800 px. Down, move and up are 100 ms apart and share one down time, so they form
        // one gesture that starts near the top of the view.
        float dy = 400 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }

    @Test
    public void everyPrivacyStateHasItsIcon() {
        int[] icons = {R.drawable.ic_privacy_everyone_wrapped, R.drawable.ic_privacy_my_contacts_wrapped,
                R.drawable.ic_privacy_selected_wrapped, R.drawable.ic_privacy_nobody_wrapped};
        // State n is expected to show icons[n], for states 0 to 3.
        for (int state = 0; state < icons.length; state++) {
            // The state is written both to the saved preferences and to the static
            // Constants.shareState before each fresh Home opens.
            new Prefs().saveShareState(state);
            Constants.shareState = state;
            HomeActivity home = openHome();
            assertEquals(icons[state], shadowOf(((ImageView) home.findViewById(R.id.img_privacy)).getDrawable()).getCreatedFromResId());
        }
    }
}
