/*
 * Shows call records stored on QuickBlox in which the current user's hidden phone number appears
 * as recipient or caller, newest first. A pull on the CircleRefreshLayout starts the asynchronous
 * fetch. Results become Record objects kept in the list the adapter reads; they are saved through
 * RealmStorage and their count is sent to the host activity. The host must implement
 * CallRecordCloudFragmentListener, which is checked in onAttach, and it also receives the
 * RecyclerView in onCreateView. Once the refresh layout finishes setup, mimicTouch feeds it
 * synthetic drag events.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.adapter.CallRecordCloudAdapter;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;

import java.util.ArrayList;

public class CallRecordCloudFragment extends Fragment {
    public static final String TAG = CallRecordCloudFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Object-typed list shared with every adapter built in onResume. populateList clears and
     * refills it in place.
     */
    private ArrayList<Object> records = new ArrayList<>();

    private CallRecordCloudAdapter callRecordAdapter;

    private CircleRefreshLayout mRefreshLayout;

    public static CallRecordCloudFragment newInstance() {
        return new CallRecordCloudFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        recyclerView = view.findViewById(R.id.listView);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void initComplete() {
                // Waits one second after setup before starting the synthetic drag.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mimicTouch();
                    }
                }, 1000);
            }

            @Override
            public void refreshing() {
                // Called when the layout starts refreshing. Both the success and error paths of
                // the fetch end with finishRefreshing.
                getCallRecords();
            }

            @Override
            public void completeRefresh() {
            }
        });

        enablePullToRefresh(true);

        // onAttach runs before onCreateView, so for a normal attach the listener is already set
        // here.
        if(listener != null)
            listener.onSetRecyclerViewOnClick(recyclerView);

        return view;
    }

    /**
     * Only valid after onCreateView, since the refresh layout is looked up there.
     */
    public void enablePullToRefresh(boolean b) {
        mRefreshLayout.setEnabled(b);
    }

    /**
     * Returns the RecyclerView's adapter.
     *
     * @return the adapter.
     */
    public CallRecordCloudAdapter getCallRecordAdapter() {
        return callRecordAdapter;
    }

    /**
     * Returns the RecyclerView.
     *
     * @return the RecyclerView.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the adapter containing the populated items list.
        callRecordAdapter = new CallRecordCloudAdapter(getActivity(), records);
        // getCallRecordAdapter returns null until the first resume builds an adapter. Each resume
        // replaces it with a new adapter over the same records list.
        recyclerView.setAdapter(callRecordAdapter);
    }

    private void getCallRecords() {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // Two or conditions match records whose recipient hash or caller hash equals the user's
        // hidden number. The same value is computed for both.
        requestBuilder.or(Constants.Custom_CallRecord.recipientHash, Constants.getHiddenNumber(Constants.userPhonenumber));
        requestBuilder.or(Constants.Custom_CallRecord.callerHash, Constants.getHiddenNumber(Constants.userPhonenumber));
        requestBuilder.sortDesc("created_at");

        QBCustomObjects.getObjects(Constants.Custom_CallRecord.name, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(final ArrayList<QBCustomObject> qbCustomObjects, Bundle params) {
                populateList(qbCustomObjects);
            }

            @Override
            public void onError(QBResponseException errors) {
                Log.e("Errors", errors.toString());
                mRefreshLayout.finishRefreshing();
            }
        });
    }

    private void populateList(ArrayList<QBCustomObject> qbCustomObjects) {
        // Cleared first, so a null or empty response empties the shown list.
        records.clear();

        ArrayList<Record> calls = new ArrayList<>();
        if (qbCustomObjects == null || qbCustomObjects.size() == 0) {
        } else {
            for (QBCustomObject qbCustomObject : qbCustomObjects) {
                Record mRecord = new Record(qbCustomObject);
                records.add(mRecord);
                calls.add(mRecord);
            }

            // Saving happens only when records arrived. A null or empty response makes no
            // RealmStorage call.
            RealmStorage.saveRecords(calls);
        }

        // The adapter is told of every result, an emptied list too.
        if(callRecordAdapter != null) callRecordAdapter.notifyDataSetChanged();

        // Count sent to the host: null gives 0, an empty list gives 0, and otherwise it is the
        // number of objects received, so 5 records give 5.
        if(qbCustomObjects == null) {
            sendCount(0);
        } else {
            sendCount(qbCustomObjects.size());
        }

        mRefreshLayout.finishRefreshing();
    }

    private void sendCount(int count){
        if(listener != null)
            listener.onCallRecordRetrieved(count);
    }

    /**
     * Shared across ticks and across calls. Each tick converts the current value from dp to px
     * again, so it grows by the density factor every tick: at density 2 it goes 10, about 20,
     * about 40, while at density 1 it barely moves. A later call starts from the grown value.
     */
    float y = 10;
    // Sends synthetic touch events to the refresh layout to drive its animation
    public void mimicTouch() {
        // Ticks about every 100 ms for one second, sending ACTION_MOVE events at x 50, then one
        // ACTION_CANCEL in onFinish to end the synthetic gesture.
        new CountDownTimer(1000,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // getResources throws if the fragment has been detached before a tick runs. Such
                // failures are logged and that tick's event is skipped.
                try {
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;
                    float x = 50.0f;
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
                }catch (Exception e){
                    Log.d(TAG, "Happened once on galaxy duos");
                }
            }

            @Override
            public void onFinish() {

                try {
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;
                    float x = 50.0f;
                    // The final position is converted once more, without the small offset added on
                    // ticks.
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
                }catch (Exception e){
                    Log.d(TAG, e.getMessage());
                }
            }
        }.start();
    }

    private CallRecordCloudFragmentListener listener;

    public interface CallRecordCloudFragmentListener {

        /**
         * Receives how many records the last fetch returned.
         */
        void onCallRecordRetrieved(int cloudCount);

        /**
         * Gets the RecyclerView once it is created, so the host can attach its own handling.
         */
        void onSetRecyclerViewOnClick(RecyclerView recyclerView);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host without the interface fails this cast, and a ClassCastException with a clearer
        // message is rethrown, so such a host cannot attach.
        try {
            listener = (CallRecordCloudFragmentListener) activity;
        } catch (ClassCastException e) {
            Log.d(TAG, e.getMessage());

            throw new ClassCastException(activity.toString() + " must implement CallRecordCloudFragmentListener");
        }
    }
}
