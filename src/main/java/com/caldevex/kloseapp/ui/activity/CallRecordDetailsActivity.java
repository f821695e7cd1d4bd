/*
 * Shows one call record: a header with the other party's name, picture, device, battery, verified
 * and blocked state, and a CallDetailsFragment that holds the rest. start() puts the record in a
 * static field, initViews() reads it, and the activity finishes when it is null. initViews() adds
 * the fragment and registers with the shared location handler. The first non-null fix may trigger
 * a place-name lookup, and its success hands the name and coordinates to the fragment's ride
 * request setup and then fetches weather for the other party's location. The options menu offers
 * block or unblock according to the blocked-number list loaded from RealmStorage, and
 * onRefreshViewData() reloads that list and rebuilds the menu.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltania.weather.OpenWeatherMapApiHelper;
import com.soltania.weather.model.WeatherInfo;
import com.soltania.weather.model.WeatherUtil;
import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.tab.CallDetailsFragment;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.GetLocationName;
import com.caldevex.kloseapp.utils.LocationListnerHandler;
import com.caldevex.kloseapp.utils.Observers;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.caldevex.kloseapp.utils.ui.Blur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.uber.sdk.android.core.auth.AuthenticationError;
import com.uber.sdk.android.rides.RideRequestViewError;

import java.util.ArrayList;

/**
 * Serves as listener for the details fragment, the app bar's collapse offset, location fixes
 * through Observers, and the place-name lookup.
 */
public class CallRecordDetailsActivity extends BaseActivity implements CallDetailsFragment.CallDetailsFragmentListener,
        AppBarLayout.OnOffsetChangedListener, Observers, GetLocationName.GetLocationNameListener {
    public static final String TAG = CallRecordDetailsActivity.class.getSimpleName();
    /**
     * onActivityResult only reads widget errors from results that come back with this request
     * code.
     */
    private static final int WIDGET_REQUEST_CODE = 1234;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private CallDetailsFragment callDetailsFragment;

    /**
     * Static so that start() can hand the record over without Intent extras; every instance reads
     * the same value.
     */
    private static Record callRecord;
    private Call callShortRecord;
    private ImageView imgBatteryLevel, imgVerified, imgProfileImage, imgCoverImage;

    /**
     * Collapse percentage of the app bar at which the avatar scales out, and below which it scales
     * back in.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    /**
     * Total scroll range of the app bar; it can be 0 before layout, so onOffsetChanged() reads it
     * again when it is 0.
     */
    private int mMaxScrollSize;
    /**
     * Holds the avatar's current state so each animation runs once per crossing of the threshold,
     * not on every offset change.
     */
    private boolean mIsAvatarShown = true;
    private LocationListnerHandler locationListnerHandler;
    /**
     * Numbers the current user has blocked, reloaded by each findViews() call; isBlocked() checks
     * membership in it.
     */
    private ArrayList<String> blockedArrayList = new ArrayList<String>();
    /**
     * Kept from onCreateOptionsMenu() so onRefreshViewData() can clear the menu and inflate it
     * again.
     */
    private Menu optionsMenu;
    private FloatingActionButton fab;
    private String currentLocationName;
    /**
     * Set before the place-name lookup starts, so onGetLocationNameSuccess() can pair the returned
     * name with these coordinates.
     */
    private LatLng currentLocation;
    protected WeatherUtil weatherUtil = null;

    /**
     * The field is assigned before the null check, so a null record also clears any earlier record
     * and only logs.
     */
    public static void start(Context context, Record mCallRecord) {
        callRecord = mCallRecord;
        if (callRecord != null) {
            Intent intent = new Intent(context, CallRecordDetailsActivity.class);
            context.startActivity(intent);
        } else {
            Log.d(TAG, "Activity not starting because callRecord cannot be null");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_callrecord_details;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Null when the activity is launched other than through start(), for example after the
        // process has been recreated and the static field was reset.
        if (callRecord == null) {
            tell("Sorry Details of this call are not available");
            finish();
            return;
        }
        callShortRecord = callRecord.getOtherCallerObj();
        callDetailsFragment = CallDetailsFragment.newInstance(callRecord);

        // On recreation the FragmentManager restores the existing fragment, so it is added only on
        // first creation to avoid a duplicate, and the restored one is used.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, callDetailsFragment, CallDetailsFragment.TAG).commit();
        } else {
            callDetailsFragment = (CallDetailsFragment) getSupportFragmentManager().findFragmentByTag(CallDetailsFragment.TAG);
        }

        // The handler is a shared singleton; registering here routes fixes to update(), and
        // onDestroy() unregisters.
        locationListnerHandler = LocationListnerHandler.getInstance();
        locationListnerHandler.addObservers(this);
        // A failure to start location updates is only logged; the screen still works, without the
        // ride and weather parts.
        try {
            locationListnerHandler.startLocation(this);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        findViews();
        initBannerAd();
    }

    @Override
    public void onRefreshViewData() {
        findViews();
        try {
            // Rebuilds the menu so block or unblock matches the reloaded list; exceptions are
            // swallowed, which covers optionsMenu still being null before the menu was first
            // created.
            optionsMenu.clear();
            onCreateOptionsMenu(optionsMenu);
        } catch (Exception e) {

        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        // CALL_PHONE is needed by onCallClick(), which dials only when the required permissions
        // are granted.
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    @Override
    public void update(Location location) {
        Log.d(TAG, "update");
        // Null fixes are ignored; the first real fix asks the handler to stop updates before any
        // lookup starts.
        if (location != null) {
            locationListnerHandler.stopLocation();
            isUberInstalled(location);
        }
    }

    /**
     * Goes on only when the package com.ubercab is installed and the other party has a location
     * name; otherwise it returns without doing anything.
     */
    private void isUberInstalled(Location location) {
        PackageManager pm = getPackageManager();
        try {
            // Throws NameNotFoundException when the Uber app is not installed
            pm.getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
            if (!Constants.isEmpty(callShortRecord.getLocationName())) {
                currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                GetLocationName getLocationName = new GetLocationName(this);
                getLocationName.start(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onGetLocationNameSuccess(String name) {
        currentLocationName = name;
        callDetailsFragment.setUpUberRequest(currentLocationName, currentLocation);
        setupSlide();
    }

    private void findViews() {
        // The blocked list is stored per user, keyed by the current user's id turned into a
        // string.
        blockedArrayList = RealmStorage.getBlocked("" + Constants.userId).getNumbers();
        imgProfileImage = findViewById(R.id.img_profile_image);
        imgCoverImage = findViewById(R.id.profile_backdrop);
        fab = findViewById(R.id.fab);
        // The button starts hidden; setupSlide() only gives it a click handler that hides it
        // again.
        fab.hide();

        AppBarLayout appbarLayout = findViewById(R.id.appbar);
        appbarLayout.addOnOffsetChangedListener(this);
        // Can be 0 when read before the app bar has been laid out; onOffsetChanged() reads it
        // again in that case.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        displayViewContent();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With a null menu nothing is inflated and true is returned.
        if (menu == null) {
            return true;
        }
        try {
            optionsMenu = menu;
            // The unblock menu is used when the other party's number is in the blocked list, the
            // normal one otherwise.
            if (isBlocked()) {
                getMenuInflater().inflate(R.menu.activity_callrecord_details_unblock, menu);
            } else {
                getMenuInflater().inflate(R.menu.activity_callrecord_details, menu);
            }
        } catch (Exception e) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return true;
        }
        int id = item.getItemId();
        // Each matched action runs its handler and then still falls through to the superclass.
        if (id == R.id.action_call) {
            onCallClick();
        } else if (id == R.id.action_block) {
            onBlockUserClicked();
        } else if (id == R.id.action_unblock) {
            onUnBlockUserClicked();
        } else if (id == R.id.action_summon) {
            SummonActivity.start(this, callShortRecord.getName(), callShortRecord.getNumber());
        } else if (id == R.id.action_history) {
            CallRecordHistoryActivity.start(this, callShortRecord.getNumber());
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("MissingPermission")
    public void onCallClick() {
        // The number gets a leading plus, so a stored "15551234567" becomes "tel:+15551234567".
        String phoneCallUri = "tel:+" + callShortRecord.getNumber();
        Intent dialPhoneCallIntent = new Intent(Intent.ACTION_CALL);
        dialPhoneCallIntent.setData(Uri.parse(phoneCallUri));
        // Without the permissions granted the call is not started and the method returns silently.
        if (checkIfHasAllRequiredPermissions()) {
            startActivity(dialPhoneCallIntent);
        }
    }

    private void onBlockUserClicked() {
        // Action type 3 comes back through onUserAgreeClicked(), which then blocks the number;
        // cancelling does nothing here.
        startDecisionDialog("Block contact", "Continue to Block " + callShortRecord.getName() + ". Blocked contacts will no longer be able get access to your location.", "BLOCK", "CANCEL", 3);
    }

    private void onUnBlockUserClicked() {
        // Unblocking runs at once with no confirmation, unlike blocking.
        showProgressDialog("Please wait ...");
        updateBlockedContact(callShortRecord.getNumber(), false);
    }

    @Override
    public void onUserAgreeClicked(int actionType) {
        // Only the block confirmation, type 3, is acted on.
        if (actionType == 3) {
            showProgressDialog("Please wait ...");
            updateBlockedContact(callShortRecord.getNumber(), true);
        }
    }

    @Override
    public void onUserCancelClicked(int actionType) {
        super.onUserCancelClicked(actionType);
    }

    @Override
    public void onShowPleaseWait() {
        showSmallProgress();
    }

    @Override
    public void onHidePleaseWait() {
        hideSmallProgress();
    }

    @Override
    public void setTvDisplayLocation() {
    }

    /**
     * Flips the sharing switch in the fragment, then sends the switch's new state for this number.
     */
    public void onUpdateSubscription(View view) {
        callDetailsFragment.fsLocationSharingState.setState(!callDetailsFragment.fsLocationSharingState.ismIsOpen(), true);
        updateSubscription(callShortRecord.getNumber(), callDetailsFragment.fsLocationSharingState.ismIsOpen());
    }

    private void displayViewContent() {
        setTitle("");
        showProfilePic();
        displayTitleState();
    }

    private void showProfilePic() {
        // Round letter avatar from the first character of the name, used while loading, for an
        // empty URI, on failure, and when there is no picture.
        TextDrawable drawable = TextDrawable.builder().buildRound(callShortRecord.getName().charAt(0) + "", Color.BLACK);
        try {
            if (!Constants.isEmpty(callShortRecord.getProfilePicture())) {
                int rounded_value = 200;
                // Images are cached in memory and on disk and drawn with a corner radius of 200.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(drawable).showImageOnLoading(drawable).showImageOnFail(drawable).displayer(new RoundedBitmapDisplayer(rounded_value)).build();
                imageLoader.displayImage(callShortRecord.getProfilePicture(), imgProfileImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Use a blurred copy of the profile picture as the cover image
                        try {
                            // Blur radius 15; if blurring throws, the cover image stays as it was.
                            imgCoverImage.setImageBitmap(Blur.fastblur(getContext(), loadedImage, 15));
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            } else {

                imgProfileImage.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            imgProfileImage.setImageDrawable(drawable);

        }
    }

    @Override
    public void displayTitleState() {
        TextView tvDisplayName, tvBatteryLevel, tvCallLocation, tvDeviceName;
        tvDisplayName = findViewById(R.id.tv_display_name);
        tvDeviceName = findViewById(R.id.tv_devicename);
        tvCallLocation = findViewById(R.id.tv_display_location);
        tvBatteryLevel = findViewById(R.id.tv_battery_level);
        imgBatteryLevel = findViewById(R.id.img_battery_level);
        imgVerified = findViewById(R.id.img_verified);
        ImageView imgBlockState = findViewById(R.id.img_block_state);

        tvDisplayName.setText(callShortRecord.getName());
        // Without a location name the not_reached string is shown instead.
        tvCallLocation.setText(Constants.isEmpty(callShortRecord.getLocationName()) ? getString(R.string.not_reached) : callShortRecord.getLocationName());
        tvDeviceName.setText(callShortRecord.getDeviceManufacturer() + " " + callShortRecord.getDeviceName());
        // The device line is hidden when the device name is empty, even if a manufacturer is
        // known.
        gone(tvDeviceName, Constants.isEmpty(callShortRecord.getDeviceName()));
        tvBatteryLevel.setText(callShortRecord.getBatteryLevel() + "%");

        try {
            // The battery icon is chosen from the level; a failure is only logged and leaves the
            // icon unchanged.
            imgBatteryLevel.setImageResource(Constants.getBatteryDrawable(callShortRecord.getBatteryLevel()));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        if (callShortRecord.isVerified()) {
            gone(imgVerified, false);
        } else {
            gone(imgVerified, true);
        }
        if (isBlocked()) {
            gone(imgBlockState, false);
        } else {
            gone(imgBlockState, true);
        }

    }

    private boolean isBlocked() {
        // A null list counts as not blocked; the number must match an entry exactly as a string.
        return blockedArrayList != null && blockedArrayList.contains(callShortRecord.getNumber());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Example: a range of 0 at first draw is read again here, and if it is still 0 the method
        // returns early and avoids dividing by zero.
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }
        // A bar that cannot scroll has nothing to collapse.
        if (mMaxScrollSize == 0) {
            return;
        }
        // Example: a 300 px scroll range with offset -60 gives 20%, which hides the avatar. Below
        // 20% it shows again.
        int percentage = (Math.abs(offset)) * 100 / mMaxScrollSize;

        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
            // Hiding scales the avatar to 0 over 200 ms; showing it again uses the default
            // animation duration.
            imgProfileImage.animate().scaleY(0).scaleX(0).setDuration(200).start();
        }

        if (percentage < PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            imgProfileImage.animate().scaleY(1).scaleX(1).start();
        }
    }

    public void onDisplayCallOnMap(View view) {
        // Passes the whole record, not just the other party, to the map screen.
        DisplayOnMapActivity.start(this, callRecord);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WIDGET_REQUEST_CODE) {
            // The widget puts its error in the extras, and only those error cases are reported.
            if (resultCode == RESULT_CANCELED && data != null) {
                if (data.getSerializableExtra("authentication_error") != null) {
                    AuthenticationError error = (AuthenticationError) data.getSerializableExtra("authentication_error");
                    Toast.makeText(this, "Auth error " + error.name(), Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Error occurred during authentication: " + error.toString().toLowerCase());

                } else if (data.getSerializableExtra("ride_request_error") != null) {
                    RideRequestViewError error = (RideRequestViewError) data.getSerializableExtra("ride_request_error");
                    Toast.makeText(this, "RideRequest error " + error.name(), Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Error occurred in the Ride Request Widget: " + error.toString().toLowerCase());
                }
            }
        }
    }

    private void setupSlide() {
        // Called from onGetLocationNameSuccess(); it creates weatherUtil and then requests weather
        // for the other party's location, not the device's own.
        weatherUtil = WeatherUtil.newInstance();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.hide();
            }
        });
        final TextView tvWeather = findViewById(R.id.tv_weather);
        final ImageView imgWeather = findViewById(R.id.img_weather);

        final OpenWeatherMapApiHelper helper = new OpenWeatherMapApiHelper(getContext());
        helper.getWeather(callShortRecord.getLocation().latitude, callShortRecord.getLocation().longitude,
                new Response.Listener<WeatherInfo>() {
                    @Override
                    public void onResponse(WeatherInfo response) {
                        if (response != null) {
                            // Only the first weather entry is shown, as main condition and
                            // description joined by a comma.
                            WeatherInfo.Weather weather = response.getWeather().get(0);
                            if (tvWeather != null) {
                                tvWeather.setText(weather.getMain() + ", " + weather.getDescription());
                            }
                            displayWeatherIcon(imgWeather, response);
                            Log.d(TAG, response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failed weather requests are ignored and leave the weather views unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    private void displayWeatherIcon(ImageView imgWeather, WeatherInfo response) {
        if (imgWeather != null) {
            // A translucent colour is shown while the icon loads, for an empty URI, and on
            // failure.
            int res = R.color.trans_black_light;
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(res).showImageOnLoading(res).showImageOnFail(res).build();
            // weatherUtil is set in setupSlide() before the request is sent, so it is non-null here.
            imageLoader.displayImage(weatherUtil.getIconBitmap(response), imgWeather, options, null);
        }
    }

    @Override
    protected void onDestroy() {
        // A fix that has not come yet is no longer wanted here; other observers keep theirs.
        if (locationListnerHandler != null) locationListnerHandler.removeObservers(this);
        super.onDestroy();
    }
}
