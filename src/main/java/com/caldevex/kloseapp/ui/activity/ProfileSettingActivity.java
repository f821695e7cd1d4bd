/*
 * Shows and edits the user's profile. The name and shared location are refreshed from Constants on
 * every resume. Choosing a shared location saves it, updates the mock-location state and pushes
 * the profile to the server. Linking an account is a chain: a contact is picked, its number is
 * looked up, and a dialog then offers either to link the found user or to invite the number by
 * SMS. A confirmed link updates the server list object first and Realm only after that succeeds.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.LinkAccount;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.ManageAccountsFragment;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogLinkAccount;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogSelectShareLocation;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.PermissionCheckUtils;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The profile: the user's name, which location is shared (current, home or work) and the
 * accounts linked to this one, with linking another.
 */
public class ProfileSettingActivity extends BaseActivity implements
        DialogSelectShareLocation.DialogSelectShareLocationListener,
        ManageAccountsFragment.ManageAccountFragmentListener, DialogLinkAccount.DialogLinkAccountListener {

    public static final String TAG = ProfileSettingActivity.class.getSimpleName();
    /** Ids that open the choice of shared location at once. */
    public static final String SELECT_SHARE = "select_share";
    public static final String CHANGE_SHARE = "change_share";
    /**
     * The request code for the contact picker. BaseActivity.onActivityResult forwards any result
     * that has a number without checking the code.
     */
    private static final int PICK_ACCOUNT = 3;

    private TextView tvName;
    private TextView tvShareLocation;
    private TextView tvLinkedAccounts;
    /**
     * contactName and contactNumber hold the picked contact between the pick and the look-up
     * callbacks. The link dialog and the SMS invitation both use them.
     */
    private String contactName;
    private String contactNumber;

    public static void start(Context c) {
        c.startActivity(new Intent(c, ProfileSettingActivity.class));
    }

    public static void start(Context c, Intent intent) {
        c.startActivity(intent);
    }

    /**
     * The id extra is read once in initViews, and only SELECT_SHARE or CHANGE_SHARE have an effect
     * there.
     */
    public static Intent getRequiredIntent(Context c, String id) {
        return new Intent(c, ProfileSettingActivity.class).putExtra(Constants.extra_id, id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitle(R.string.profile);
        tvName = findViewById(R.id.tv_display_name);
        tvShareLocation = findViewById(R.id.tv_share_location);
        tvLinkedAccounts = findViewById(R.id.tv_linked_accounts);
        tvName.setOnClickListener(v -> UpdateNameActivity.start(this));
        tvShareLocation.setOnClickListener(v -> selectShareLocation());
        findViewById(R.id.tv_link_account).setOnClickListener(
                v -> PickContactActivity.start(this, PICK_ACCOUNT, getString(R.string.to_link_here)));
        // This runs only on first creation. After a recreation the fragment manager restores the
        // fragment itself, and the share dialog is not opened again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, ManageAccountsFragment.newInstance(), ManageAccountsFragment.TAG).commit();
            String id = getIntent().getStringExtra(Constants.extra_id);
            if (SELECT_SHARE.equals(id) || CHANGE_SHARE.equals(id)) selectShareLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes a name changed in UpdateNameActivity show up on return.
        onRefreshViewData();
    }

    @Override
    public void onRefreshViewData() {
        tvName.setText(Constants.userFullname);
        // Constants.shareLocation is used as an index into the share_location array, so it must
        // stay within that array's bounds.
        tvShareLocation.setText(getResources().getStringArray(R.array.share_location)[Constants.shareLocation]);
    }

    private void selectShareLocation() {
        new DialogSelectShareLocation().show(getSupportFragmentManager(), DialogSelectShareLocation.TAG);
    }

    /**
     * The order matters here. The choice is saved and reloaded into Constants first, because
     * updateUser builds its fields from Constants.
     */
    @Override
    public void onShareLocationSelected(int which) {
        prefs.saveShareLocation(which);
        prefs.restoreCredentials();
        updateMockLocation(which);
        updateUser();
        onRefreshViewData();
    }

    @Override
    public void onLinkedAccountClicked(PersonalData data) {
        SubscribedActivity.start(this, data);
    }

    @Override
    public void onLinkedAccountsRetrievedClicked(int count) {
        tvLinkedAccounts.setText(getString(R.string.linked_accounts_count, count));
    }

    // Linking an account: pick a contact, look the number up, then link a user or invite anyone else.

    @Override
    protected void displayContactSelected(String name, String number) {
        contactName = name;
        contactNumber = number;
        // lookupUser formats the number before querying. The result comes back through
        // onLookUpUserSuccess or onLookUpUserFailed.
        lookupUser(number);
    }

    @Override
    protected void onLookUpUserSuccess(PersonalData personalData) {
        DialogLinkAccount.getInstance(personalData, contactName, contactNumber).show(getSupportFragmentManager(), DialogLinkAccount.TAG);
    }

    @Override
    protected void onLookUpUserFailed() {
        // A null PersonalData tells the dialog that no user has this number. A server error
        // arrives here as well.
        DialogLinkAccount.getInstance(null, contactName, contactNumber).show(getSupportFragmentManager(), DialogLinkAccount.TAG);
    }

    /** Adds the user's number to this account's linked accounts, on QuickBlox and in Realm. */
    @Override
    public void onLinkSelected(PersonalData personalData) {
        // Works on a copy, so the stored list stays unchanged until the server save succeeds. A
        // null list starts out empty.
        ArrayList<String> numbers = RealmStorage.getLinkAccount(Constants.userPhonenumber).getNumbers();
        final ArrayList<String> linked = numbers == null ? new ArrayList<String>() : new ArrayList<>(numbers);
        // A number that is already linked is not added twice. For example, linking A to [A] leaves
        // [A], but the save still runs.
        if (!linked.contains(personalData.getNumber())) linked.add(personalData.getNumber());
        final LinkAccount account = new LinkAccount(Constants.userFullname, Constants.userPhonenumber, linked);
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(Constants.Custom_LinkedAccount.userName, account.getName());
        fields.put(Constants.Custom_LinkedAccount.number, account.getNumber());
        fields.put(Constants.Custom_LinkedAccount.numbers, account.getNumbersAsString());
        // An empty linkAccountId creates the object; otherwise the existing one is updated.
        saveObject(Constants.Custom_LinkedAccount.name, Constants.linkAccountId, fields, new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject result, Bundle bundle) {
                // After the first create, the new id is kept so that later links update the same
                // object instead of creating another.
                if (Constants.isEmpty(Constants.linkAccountId)) {
                    prefs.saveLinkAccountId(result.getCustomObjectId());
                    prefs.restoreCredentials();
                }
                // Realm is written only after the server has accepted the list, so the two copies
                // match.
                RealmStorage.saveLinkAccount(account);
                ((ManageAccountsFragment) getSupportFragmentManager().findFragmentByTag(ManageAccountsFragment.TAG)).startOnGetDataReady();
            }

            @Override
            public void onError(QBResponseException e) {
                tell("Sorry " + e.getMessage());
            }
        });
    }

    /** Sends the invitation by SMS to a number that is not a user. */
    @Override
    public void onInviteSelected() {
        // Without SEND_SMS permission nothing is sent and nothing is shown.
        if (PermissionCheckUtils.hasPermission(this, Manifest.permission.SEND_SMS)) {
            // The text is the share text, a space, and then the share link, sent to the picked
            // contact's number.
            SmsManager.getDefault().sendTextMessage(contactNumber, null,
                    Constants.share_text + " " + Constants.share_link, null, null);
            tell(getString(R.string.invite_message_sent_alert) + " " + contactName);
        }
    }
}
