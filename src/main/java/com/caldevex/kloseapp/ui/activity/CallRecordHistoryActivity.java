/*
 * Lists the call history for one phone number by hosting a CallHistoryFragment. start() passes the
 * number through a static field, and the fragment is added only on first creation, so a fragment
 * restored by the FragmentManager is not added twice.
 */
package com.caldevex.kloseapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.tab.CallHistoryFragment;
import com.caldevex.kloseapp.ui.fragment.tab.MadeCallHistoryFragment;
import com.caldevex.kloseapp.ui.fragment.tab.ReceivedCallHistoryFragment;

public class CallRecordHistoryActivity extends BaseActivity implements ReceivedCallHistoryFragment.CallHistoryFragmentListener, MadeCallHistoryFragment.CallHistoryFragmentListener {
    /**
     * Set by start() before launching and read once in initViews() to build the fragment.
     */
    private static String phoneNumber;

    public static void start(Activity activity, String mPhoneNumber) {
        phoneNumber = mPhoneNumber;
        activity.startActivity(new Intent(activity, CallRecordHistoryActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_record_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitle(getString(R.string.history));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, CallHistoryFragment.newInstance(phoneNumber), CallHistoryFragment.TAG).commit();
        }
    }

    @Override
    public void onRefreshViewData() {

    }

    @Override
    public void onCallHistoryRetrieved() {
    }
}
