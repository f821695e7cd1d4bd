/*
 * Lists service accounts fetched from the QuickBlox custom object class User, keeping records
 * whose isActivated and isService fields are true. The parent class calls onGetDataReady to start
 * the asynchronous request. Results become PersonalData entries in a list shared with the adapter.
 * The inherited refresh layout is stopped on both success and error. Tapping a row opens
 * SubscribedActivity for that entry.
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

public class AllServicesFragment extends ParentFragment {
    private static final String TAG = AllServicesFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to every adapter and returned by dataRetrieved, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<PersonalData> services = new ArrayList<>();


    private ServiceAdapter mAdapter;

    public static AllServicesFragment newInstance() {
        return new AllServicesFragment();
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    void initView(View view){
        recyclerView = view.findViewById(R.id.listView);
    }

    @Override
    ArrayList<PersonalData> dataRetrieved() {
        return services;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on each resume rereads the blocked numbers, so badges pick up block-list
        // changes made while the fragment was paused.
        mAdapter = new ServiceAdapter(getActivity(), services);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setListener(new ServiceAdapter.Listener() {
            @Override
            public void onItemClicked(PersonalData service) {
                SubscribedActivity.start(getActivity(), service);
            }
        });
    }

    @Override
    void onGetDataReady() {
        getData();
    }

    private void getData() {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.eq("isActivated", true);
        requestBuilder.eq("isService", true);
        // Descending, so the highest Priority comes first.
        requestBuilder.sortDesc("Priority");

        QBCustomObjects.getObjects("User", requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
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
        // Cleared before the result is checked, so a null or empty response empties the shown
        // list.
        services.clear();
        if (qbCustomObjects == null || qbCustomObjects.size() == 0) {
        } else {
            for (QBCustomObject qbCustomObject : qbCustomObjects) {
                PersonalData service = new PersonalData(qbCustomObject);
                services.add(service);
            }
        }

        // The adapter is null until the first onResume. It is told of every change, an emptied
        // list too.
        if(mAdapter != null) mAdapter.notifyDataSetChanged();

        mRefreshLayout.finishRefreshing();
    }
}
