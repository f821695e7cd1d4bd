/*
 * Declares an activity returning layout id 0, with empty initViews and onRefreshViewData, adding
 * no views or behaviour itself.
 */
package com.caldevex.kloseapp.ui.activity;

import android.os.Bundle;

import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;

public class UpdatePictureActivity extends BaseActivity {




    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onRefreshViewData() {

    }

}
