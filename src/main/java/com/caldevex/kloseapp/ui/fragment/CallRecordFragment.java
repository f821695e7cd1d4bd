/*
 * Shows the user's call records in a pull-to-refresh list that is always filled from local
 * storage. A refresh queries the QuickBlox custom-object store for records where the user's hidden
 * number is either caller or recipient, newest first. A background task turns the results into
 * Record objects, RealmStorage saves them, and populateFromMemory reloads the shown list from
 * storage. When nothing is stored yet, a simulated drag starts the first refresh. Counts reach the
 * host activity through CallRecordFragmentListener, which the host must implement; initComplete
 * also casts the host to HomeActivity.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.CallRecordDetailsActivity;
import com.caldevex.kloseapp.ui.activity.HomeActivity;
import com.caldevex.kloseapp.ui.adapter.CallRecordAdapter;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CallRecordFragment extends AdFragment {

    public static final String TAG = CallRecordFragment.class.getSimpleName();

    /**
     * Set in onAttach; both send helpers check it for null, so counts sent before attaching are
     * dropped.
     */
    private CallRecordFragmentListener listener;

    /**
     * Kept so populateFromMemory can find the empty-state view; initView must run before
     * populateFromMemory or this is null.
     */
    View view;
    /**
     * Vertical position of the simulated drag in mimicTouch; it is never reset, so it keeps
     * growing across ticks and across calls.
     */
    float y = 10.0f;

    public interface CallRecordFragmentListener{
        void onCallRecordRetrieved(int count);
        void onCallRecordRetrievedLocal(int count);
    }

    public static CallRecordFragment newInstance() {
        return new CallRecordFragment();
    }


    public int getLayoutId() {
        return R.layout.fragment_main;

    }

    /**
     * Wires the list, the refresh layout and the adapter; the adapter is built over callRecords,
     * which is only ever cleared and refilled in place, so notifyDataSetChanged is enough to show
     * changes.
     */
    public void initView(View view) {
        this.view = view;
        recyclerView =  view.findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        Button btnCallSomeone = view.findViewById(R.id.btn_empty_continue);
        btnCallSomeone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button leads the user to their recent calls.
                Constants.showRecentCalls(getActivity());
            }
        });

        mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {

            }

            @Override
            public void refreshing() {
                // Every pull-down, real or simulated by mimicTouch, fetches from the server.
                getCallRecords();
            }

            @Override
            public void initComplete() {
                // Without all required permissions nothing is loaded, neither from storage nor
                // from the server.
                if (!((HomeActivity) getActivity()).checkIfHasAllRequiredPermissions()) {
                    return;
                }

                // Stored records are shown at once; with none stored, mimicTouch runs after 1000
                // ms and its drag triggers refreshing, which fetches from the server.
                if(RealmStorage.hasCallRecords()){
                    populateFromMemory();
                }
                else {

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

        callRecordAdapter = new CallRecordAdapter(getActivity(), callRecords);
        recyclerView.setAdapter(callRecordAdapter);



        callRecordAdapter.setCallRecordAdapterListener(new CallRecordAdapter.CallRecordAdapterListener() {
            @Override
            public void onCallRecordClicked(Record callRecord) {
                CallRecordDetailsActivity.start(getActivity(), callRecord);
            }
        });

    }

    public void enablePullToRefresh(boolean isEnable) {
        mRefreshLayout.setEnabled(isEnable);
    }

    public int getCallRecordCount() {
        // Returns 0 when callRecords is null instead of failing.
        return callRecords != null ? callRecords.size() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from storage each time the fragment resumes, so records saved elsewhere appear
        // without a server call.
        populateFromMemory();

        if (callRecordAdapter != null) {
            callRecordAdapter.notifyDataSetChanged();
        }
    }

    public void getCallRecords() {
        //left side is custom record achitecture, item to be searched, right side is value of item to search for
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.or(Constants.Custom_CallRecord.recipientHash, Constants.getHiddenNumber(Constants.userPhonenumber));
        requestBuilder.or(Constants.Custom_CallRecord.callerHash, Constants.getHiddenNumber(Constants.userPhonenumber));
        requestBuilder.sortDesc("created_at");

        // Taken before the request; only the error path uses it, comparing it with the end time.
        final long apiCallStartTime = Calendar.getInstance().getTimeInMillis();

        QBCustomObjects.getObjects(Constants.Custom_CallRecord.name, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                // On success, populateList or the task it starts ends the refresh.
                populateList(qbCustomObjects);

            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("Errors", e.toString());

                long apiCallEndTime = Calendar.getInstance().getTimeInMillis();
                Log.d(TAG, apiCallStartTime + " -comp- " + apiCallEndTime);
                // When stopRefreshLayout returns false, the spinner is stopped here.
                boolean stopLayout = stopRefreshLayout(apiCallStartTime, apiCallEndTime, false);

                if (!stopLayout)
                    mRefreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * The shown list is cleared before anything else. A null or empty result starts no task: the
     * stored records are shown again, a count of 0 is sent and the refresh ends.
     */
    private void populateList(ArrayList<QBCustomObject> qbCustomObjects) {
        callRecords.clear();

        if (qbCustomObjects != null && qbCustomObjects.size() != 0) {
            // The emptied list shows until the task ends and populateFromMemory fills it again.
            if (callRecordAdapter != null)
                callRecordAdapter.notifyDataSetChanged();
            // The task is started with no arguments; it works on the list passed to its
            // constructor.
            DecryptCallRecord decryptCallRecord = new DecryptCallRecord(qbCustomObjects);
            decryptCallRecord.execute();
        } else {
            populateFromMemory();
            sendCount(0);
            mRefreshLayout.finishRefreshing();
        }
    }

    /**
     * Turns each fetched custom object into a Record off the main thread. calls holds only this
     * batch, for saving; the shown list is refilled from storage on the main thread.
     */
    private class DecryptCallRecord extends AsyncTask<String, Void, String> {
        ArrayList<Record> calls = new ArrayList<>();

        ArrayList<QBCustomObject> qbCustomObjects;

        public DecryptCallRecord(ArrayList<QBCustomObject> qbCustomObjects) {
            this.qbCustomObjects = qbCustomObjects;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the main thread after the conversion. Saving comes before populateFromMemory so
         * the reloaded list includes this batch. The remote count is the number fetched: with 5
         * objects fetched, onCallRecordRetrieved(5) is sent even if storage holds a different
         * number.
         */
        @Override
        protected void onPostExecute(String result) {
            if (callRecordAdapter != null)
                callRecordAdapter.notifyDataSetChanged();

            RealmStorage.saveRecords(calls);

            populateFromMemory();

            if(qbCustomObjects == null)
                sendCount(0);
            else
                sendCount(qbCustomObjects.size());

            mRefreshLayout.finishRefreshing();
        }

        @Override
        protected String doInBackground(String... strings) {

            // populateList starts the task only with a non-empty list, so this check passes
            // whenever the task runs.
            if (qbCustomObjects != null && qbCustomObjects.size() != 0) {

                for (QBCustomObject customObject : qbCustomObjects) {
                    Record record = new Record(customObject);

                    calls.add(record);
                }

            }
            return "Executed";
        }

    }

    /**
     * Reports the number of records fetched from the server.
     */
    private void sendCount(int count) {
        if(listener != null){
            listener.onCallRecordRetrieved(count);
        }
    }

    /**
     * Reports the number of records held in storage.
     */
    private void sendCountLocal(int count) {
        if(listener != null){
            listener.onCallRecordRetrievedLocal(count);
        }
    }

    /**
     * Replaces the shown list with every record from RealmStorage. The local list shadows the
     * field, so this.callRecords is the shown list. The local count is sent, gone is passed true
     * when there are records and false when there are none, and the ads are set up again on each
     * call.
     */
    private void populateFromMemory(){
        callRecords.clear();
        ArrayList<Record> callRecords = RealmStorage.getAllSingleRecords();
        this.callRecords.addAll(callRecords);
        sendCountLocal(callRecords.size());

        if (callRecordAdapter != null)
            callRecordAdapter.notifyDataSetChanged();

        if (this.callRecords.size() > 0) {
            gone(view.findViewById(R.id.view_empty), true);
        } else {
            gone(view.findViewById(R.id.view_empty), false);
        }

        addNativeExpressAds();
        setUpAndLoadNativeExpressAds();
    }

    // Simulates a pull-down drag on the refresh layout so that it starts refreshing
    public void mimicTouch(){
        // Ticks about every 100 ms for 1 s. Each tick sends an ACTION_MOVE at x = 50, and the
        // finish sends an ACTION_CANCEL to end the gesture.
        new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {
                try {

                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;

                    float x = 50.0f;

                    // y is nudged by 0.0001, converted from dp to pixels and stored back, so
                    // growth compounds by screen density. With density 2, y goes 10 → 20.0002 →
                    // 40.0006, making a quickly lengthening drag.
                    y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y += 0.0001f, getResources().getDisplayMetrics());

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
                    // Any exception drops only this tick's event; the timer keeps running.
                    Log.d(TAG, "Happened once on galaxy duos");
                }
            }

            public void onFinish() {
                try {
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis() + 100;

                float x = 50.0f;


                    // y gets one more dp-to-pixel conversion before the cancel event.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement the listener; otherwise a ClassCastException naming
            // the host is thrown.
            listener = (CallRecordFragmentListener) context;
        } catch (ClassCastException classCastException) {
            Log.d(TAG, classCastException.getMessage());
            throw new ClassCastException(context.toString() + " must implement CallRecordFragmentListener");
        }
    }

}
