/*
 * Lists emergency services fetched from the QuickBlox "User" custom-object class, keeping only
 * activated service entries of the EMERGENCY type, highest Priority first. getData sends the
 * request when onGetDataReady is called, and populateList refills the services list in place and
 * ends the refresh. The adapter is rebuilt on every resume over that same list, and tapping an
 * entry opens SubscribedActivity for it.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.ui.activity.SubscribedActivity;
import com.caldevex.kloseapp.ui.adapter.ServiceAdapter;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

public class EmergencyServiceFragment extends ParentFragment {

    private static final String TAG = EmergencyServiceFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    /**
     * The one list the adapter shows and dataRetrieved returns; it is only cleared and refilled,
     * never replaced.
     */
    private ArrayList<PersonalData> services = new ArrayList<>();

    private ServiceAdapter mAdapter;


    public static EmergencyServiceFragment newInstance() {
        return new EmergencyServiceFragment();
    }

    int getLayoutId() {
        return R.layout.fragment_main;
    }

    void initView(View view) {

        recyclerView = view.findViewById(R.id.listView);

    }

    /**
     * Returns the live list itself, so callers see later refills.
     */
    ArrayList<PersonalData> dataRetrieved() {
        return services;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is made on every resume. populateList uses mAdapter without a null check,
        // so a result arriving before the first onResume would fail.
        mAdapter = new ServiceAdapter(getActivity(), services);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setListener(new ServiceAdapter.Listener() {
            @Override
            public void onItemClicked(PersonalData data) {
                SubscribedActivity.start(getActivity(), data);
            }
        });
    }

    void onGetDataReady() {
        getData();
    }

    private void getData() {

        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // All three conditions must hold for an entry to be returned.
        requestBuilder
                .eq("isActivated", true)
                .eq("isService", true)
                .eq("Type", PersonalData.ServiceType.EMERGENCY);

        requestBuilder.sortDesc("Priority");

        QBCustomObjects.getObjects("User", requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                populateList(qbCustomObjects);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("Errors", e.toString());
                // On error the old list stays on screen and only the spinner stops.
                mRefreshLayout.finishRefreshing();
            }
        });
    }

    private void populateList(ArrayList<QBCustomObject> qbCustomObjects) {

        // Cleared first, so a null or empty result leaves an empty list.
        services.clear();

        if (qbCustomObjects != null && qbCustomObjects.size() != 0) {

            for (QBCustomObject customObject : qbCustomObjects) {

                PersonalData service = new PersonalData(customObject);

                services.add(service);

            }

        }
        // The adapter is notified of every result, an emptied list too.
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefreshing();
    }
}
