/*
 * Main screen that hosts the call-record list fragment, a privacy icon and an options menu leading
 * to the app's other screens. On creation it sets up the sync account, Remote Config and the
 * toolbar, then routes on extras: a class tag and an id in the launching Intent open the matching
 * screen on top of this one. The list fragment is added only on a first creation and is found
 * again by tag after recreation. Callbacks from it refresh the privacy icon and the cloud-menu
 * counter. Global values in Constants drive the icon choice and the counter, and Remote Config
 * writes values back into Constants.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.CallRecordFragment;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Count;
import com.caldevex.kloseapp.utils.LogAnalytics;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.caldevex.kloseapp.utils.basicsyncadapter.SyncUtils;

public class HomeActivity extends BaseActivity implements CallRecordFragment.CallRecordFragmentListener {

    private ImageView imgPrivacy;
    /**
     * Indexed by Constants.shareState, so that value must stay within 0 to 3 or the lookup throws.
     */
    private int[] tabIconsSelected = { R.drawable.ic_privacy_everyone_wrapped, R.drawable.ic_privacy_my_contacts_wrapped, R.drawable.ic_privacy_selected_wrapped, R.drawable.ic_privacy_nobody_wrapped };

    private CallRecordFragment callRecordFragment;
    private boolean startJudgingEmptyness = false;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private MenuItem cloudMenu;


    public static void start(Context c) {
	Intent intent = new Intent(c, HomeActivity.class);
	// CLEAR_TOP with SINGLE_TOP brings an existing Home instance to the front and clears
	// activities above it, instead of stacking a new one.
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	c.startActivity(intent);
    }

    /**
     * Takes a ready Intent so callers can attach the extras that initViews routes on.
     */
    public static void start(Context c, Intent intent) {
	c.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
	return R.layout.activity_home;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
	SyncUtils.CreateSyncAccount(this);
	findViews();

	// The class extra is compared case-insensitively against each screen's TAG to pick a screen to
	// open over Home; for the summon screen the id extra carries the phone number.
	String className = this.getIntent().getStringExtra(Constants.extra_class);
	if (!Constants.isEmpty(className)) {
	    String id = getIntent().getStringExtra(Constants.extra_id);
	    if (className.equalsIgnoreCase(CallRecordDetailsActivity.TAG)) {
		Record callRecord = RealmStorage.getRecord(id);
		if (callRecord != null)
		    CallRecordDetailsActivity.start(this, callRecord);
	    } else if (className.equalsIgnoreCase(CallRecordCloudActivity.TAG))
		CallRecordCloudActivity.start(this);
	    else if (className.equalsIgnoreCase(ProfileSettingActivity.TAG))
		ProfileSettingActivity.start(this, ProfileSettingActivity.getRequiredIntent(this, id));
	    else if (className.equalsIgnoreCase(ShareMyLocationActivity.TAG))
		ShareMyLocationActivity.start(this, false);
	    else if (className.equalsIgnoreCase(SummonActivity.TAG)) {
		String number = getIntent().getStringExtra(Constants.extra_id);
		String name = getIntent().getStringExtra(Constants.extra_name);
		SummonActivity.start(this, name, number);
	    }
	}

	// On recreation the fragment manager restores the fragment itself, so the instance made in
	// findViews is swapped for the restored one; adding it again would put two list fragments in
	// the container.
	if (savedInstanceState == null) {
	    getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, callRecordFragment, CallRecordFragment.TAG).commit();
	} else {
	    callRecordFragment = (CallRecordFragment) getSupportFragmentManager().findFragmentByTag(CallRecordFragment.TAG);
	}

	checkUserModelRequirements();
    }

    private void checkUserModelRequirements() {
	updateUser();
    }

    @Override
    public void onRefreshViewData() {

    }

    @Override
    protected String[] getRequiredPermissions() {



	return new String[] {
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.PROCESS_OUTGOING_CALLS,
		Manifest.permission.READ_CONTACTS,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.SEND_SMS,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.RECORD_AUDIO };
    }

    @Override
    protected void onAllRequiredPermissionsGranted() {
	// Called once every permission listed above has been granted.
	callRecordFragment.mimicTouch();
    }

    private void findViews() {

	initRemoteConfig();

	callRecordFragment = CallRecordFragment.newInstance();

	imgPrivacy = findViewById(R.id.img_privacy);

	bar.setDisplayHomeAsUpEnabled(true);
	bar.setDisplayShowHomeEnabled(true);
	bar.setHomeButtonEnabled(true);

	Constants.getCountryFlag(bar);

	imgPrivacy.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		ShareMyLocationActivity.start(HomeActivity.this, true);
	    }
	});

	updateMockLocation(Constants.shareLocation);

	LogAnalytics.subscribeToTopic(LogAnalytics.TOPIC.ALL);

    }

    private void initRemoteConfig() {
	mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
	FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
		.setDeveloperModeEnabled(false)
		.build();
	mFirebaseRemoteConfig.setConfigSettings(configSettings);
	mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);


	long cacheExpiration = 3600; // 1 hour in seconds.
	// If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
	// retrieve values from the service.
	if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
	    cacheExpiration = 0;
	}



	// cacheExpirationSeconds is set to cacheExpiration here, indicating the next fetch request
	// will use fetch data from the Remote Config service, rather than cached parameter values,
	// if cached parameter values are more than cacheExpiration seconds old.
	mFirebaseRemoteConfig.fetch(cacheExpiration)
		.addOnCompleteListener(this, new OnCompleteListener<Void>() {
		    @Override
		    public void onComplete(@NonNull Task<Void> task) {
			if (task.isSuccessful()) {
			    // After config data is successfully fetched, it must be activated before newly fetched
			    // values are returned.
			    mFirebaseRemoteConfig.activateFetched();
			}
			// Read whether or not the fetch succeeded, so after a failure these take the currently
			// active values or the defaults from remote_config_defaults.
			Constants.share_text = mFirebaseRemoteConfig.getString("invite_text");
			Constants.showAds = mFirebaseRemoteConfig.getBoolean("show_ads");
		    }
		});
    }

    /**
     * Redone on every resume so the privacy icon shows any choice made on the privacy screen since
     * the last visit.
     */
    protected void onResume() {
	super.onResume();
	selectIcon();
	displayTitleState();
	checkGPSState();
    }

    public void onCallRecordRetrieved(int updatedCount) {
	showPendingUnSynchedCalls(updatedCount);
    }

    public void onCallRecordRetrievedLocal(int updatedCount) {
	this.startJudgingEmptyness = true;
	// Local records have loaded, so the privacy icon is redrawn from the current share state.
	selectIcon();
    }

    private void selectIcon() {
	imgPrivacy.setImageResource(tabIconsSelected[Constants.shareState]);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.main, menu);
	cloudMenu = menu.findItem(R.id.action_cloud_calls);
	showPendingUnSynchedCalls(0);
	return super.onCreateOptionsMenu(menu);
    }

    /**
     * The badge shows updatedCount only when either clearing flag in Constants is on, otherwise 0;
     * for example a count of 3 with both flags off shows "0". cloudMenu is set in
     * onCreateOptionsMenu, so the menu must exist before this runs.
     */
    private void showPendingUnSynchedCalls(int updatedCount) {
	int counted = 0;
	if (Constants.clearSyncedCalls | Constants.clearUnSyncedCalls)
	    counted = updatedCount;
	LayerDrawable icon = (LayerDrawable) cloudMenu.getIcon();
	Count.setCounting(this, icon, "" + counted);
    } 

    /**
     * Every item, known or not, is reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
	int selected = item.getItemId();

	switch (selected) {
	case android.R.id.home:
	    // The home button shows a message instead of navigating up.
	    tell("Origin of Mobile Number used to register");
	    break;
	case R.id.action_cloud_calls:
	    CallRecordCloudActivity.start(this);
	    // Opening the cloud screen resets the badge to 0.
	    showPendingUnSynchedCalls(0);
	    break;

	case R.id.action_call_someone:
	    // Reuses the click handler, which ignores its view argument, so null is passed.
	    onShowRecentCallsClicked(null);
	    break;

	case R.id.action_profile:
	    ProfileSettingActivity.start(this);
	    break;

	case R.id.action_privacy:
	    ShareMyLocationActivity.start(this, false);
	    break;

	case R.id.action_services:
	    ServiceActivity.start(this);
	    break;

	case R.id.action_about:
	    AboutActivity.start(this);
	    break;
	case R.id.action_how:
	    CallRecordClearingActivity.start(this, false);
	    break;
	case R.id.action_invite:
	    InviteActivity.start(this);
	    break;
	}
	return true;
    }

    public void onShowRecentCallsClicked(View view) {
	Constants.showRecentCalls(this);
    }

    public void onSummonClicked(View view) {
	SummonActivity.start(this, null, null);
    }

    @Override
    public void onUserCancelClicked(int actionType) {
	super.onUserCancelClicked(actionType);
	// Only the GPS dialog leads on to profile settings, to choose what is shared; all other types
	// are left to BaseActivity.
	if (actionType == ACTION_ENABLE_GPS) {
	    ProfileSettingActivity.start(this, ProfileSettingActivity.getRequiredIntent(this, ProfileSettingActivity.SELECT_SHARE));
	}
    }
}
