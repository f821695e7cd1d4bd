/*
 * Lists the stored call records for one phone number, loaded from RealmStorage with a false flag
 * and that number. Clicking a row opens the record's details screen. The host activity must
 * implement CallHistoryFragmentListener, which is told once records load, and native ads are added
 * to the list after each load. The number is kept in a static field, so the latest newInstance
 * call sets it for all instances.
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

import java.util.ArrayList;

public class MadeCallHistoryFragment extends AdFragment
{
    public static final String TAG = MadeCallHistoryFragment.class.getSimpleName();
    private CallHistoryFragmentListener listener;
    /**
     * Set only by newInstance; an instance made through the empty constructor alone uses "" or the
     * last number given.
     */
    private static String number = "";

    public MadeCallHistoryFragment() {}

    public static MadeCallHistoryFragment newInstance(String sNumber) {

        number = sNumber;
        return new MadeCallHistoryFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_history_child;
    }

    /**
     * The adapter is bound to the inherited callRecords list, which populateFromMemory later fills
     * in place.
     */
    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.listView);
        callRecordAdapter = new CallRecordAdapter(getActivity(), callRecords);

        recyclerView.setAdapter(callRecordAdapter);

        callRecordAdapter.setCallRecordAdapterListener(
                new CallRecordAdapter.CallRecordAdapterListener() {
                    @Override
                    public void onCallRecordClicked(Record callRecord) {
                        CallRecordDetailsActivity.start(getActivity(), callRecord);
                    }
                });

        getCallRecords();
    }

    public void getCallRecords(){
        populateFromMemory();
    }

    /**
     * Clears and refills the same list object the adapter holds, so notifyDataSetChanged shows the
     * new rows. A null result leaves the list empty and skips the listener, but ads are still
     * added.
     */
    private void populateFromMemory(){
        callRecords.clear();

        ArrayList<Record> callRecords = RealmStorage.getAllRecords(false, number);

        if (callRecords != null){
            for(int i = 0; i < callRecords.size(); i++){
                this.callRecords.add(callRecords.get(i));
            }

            if(callRecordAdapter != null)
                callRecordAdapter.notifyDataSetChanged();

            listener.onCallHistoryRetrieved();
        }

        addNativeExpressAds();
        setUpAndLoadNativeExpressAds();
    }

    public interface CallHistoryFragmentListener{
        void onCallHistoryRetrieved();
    }

    /**
     * A host that does not implement the listener fails at attach time with a clearer message. The
     * listener is thus set before initView triggers the first load.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = ((CallHistoryFragmentListener)activity);
        }catch(ClassCastException classCastException){
            throw new ClassCastException(activity.toString() + " must implement CallHistoryFragmentListener");
        }
    }
}
