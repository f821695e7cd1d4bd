/*
 * Shows a three-tab screen of service lists. A ViewPager is backed by TabsAdapter, which supplies
 * one fragment per tab, and the TabLayout takes its tabs and titles from that adapter. Views are
 * wired once, when BaseActivity calls initViews. The options menu opens an explanation dialog, and
 * agreeing in an enable-service dialog sends an email built from the base class's message helpers.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.AllServicesFragment;
import com.caldevex.kloseapp.ui.fragment.EmergencyServiceFragment;
import com.caldevex.kloseapp.ui.fragment.ParentFragment;
import com.caldevex.kloseapp.ui.fragment.SubscribedServiceFragment;

public class ServiceActivity extends BaseActivity {

    private TabLayout tabs;
    private ViewPager viewPager;

    /**
     * Must equal tabTitle's length and the number of PAGE_ cases in getItem, because getPageTitle
     * indexes tabTitle directly by position.
     */
    private final int PAGE_NUMBER = 3;
    private final int PAGE_1 = 0;
    private final int PAGE_2 = 1;
    private final int PAGE_3 = 2;
    /**
     * Order follows the page indices: 0 is Subscribed, 1 is Emergency and 2 is All.
     */
    private String[] tabTitle = new String[]{"Subscribed", "Emergency", "All"};

    public static void start(Context c) {
        c.startActivity(new Intent(c, ServiceActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Find views, setup behaviour
        findViews();
    }

    @Override
    public void onRefreshViewData() {

    }

    private void findViews() {
        setTitle("Services");
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the TabLayout can build its tabs
        // from the adapter's count and page titles.
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // After the dialog is shown, the item still reaches the base handler below, so the
            // event is not consumed here.
            case R.id.action_service:
                explainServicesDialog();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onUserAgreeClicked(int actionType) {
        super.onUserAgreeClicked(actionType);
        // Only the enable-service dialog sends its email; every type still reaches the base
        // handler first.
        if (actionType == ACTION_ENABLE_SERVICE)
            sendEmail(getEmailMessage(getEnableServiceMessage()));
    }

    @Override
    public void onUserCancelClicked(int actionType) {
        super.onUserCancelClicked(actionType);
    }

    /**
     * Non-static inner class so it can read the activity's page constants and tab titles.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called when the fragment manager holds no fragment for that page yet; for example, i = 1
         * yields a new EmergencyServiceFragment.
         */
        @Override
        public Fragment getItem(int i) {
            ParentFragment fragment;
            switch (i) {
                case PAGE_1:
                    fragment = SubscribedServiceFragment.newInstance();
                    break;
                case PAGE_2:
                    fragment = EmergencyServiceFragment.newInstance();
                    break;
                case PAGE_3:
                    fragment = AllServicesFragment.newInstance();
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_NUMBER;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For example, position 2 returns "All".
            return tabTitle[position];
        }
    }
}
