package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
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

        // The website line is tappable and opens the link through the inherited openWebLink.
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

    @Override
    protected void onCreate(Bundle bundle) {
        // Reports the create time to Firebase Performance app-start tracing before the base class
        // runs, keyed by this activity's fully qualified name. onStart and onResume do the same.
        AppStartTrace.setLauncherActivityOnCreateTime("com.caldevex.kloseapp.ui.activity.AboutActivity");
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.caldevex.kloseapp.ui.activity.AboutActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.caldevex.kloseapp.ui.activity.AboutActivity");
        super.onStart();
    }
}
