/*
 * Lists the call records of the number it was created for in a RecyclerView and opens the detail
 * screen for a tapped record. The host activity must implement CallHistoryFragmentListener, which
 * onAttach checks, and it is told once the list is filled.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.content.Context;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.CallRecordDetailsActivity;
import com.caldevex.kloseapp.ui.adapter.CallRecordAdapter;
import com.caldevex.kloseapp.ui.fragment.AdFragment;
import com.caldevex.kloseapp.utils.RealmStorage;

/** The calls received from one number, newest first: the mirror of MadeCallHistoryFragment. */
public class ReceivedCallHistoryFragment extends AdFragment {

    public static final String TAG = ReceivedCallHistoryFragment.class.getSimpleName();
    /**
     * Static, so every instance reads the number passed to the most recent newInstance call rather
     * than one kept per fragment.
     */
    private static String number = "";
    private CallHistoryFragmentListener listener;

    public ReceivedCallHistoryFragment() {}

    public static ReceivedCallHistoryFragment newInstance(String sNumber) {
        number = sNumber;
        return new ReceivedCallHistoryFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_history_child;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.listView);
        callRecordAdapter = new CallRecordAdapter(getActivity(), callRecords);
        recyclerView.setAdapter(callRecordAdapter);
        callRecordAdapter.setCallRecordAdapterListener(new CallRecordAdapter.CallRecordAdapterListener() {
            @Override
            public void onCallRecordClicked(Record callRecord) {
                CallRecordDetailsActivity.start(getActivity(), callRecord);
            }
        });
        // Clearing first keeps a repeated initView from adding the records twice.
        callRecords.clear();
        callRecords.addAll(RealmStorage.getAllRecords(true, number));
        callRecordAdapter.notifyDataSetChanged();
        // Called after the adapter is notified, so the host sees a filled list.
        listener.onCallHistoryRetrieved();
    }

    public interface CallHistoryFragmentListener {
        void onCallHistoryRetrieved();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (CallHistoryFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host's name so the failure says which activity lacks the
            // interface.
            throw new ClassCastException(activity.toString() + " must implement CallHistoryFragmentListener");
        }
    }
}
