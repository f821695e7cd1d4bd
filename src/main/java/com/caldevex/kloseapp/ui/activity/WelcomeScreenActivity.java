/*
 * Shows the welcome layout. Tapping start opens CallRecordClearingActivity with true. The screen
 * finishes itself whenever it is paused, so it never stays on the back stack behind the next
 * screen.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;

public class WelcomeScreenActivity extends BaseActivity {


    public static void start(Context c) {
        c.startActivity(new Intent(c, WelcomeScreenActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_screen;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onRefreshViewData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of this finish, pressing back from the next screen does not return to the
        // welcome screen.
        finish();
    }

    public void onStartClicked(View view) {
        CallRecordClearingActivity.start(this, true);
    }
}
