package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.ManageAccountsFragment;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogSelectShareLocation;
import com.caldevex.kloseapp.utils.Constants;

/**
 * The profile: the user's name, which location is shared (current, home or work) and the
 * accounts linked to this one.
 */
public class ProfileSettingActivity extends BaseActivity implements
        DialogSelectShareLocation.DialogSelectShareLocationListener,
        ManageAccountsFragment.ManageAccountFragmentListener {

    public static final String TAG = ProfileSettingActivity.class.getSimpleName();
    /** Ids that open the choice of shared location at once. */
    public static final String SELECT_SHARE = "select_share";
    public static final String CHANGE_SHARE = "change_share";

    private TextView tvName;
    private TextView tvShareLocation;
    private TextView tvLinkedAccounts;

    public static void start(Context c) {
        c.startActivity(new Intent(c, ProfileSettingActivity.class));
    }

    public static void start(Context c, Intent intent) {
        c.startActivity(intent);
    }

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
        onRefreshViewData();
    }

    @Override
    public void onRefreshViewData() {
        tvName.setText(Constants.userFullname);
        tvShareLocation.setText(getResources().getStringArray(R.array.share_location)[Constants.shareLocation]);
    }

    private void selectShareLocation() {
        new DialogSelectShareLocation().show(getSupportFragmentManager(), DialogSelectShareLocation.TAG);
    }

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
}
