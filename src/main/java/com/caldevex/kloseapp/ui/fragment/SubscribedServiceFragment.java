/*
 * Lists the services tied to the user's subscription in a RecyclerView. A pull-to-refresh calls
 * onGetDataReady. With no stored subscription id, it waits two seconds, stops the spinner and
 * shows a toast. Otherwise it fetches the subscription object from the backend, saves it locally,
 * queries "User" objects whose Number is one of the subscription's numbers, sorted by Priority
 * descending, and replaces the list contents. Every path ends in finishRefreshing. The list is
 * static, so it outlives fragment instances, and onResume wraps it in a new adapter.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.Subscription;
import com.caldevex.kloseapp.ui.activity.SubscribedActivity;
import com.caldevex.kloseapp.ui.adapter.ServiceAdapter;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

public class SubscribedServiceFragment extends ParentFragment {

    private static final String TAG = SubscribedServiceFragment.class.getSimpleName();
    /**
     * Shared by every instance; dataRetrieved returns it, so ParentFragment starts a refresh
     * automatically only while it is empty.
     */
    private static ArrayList<PersonalData> services = new ArrayList<>();
    private ServiceAdapter mAdapter;
    private RecyclerView recyclerView;

    public static SubscribedServiceFragment newInstance() {
        return new SubscribedServiceFragment();
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    void initView(View view) {
        findViews(view);
    }

    @Override
    ArrayList<PersonalData> dataRetrieved() {
        return services;
    }

    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.listView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume creates a new adapter and listener, and both wrap the same static list.
        mAdapter = new ServiceAdapter(getActivity(), services);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setListener(new ServiceAdapter.Listener() {
            @Override
            public void onItemClicked(PersonalData personalData) {
                SubscribedActivity.start(getActivity(), personalData);
            }
        });
    }

    @Override
    void onGetDataReady() {
        // With no subscription id there is nothing to fetch, so the refresh only waits and then
        // ends.
        if (Constants.isEmpty(Constants.subscriptionId))
            countDownToStopRefresh();
        else
            updateLocalSubscription();
    }

    public void updateLocalSubscription() {
        QBCustomObject customObject = new QBCustomObject();
        customObject.setCustomObjectId(Constants.subscriptionId);
        customObject.setClassName(Constants.Custom_Subscription.name);

        // performAsync reports later through onSuccess or onError; the error path stops the
        // spinner here, and the success path stops it in getData or populateList.
        QBCustomObjects.getObject(customObject).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject qbCustomObject, Bundle bundle) {
                Subscription subscription = new Subscription(qbCustomObject);
                // The subscription is stored locally before its numbers are used in the second
                // query.
                RealmStorage.saveSubscription(subscription);
                getData(subscription);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.d(TAG, e.getMessage());
                mRefreshLayout.finishRefreshing();
            }
        });
    }

    private void getData(Subscription subscription) {
        if (subscription == null)
            mRefreshLayout.finishRefreshing();
        else {
            QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
            // The "[in]" rule matches User objects whose Number equals any value in the string
            // that getNumbersAsString builds.
            requestBuilder.addRule("Number",  "[in]", subscription.getNumbersAsString());
            // Highest Priority comes first, and the adapter shows the items in this order.
            requestBuilder.sortDesc("Priority");

            QBCustomObjects.getObjects("User", requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
                @Override
                public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                    populateList(qbCustomObjects);
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e("Errors", e.toString());
                    mRefreshLayout.finishRefreshing();
                }
            });
        }
    }

    private void populateList(ArrayList<QBCustomObject> qbCustomObjects) {
        // Clearing first means a successful reply with a null or empty result empties the list
        // instead of keeping old entries.
        services.clear();
        if (qbCustomObjects != null && qbCustomObjects.size() != 0) {
            for (QBCustomObject customObject : qbCustomObjects) {
                PersonalData service = new PersonalData(customObject);
                services.add(service);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The adapter is notified before the spinner stops, so the new rows are in place when the
        // refresh ends.
        mRefreshLayout.finishRefreshing();
    }

    private void countDownToStopRefresh() {
        // A 2000 ms timer with 1000 ms ticks that do nothing, used purely as a two-second delay
        // before stopping the spinner and telling the user.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mRefreshLayout.finishRefreshing();
                tell("You have no subscriptions");
            }
        }.start();
    }
}
