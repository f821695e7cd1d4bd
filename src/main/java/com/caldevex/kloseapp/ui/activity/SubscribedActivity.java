/*
 * Shows one contact's details on two pager tabs, user details and call history, under a header
 * with the profile image, a blurred cover, name, location, device, battery level, and verified and
 * blocked markers. The menu offers call, block or unblock. The contact is handed over in the
 * static personalData field set by start, and initViews and every later method read it from there.
 * findViews reads the blocked list and the share location, wires the app bar and the pager, then
 * fills the header. onRefreshViewData repeats that work and rebuilds the menu. As the app bar
 * collapses, the avatar is shrunk or restored.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.ShareLocation;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.tab.CallHistoryFragment;
import com.caldevex.kloseapp.ui.fragment.tab.MadeCallHistoryFragment;
import com.caldevex.kloseapp.ui.fragment.tab.ReceivedCallHistoryFragment;
import com.caldevex.kloseapp.ui.fragment.tab.UserDetailsFragment;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.caldevex.kloseapp.utils.ui.Blur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SubscribedActivity extends BaseActivity implements UserDetailsFragment.UserDetailsFragmentListener, ReceivedCallHistoryFragment.CallHistoryFragmentListener, MadeCallHistoryFragment.CallHistoryFragmentListener, AppBarLayout.OnOffsetChangedListener {
    private static final int PAGE_1 = 0;
    private static final int PAGE_2 = 1;
    /**
     * This field is static, so it is shared by every instance and keeps its value after an
     * activity closes. It must be set before the activity is started.
     */
    private static PersonalData personalData;
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    private static final String TAG = SubscribedActivity.class.getSimpleName();

    private CallHistoryFragment callHistoryFragment;
    private UserDetailsFragment userDetailsFragment;
    private ImageView imgProfileImage, imgCoverImage;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean mIsAvatarShown = true;
    private ShareLocation shareLocation;
    private int mMaxScrollSize;
    private Menu optionsMenu;

    /**
     * With a null contact nothing is started; the call only logs a message.
     */
    public static void start(Context c, PersonalData mPersonalData) {
        personalData = mPersonalData;
        if (personalData != null) {
            c.startActivity(new Intent(c, SubscribedActivity.class));
        } else {
            Log.d(TAG, "Activity not starting because callRecord cannot be null");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribed;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The contact is handed over in a static field, which is empty after the process is
        // recreated: there is nothing to show then.
        if (personalData == null) {
            finish();
            return;
        }
        // The fragments are created once here, and TabsAdapter hands out these same instances
        // rather than building new ones.
        callHistoryFragment = CallHistoryFragment.newInstance(personalData.getNumber());
        userDetailsFragment = UserDetailsFragment.newInstance(personalData);

        findViews();
    }

    @Override
    public void onRefreshViewData() {
        // findViews re-reads the blocked list, so clearing and re-inflating the menu that
        // onCreateOptionsMenu stored brings back whichever of block or unblock now applies.
        findViews();
        optionsMenu.clear();
        onCreateOptionsMenu(optionsMenu);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    private ArrayList<String> blockedArrayList = new ArrayList<>();

    private void findViews() {
        shareLocation = personalData.getShareLocation();
        // getNumbers may return null; isBlocked treats a null list as not blocked.
        blockedArrayList = RealmStorage.getBlocked(Constants.userId + "").getNumbers();
        imgProfileImage = findViewById(R.id.img_profile_image);
        imgCoverImage = findViewById(R.id.profile_backdrop);
        AppBarLayout appbarLayout = findViewById(R.id.appbar);
        appbarLayout.addOnOffsetChangedListener(this);
        // The scroll range can still be 0 at this point, before layout. onOffsetChanged reads it
        // again while it is 0.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();

        // Setup the tab pager and the tabs
        tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener only fires on a change, so the icons for the starting page are set
        // here.
        selectIcon(PAGE_1);

        displayViewContent();

    }


    private int[] tabIconsSelected = {R.drawable.ic_person_outline_black_selected_wrapped, R.drawable.ic_phone_in_talk_black_wrapped};
    private int[] tabIconsUnselected = {R.drawable.ic_person_outline_black_unselected_wrapped, R.drawable.ic_phone_in_talk_black_unselected_wrapped};

    private String[] tabTitle = {"Recent", "Privacy"};

    TabLayout tabLayout;

    /**
     * Each tab has its own selected and unselected icon, indexed by tab position. Positions other
     * than the two pages leave the icons unchanged.
     */
    private void selectIcon(int position) {
        switch (position) {
            case PAGE_1:
                tabLayout.getTabAt(0).setIcon(tabIconsSelected[0]);
                tabLayout.getTabAt(1).setIcon(tabIconsUnselected[1]);
                break;
            case PAGE_2:
                tabLayout.getTabAt(0).setIcon(tabIconsUnselected[0]);
                tabLayout.getTabAt(1).setIcon(tabIconsSelected[1]);
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the menu is null, nothing is inflated and optionsMenu is not replaced.
        if (menu == null)
            return true;

        // The menu is kept so that onRefreshViewData can clear it and inflate it again.
        optionsMenu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        if (isBlocked()) {
            getMenuInflater().inflate(R.menu.activity_callrecord_details_unblock, menu);
        } else {
            getMenuInflater().inflate(R.menu.activity_callrecord_details, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_call) {
            onCallClick();
        } else if (id == R.id.action_block) {
            onBlockUserClicked();
        } else if (id == R.id.action_unblock) {
            onUnBlockUserClicked();
        }

        // The item is always passed on to the superclass after it has been dispatched here.
        return super.onOptionsItemSelected(item);
    }


    public void onCallClick() {
        // A "+" is put in front of the stored number; for example, number "123456" gives the URI
        // "tel:+123456".
        String phoneCallUri = "tel:+" + personalData.getNumber();

        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
        phoneCallIntent.setData(Uri.parse(phoneCallUri));

        // The call is placed only when every permission from getRequiredPermissions (CALL_PHONE)
        // has been granted; otherwise this method does nothing.
        if (checkIfHasAllRequiredPermissions()) {
            startActivity(phoneCallIntent);
        }
    }

    private void onBlockUserClicked() {
        // The last argument, 3, is the action type that comes back to onUserAgreeClicked once the
        // user confirms.
        startDecisionDialog("Block contact", "Continue to Block " + personalData.getName() + ". Blocked contacts will no longer be able get access to your location.", "BLOCK", "CANCEL", 3);
    }

    private void onUnBlockUserClicked() {
        showProgressDialog("Please wait ...");
        // Unblocking skips the confirmation dialog and goes straight to the update with the flag
        // set to false.
        updateBlockedContact(personalData.getNumber(), false);
    }

    @Override
    public void onUserAgreeClicked(int actionType) {
        switch (actionType) {
            // Only action type 3, the block confirmation, is handled here; any other type does
            // nothing.
            case 3:
                showProgressDialog("Please wait ...");
                updateBlockedContact(personalData.getNumber(), true);
                break;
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


    private void displayViewContent() {
        setTitle("Details");

        showProfilePic();
        displayTitleState();
    }


    class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // There are always exactly two pages, matching PAGE_1 and PAGE_2.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than PAGE_1 and PAGE_2 return null.
            Fragment fragment = null;
            switch (position) {
                case PAGE_1:
                    fragment = userDetailsFragment;
                    break;
                case PAGE_2:
                    fragment = callHistoryFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null gives the tabs no text, so they show only the icons that selectIcon
            // sets.
            return null;
        }
    }

    private void showProfilePic() {
        // The first letter of the name, drawn on a round black background, is used as the fallback
        // image while loading, for an empty URI, on failure and when there is no image URL.
        TextDrawable drawable = TextDrawable.builder().buildRound(personalData.getName().charAt(0) + "", Color.BLACK);
        try {
            if (!Constants.isEmpty(personalData.getImageUrl())) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(drawable)
                        .showImageOnLoading(drawable)
                        .showImageOnFail(drawable)
                        .displayer(new RoundedBitmapDisplayer(200))
                        .build();
                imageLoader.displayImage(personalData.getImageUrl(), imgProfileImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        try {
                            // The cover shows a copy of the loaded profile bitmap blurred with
                            // radius 15. If blurring throws, the cover is left as it was.
                            imgCoverImage.setImageBitmap(Blur.fastblur(BaseActivity.getContext(), bitmap, 15));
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
        TextView tvDisplayName = findViewById(R.id.tv_display_name);
        TextView tvDeviceName = findViewById(R.id.tv_devicename);
        TextView tvCallLocation = findViewById(R.id.tv_display_location);
        TextView tvBatteryLevel = findViewById(R.id.tv_battery_level);
        ImageView imgBatteryLevel = findViewById(R.id.img_battery_level);
        ImageView imgVerified = findViewById(R.id.img_verified);
        ImageView imgBlockState = findViewById(R.id.img_block_state);


        tvDisplayName.setText(personalData.getName());
        // An empty location name is shown as the not_reached string.
        tvCallLocation.setText(Constants.isEmpty(shareLocation.getName()) ? getString(R.string.not_reached) : shareLocation.getName());
        tvDeviceName.setText(personalData.getDeviceManufacturer() + " " + personalData.getDeviceName());
        // Judging by the verified and blocked markers below, gone hides the view when its second
        // argument is true, so the device line is hidden when there is no device name.
        gone(tvDeviceName, Constants.isEmpty(personalData.getDeviceName()));
        tvBatteryLevel.setText(personalData.getBatteryLevel() + "%");

        try {
            // If the battery icon lookup fails, only the message is logged and the previous icon
            // stays.
            imgBatteryLevel.setImageResource(Constants.getBatteryDrawable(personalData.getBatteryLevel()));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        if (personalData.isVerified()) {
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
        // A contact counts as blocked only if its number string exactly matches an entry in the
        // list.
        return blockedArrayList != null && blockedArrayList.contains(personalData.getNumber());
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The range is read again here because findViews may have read it as 0 before layout.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        // A bar that cannot scroll has nothing to collapse.
        if (mMaxScrollSize == 0)
            return;

        // Integer division truncates the result. For example, an offset of -60 with a range of 200
        // gives 60*100/200 = 30 percent, which is at least 20, so the avatar is hidden.
        int percentage = (Math.abs(verticalOffset)) * 100
                / mMaxScrollSize;


        // mIsAvatarShown makes each animation start only once each time the threshold is crossed,
        // not on every offset event.
        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;

            imgProfileImage.animate().scaleY(0).scaleX(0).setDuration(200).start();
        }


        if (percentage < PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            imgProfileImage.animate()
                    .scaleY(1).scaleX(1)
                    .start();
        }


    }

    public void onDisplayCallOnMap(View view) {
    }

    public void onUpdateSubscription(View view) {
        // The fragment's switch is flipped first, and the same switch is then read back, so
        // updateSubscription receives the new state.
        userDetailsFragment.fsLocationSharingState.setState(!userDetailsFragment.fsLocationSharingState.ismIsOpen(), true);
        updateSubscription(personalData.getNumber(), userDetailsFragment.fsLocationSharingState.ismIsOpen());
    }


    @Override
    public void onCallHistoryRetrieved() {

    }
}
