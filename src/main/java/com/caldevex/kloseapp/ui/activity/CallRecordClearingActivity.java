/*
 * Shows a three-page guide in a ViewPager with a circle indicator, and both the button and the
 * page image advance it. A page-change listener keeps the button text and the image in step
 * through setPageState. onNextClicked moves one page forward, or on the last page leaves the
 * guide. The static login flag, set by start before launch, decides whether leaving opens
 * NameActivity or simply finishes.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.ClearCallRecord1Fragment;
import com.caldevex.kloseapp.ui.fragment.ClearCallRecord2Fragment;
import com.caldevex.kloseapp.ui.fragment.ClearCallRecord3Fragment;

import me.relex.circleindicator.CircleIndicator;

/**
 * Klose "Call Record Clearing Guide", three pages
 */
public class CallRecordClearingActivity extends BaseActivity {

    /**
     * Static so start can set it before any instance exists. Every instance reads the last value
     * passed to start.
     */
    private static boolean login;

    @Override
    public int getLayoutId() {
        return R.layout.activity_callrecord_clearing;
    }

    public static void start(Context c, boolean mlogin) {
        // Set before launching so onNextClicked sees it on the last page.
        login = mlogin;
        c.startActivity(new Intent(c, CallRecordClearingActivity.class));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViews();
    }

    @Override
    public void onRefreshViewData() {
        // nothing to refresh here
    }

    // Views
    private TextView btnNext;
    private CircleIndicator indicator;
    private ImageView imgPageState;
    private ViewPager viewPager;

    // Constants
    private static final int PAGE_1 = 0;
    /**
     * The page constants match adapter positions 0 to 2 and the count of 3 returned by getCount.
     */
    private static final int PAGE_2 = 1;
    private static final int PAGE_3 = 2;

    private void findViews() {
        btnNext = findViewById(R.id.btn_next);
        indicator = findViewById(R.id.indicator);
        imgPageState = findViewById(R.id.img_page_state);

        // guide pages with indicator
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // The adapter is set first so the indicator can take its page count from the pager.
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setPageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // page state clicked
        imgPageState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        // "next" button clicked
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        // onPageSelected does not fire for the initial page, so the first page's text and image
        // are set here directly.
        setPageState(PAGE_1);
    }

    // user clicked next
    private void onNextClicked() {
        int pageState = viewPager.getCurrentItem();
        // For example, on index 2 the guide exits. On index 0 it moves to index 1.
        if (pageState == PAGE_3) {
            if (login) {
                NameActivity.start(this);
            } else {
                finish();
            }
            return;
        }
        // Changing the page fires onPageSelected, which updates the button text and the image.
        viewPager.setCurrentItem(pageState + 1);
    }

    // set the button text and page image for the current page
    private void setPageState(int pageState) {
        // Any position outside the three pages leaves the views unchanged.
        switch (pageState) {
            case PAGE_1:
                btnNext.setText("Next");
                imgPageState.setImageResource(R.drawable.ic_clear_call_p1);
                break;
            case PAGE_2:
                btnNext.setText("Next");
                imgPageState.setImageResource(R.drawable.ic_clear_call_p2);
                break;
            case PAGE_3:
                // The last page reads "Done", to match onNextClicked leaving the guide from this
                // page.
                btnNext.setText("Done");
                imgPageState.setImageResource(R.drawable.ic_clear_call_p3);
                break;
            default:
                break;
        }
    }

    // This is an adapter that supplies the guide page fragments
    class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must agree with the three page constants. A larger count would ask getItem for a
            // position it answers with null.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null only for positions outside 0 to 2, which getCount keeps from being
            // requested.
            Fragment fragment = null;
            switch (position) {
                case PAGE_1:
                    fragment = ClearCallRecord1Fragment.newInstance();
                    break;
                case PAGE_2:
                    fragment = ClearCallRecord2Fragment.newInstance();
                    break;
                case PAGE_3:
                    fragment = ClearCallRecord3Fragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pages have no titles; only the indicator dots show position.
            return null;
        }
    }
}
