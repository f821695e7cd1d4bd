/*
 * Shows and edits the user's privacy settings: the location-sharing state and its description, the
 * automatic SMS sharing text, the count of blocked contacts and three checkboxes. findViews reads
 * string arrays from resources and fills every view from the global values held in Constants. A
 * new share state comes back from DialogSelectLocationShareState through onShareStateSelected.
 * That handler saves it through prefs, calls restoreCredentials, redraws the labels and calls
 * updateUser. Each checkbox handler saves the negation of its Constants flag and then calls
 * restoreCredentials. The blocked count is read in onResume, so it is fetched again each time the
 * screen returns to the front, such as after BlockedContactsActivity.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogSelectLocationShareState;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;

import java.util.ArrayList;

public class ShareMyLocationActivity extends BaseActivity implements DialogSelectLocationShareState.DialogSelectLocationShareStateListener {

    public static final String TAG = ShareMyLocationActivity.class.getSimpleName();
    private TextView tvShareState, tvShareStateDescription, tvAutoshare, tvBlocked;
    private String[] shareState = null;
    /**
     * Both arrays are filled from string-array resources in findViews. shareStateDescription is
     * indexed by the same share-state position as shareState, while shareLocation is indexed by
     * Constants.shareLocation.
     */
    private String[] shareLocation, shareStateDescription = null;
    private CheckBox cbSynchedCalls, cbUnSynchedCalls, cbInvite;
    private static final String EXTRA_OPEN_PRIVACY = "open_privacy";

    /**
     * Passing openPrivacy as true makes the screen open the share-state dialog as soon as its
     * views are set up.
     */
    public static void start(Context c, boolean openPrivacy) {
        Intent intent = new Intent(c, ShareMyLocationActivity.class);
        intent.putExtra(EXTRA_OPEN_PRIVACY, openPrivacy);
        c.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sharemylocation;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViews();
    }

    @Override
    public void onRefreshViewData() {

    }


    private void findViews() {
        setTitle(R.string.privacy);

        shareLocation = getResources().getStringArray(R.array.share_location);

        shareState = getResources().getStringArray(R.array.privacy);
        shareStateDescription = getResources().getStringArray(R.array.privacy_description);

        tvAutoshare = findViewById(R.id.tv_auto_share_description);

        tvBlocked = findViewById(R.id.tv_blocked);
        tvShareState = findViewById(R.id.tv_share_state);
        tvShareStateDescription = findViewById(R.id.tv_share_state_description);

        cbSynchedCalls = findViewById(R.id.cb_synched_calls);
        cbUnSynchedCalls = findViewById(R.id.cb_unsynched_calls);
        cbInvite = findViewById(R.id.cb_invite);

        // Constants.shareState is used as an index into both shareState and shareStateDescription,
        // so it must lie within the length of each array.
        displaySelectedShareState(Constants.shareState);

        displayCallClearState();

        // This runs last so that the labels are already filled before any dialog is opened over
        // them.
        getBundle();

    }

    private void getBundle() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean openPrivacy = bundle.getBoolean(EXTRA_OPEN_PRIVACY);
            if (openPrivacy) {
                // The handler ignores its View argument, so null is passed here.
                onChangeLocationSharingSate(null);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Appending "" turns the numeric user id into the string key that the blocked lookup
        // takes. If the numbers list is null, the label keeps whatever text it had before.
        ArrayList<String> blockedContacts = RealmStorage.getBlocked(Constants.userId + "").getNumbers();
        if (blockedContacts != null) {
            tvBlocked.setText("Blocked - " + blockedContacts.size());
        }
    }

    public void onChangeLocationSharingSate(View view) {
        DialogSelectLocationShareState dialog = new DialogSelectLocationShareState();
        dialog.show(getSupportFragmentManager(), DialogSelectLocationShareState.TAG);

    }

    public void onBlockedClicked(View view) {
        BlockedContactsActivity.start(this);
    }


    private String getAutomaticShareText(int share) {
        // The share target comes from the position passed in, and the location comes from
        // Constants.shareLocation. For example, position 1 gives "Automatically share " +
        // shareLocation[Constants.shareLocation] + " with " + shareState[1] + " via SMS …".
        return "Automatically share " + getSharedLocation() + " with " + shareState[share] + " via SMS if person can not be reached.\nCarrier may charge applicable SMS usage fees if enabled.";
    }

    private String getSharedLocation() {
        return shareLocation[Constants.shareLocation];
    }


    @Override
    public void onShareStateSelected(int position) {
        // The state is saved before restoreCredentials runs. The display then uses the position
        // passed in directly, not a value read back from storage.
        prefs.saveShareState(position);
        prefs.restoreCredentials();
        displaySelectedShareState(position);
        updateUser();
    }

    private void displaySelectedShareState(int position) {
        tvShareState.setText(shareState[position]);
        tvShareStateDescription.setText(shareStateDescription[position]);
        tvAutoshare.setText(getAutomaticShareText(position));
    }

    private void displayCallClearState() {
        cbSynchedCalls.setChecked(Constants.clearSyncedCalls);
        cbUnSynchedCalls.setChecked(Constants.clearUnSyncedCalls);
        cbInvite.setChecked(Constants.autoShare);
    }

    public void onSynchedCallsClicked(View view) {
        // The box is set from the negated Constants flag, not from its own checked state, so the
        // box always matches the value being saved. For example, if clearSyncedCalls is false, the
        // box becomes checked and true is saved.
        cbSynchedCalls.setChecked(!Constants.clearSyncedCalls);
        prefs.saveIsClearSynchedCalls(!Constants.clearSyncedCalls);
        prefs.restoreCredentials();
    }

    public void onUnSynchedCallsClicked(View view) {
        // Uses the same toggle pattern as the synced-calls box, but on the clearUnSyncedCalls
        // flag.
        cbUnSynchedCalls.setChecked(!Constants.clearUnSyncedCalls);
        prefs.saveIsClearUnSynchedCalls(!Constants.clearUnSyncedCalls);
        prefs.restoreCredentials();
    }

    public void onOnlyInvitePeopleICallClicked(View view) {
        // Uses the same toggle pattern again, on the autoShare flag.
        cbInvite.setChecked(!Constants.autoShare);
        prefs.saveAutoShare(!Constants.autoShare);
        prefs.restoreCredentials();
    }
}
