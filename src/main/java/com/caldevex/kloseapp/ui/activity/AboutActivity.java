/*
 * Supplies BaseActivity with the layout and view setup for the About screen. initViews shows the
 * app version and makes the website label open the site, and there is no data to refresh.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.utils.Constants;

/**
 * Information screen showing the "About" info
 * for Klose.
 */
public class AboutActivity extends BaseActivity  {

    /**
     * Startup
     */
    public static void start(Context c) {
        c.startActivity(new Intent(c, AboutActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // App version
        ((TextView) findViewById(R.id.tv_version)).setText("Version "+ Constants.APP_VERSION);

        // Tapping the website label hands the site address to openWebLink.
        findViewById(R.id.tv_website_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebLink("http://appsite.example");
            }
        });
    }

    @Override
    public void onRefreshViewData() {
        // nothing to refresh
    }
}
