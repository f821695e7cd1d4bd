/*
 * Hosts a ViewPager with two pages, each a child fragment listing the calls of one number, and
 * ties a TabLayout to it for the tab labels. The number travels in the arguments Bundle from
 * newInstance to onCreateView and on to both pages.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldevex.kloseapp.R;

/** The calls with one number, in two tabs: those made to it and those received from it. */
public class CallHistoryFragment extends Fragment {

    public static final String TAG = CallHistoryFragment.class.getSimpleName();
    private static final String NUMBER = "number";

    public static CallHistoryFragment newInstance(String number) {
        CallHistoryFragment fragment = new CallHistoryFragment();
        Bundle arguments = new Bundle();
        // Kept in the arguments so the number survives the system recreating the fragment.
        arguments.putString(NUMBER, number);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_history, container, false);
        // getArguments is only set when the fragment is built through newInstance.
        final String number = getArguments().getString(NUMBER);
        final String[] titles = {getString(R.string.made), getString(R.string.received)};
        ViewPager pager = view.findViewById(R.id.history_pager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is made and 1 is received, the same order as titles; getCount must
                // stay 2 to match both.
                return position == 0 ? MadeCallHistoryFragment.newInstance(number)
                        : ReceivedCallHistoryFragment.newInstance(number);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.history_tabs)).setupWithViewPager(pager);
        return view;
    }
}
