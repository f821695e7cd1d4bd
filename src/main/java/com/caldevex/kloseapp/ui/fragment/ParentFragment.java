/*
 * Base fragment that inflates a layout chosen by the subclass, finds the circle pull-to-refresh
 * layout inside it, and wires that layout's callbacks to abstract hooks. onCreateView calls
 * initView before startPullToRefresh, so a subclass has its views ready before the refresh
 * listener is set. A refresh gesture calls onGetDataReady. When the refresh layout reports
 * initComplete while dataRetrieved is empty, a synthetic drag is sent to the layout after one
 * second, so a refresh can begin without the user pulling.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;

import java.util.ArrayList;

public abstract class ParentFragment extends Fragment {

    private static final String TAG = ParentFragment.class.getSimpleName();
    protected CircleRefreshLayout mRefreshLayout;
    /**
     * Vertical coordinate for the synthetic drag, kept in a field, so each tick and each later
     * mimicTouch call starts from the value the previous one left.
     */
    float y = 10f;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Each subclass layout needs a view with this id, or mRefreshLayout is null and
        // startPullToRefresh throws on its first call.
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        initView(view);

        startPullToRefresh();

        return view;
    }

    /**
     * getLayoutId supplies the inflated layout, initView sets up subclass views, onGetDataReady
     * runs from the refreshing callback, and dataRetrieved is checked to decide whether to start a
     * refresh automatically.
     */
    abstract int getLayoutId();
    abstract void initView(final View view);
    abstract void onGetDataReady();
    abstract ArrayList<PersonalData> dataRetrieved();

    //Pull to refresh
    public void enablePullToRefresh(boolean enable) {
        mRefreshLayout.setEnabled(enable);
    }

    public void startPullToRefresh() {
        mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {
            }

            @Override
            public void refreshing() {
                onGetDataReady();
            }

            @Override
            public void initComplete() {
                // Only an empty list triggers the automatic pull; a list that already holds items
                // is left as it is.
                if (dataRetrieved().size() <= 0) {
                    // The Handler binds to the looper of the thread that runs this callback, and
                    // the Runnable runs there after 1000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mimicTouch();
                        }
                    }, 1000);
                }
            }
        });
        enablePullToRefresh(true);
    }


    /**
     * Runs a one-second CountDownTimer with 100 ms ticks: roughly ten ACTION_MOVE events at x = 50
     * go to the refresh layout, then one ACTION_CANCEL in onFinish; no ACTION_DOWN is sent.
     */
    protected void mimicTouch() {
        new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;
                    float x = 50.0f;
                    // The new y is the previous y converted from dp to pixels, so it is multiplied
                    // by the density on each tick: at density 2, starting from 10, it becomes
                    // about 20, then 40, then 80, moving the drag further down with every event.
                    y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y + 0.0001f, getResources().getDisplayMetrics());
                    int metaState = 0;
                    MotionEvent motionEvent = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_MOVE,
                            x,
                            y,
                            metaState
                    );
                    mRefreshLayout.dispatchTouchEvent(motionEvent);
                } catch (Exception e) {
                    Log.d(TAG, "Happened once on galaxy duos");
                }
            }

            @Override
            public void onFinish() {
                try {
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;
                    float x = 50.0f;
                    // Unlike the move events, no offset is added here, but y is scaled by density
                    // once more before the cancel.
                    y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, getResources().getDisplayMetrics());
                    int metaState = 0;
                    MotionEvent motionEvent = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_CANCEL,
                            x,
                            y,
                            metaState
                    );
                    mRefreshLayout.dispatchTouchEvent(motionEvent);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Shows a short toast; any exception, such as Toast.makeText receiving a null activity after
     * the fragment detaches, is only logged.
     */
    public void tell(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
