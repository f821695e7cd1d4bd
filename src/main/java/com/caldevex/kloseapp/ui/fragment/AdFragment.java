package com.caldevex.kloseapp.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.adapter.CallRecordAdapter;
import com.caldevex.kloseapp.utils.ErrorUtils;
import com.quickblox.core.exception.QBResponseException;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;

import java.util.ArrayList;

/**
 * Base fragment: subclasses supply the layout and view setup. callRecords may mix record items
 * with ad views placed every ITEMS_PER_AD positions.
 */
public abstract class AdFragment extends Fragment {
    private static final String TAG = AdFragment.class.getSimpleName();

    /**
     * The spacing between ad slots in callRecords. loadNativeExpressAd steps by exactly this
     * amount.
     */
    public static final int ITEMS_PER_AD = 8;

    // The Native Express ad unit ID.
    protected static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    // The Native Express ad height.
    protected static final int NATIVE_EXPRESS_AD_HEIGHT = 100;

    // List of items and native express ads that populate the RecyclerView.
    protected ArrayList<Object> callRecords = new ArrayList<>();

    protected CallRecordAdapter callRecordAdapter;

    protected CircleRefreshLayout mRefreshLayout;

    protected RecyclerView recyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    public abstract int getLayoutId();
    public abstract void initView(View view);

    protected void setUpAndLoadNativeExpressAds() {
    }

    protected void addNativeExpressAds() {
    }

    /**
     * Sets the Native Express ad in the ViewHolder and calls load ad to load the ad.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain once the next slot is past the end of the list.
        if (index >= callRecords.size()) {
            return;
        }

        Object item = callRecords.get(index);
        // Every slot reached by stepping ITEMS_PER_AD must hold an ad view. Anything else throws
        // rather than being skipped.
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        // Ads load one at a time, whether the previous one succeeded or failed. Starting at index
        // 0, that is 0, then 8, 16 and so on until the list runs out.
        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e(TAG, "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        });
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load the Native Express ad.
            adView.loadAd(adRequest);
        } catch (Exception e){
        }
    }

    /**
     * Returns true when the two times are less than 500 ms apart or checkTime is set. In that case
     * finishRefreshing is scheduled 2 s later. For example, 1000 and 1300 differ by 300, so it
     * returns true. Otherwise nothing is scheduled.
     */
    protected boolean stopRefreshLayout(long time1, long time2, boolean checkTime){
        boolean result = false;

        if(((time2 - time1) < 500)||(checkTime)) {
            result = true;
            // timer for the refresher
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    if (mRefreshLayout != null)
                        mRefreshLayout.finishRefreshing();
                }
            }.start();
        }
        return result;
    }

    protected void showSnackbarError(View rootLayout, @StringRes int resId, QBResponseException e, View.OnClickListener clickListener) {
        try {
            // Failures while showing the snackbar are logged, not thrown.
            ErrorUtils.showSnackbar(rootLayout, resId, R.string.dlg_retry, clickListener);
        } catch (Exception em) {
            Log.d(TAG, em.getMessage());
        }
    }

    /**
     * true hides the view with GONE and false shows it.
     */
    public void gone(View view, boolean gone){
        if(gone)
            view.setVisibility(View.GONE);
        else if(!gone)
            view.setVisibility(View.VISIBLE);
    }


}
