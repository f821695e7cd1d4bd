/*
 * Shows the accounts linked to the user. It reads the LinkAccount custom object whose id is
 * Constants.linkAccountId, then fetches the "User" objects whose Number is one of that account's
 * numbers, highest Priority first, and shows them as PersonalData through LinkAccountAdapter. With
 * no linkAccountId set, the spinner stops after 2 s with a message instead. Taps and the number
 * count go to the host activity through ManageAccountFragmentListener, which the host must
 * implement.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.LinkAccount;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.ui.adapter.LinkAccountAdapter;
import com.caldevex.kloseapp.ui.adapter.ServiceAdapter;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

public class ManageAccountsFragment extends ParentFragment {

    public static final String TAG = ManageAccountsFragment.class.getSimpleName();

    /**
     * Static, so every instance shares it and it outlives the fragment; a new instance shows the
     * previous results until populateList refills it.
     */
    private static ArrayList<PersonalData> linkAccounts = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinkAccountAdapter mAdapter;

    private ManageAccountFragmentListener listener;

    public interface ManageAccountFragmentListener {

        void onLinkedAccountClicked(PersonalData data  );

        void onLinkedAccountsRetrievedClicked(int count);
    }

    public static ManageAccountsFragment newInstance() {

        return new ManageAccountsFragment();
    }

    int getLayoutId() {
        return R.layout.fragment_main;
    }

    void initView(View view) {

        findViews(view);
    }

    ArrayList<PersonalData> dataRetrieved() {
        return linkAccounts;
    }

    private void findViews(View itemView) {
        recyclerView = itemView.findViewById(R.id.listView);
    }

    @Override
    public void onResume() {
        super.onResume();

        mAdapter = new LinkAccountAdapter(getActivity(), linkAccounts);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setListener(new ServiceAdapter.Listener() {
            @Override
            public void onItemClicked(PersonalData data) {
                // Forwards the tap to the host; listener is set in onAttach, so this assumes the
                // fragment is attached.
                listener.onLinkedAccountClicked(data);
            }
        });

    }

    /**
     * Public entry so the host can start the load.
     */
    public void startOnGetDataReady(){
        onGetDataReady();
    }

    void onGetDataReady() {
        // An empty linkAccountId means there is nothing to query; the refresh just ends after a
        // delay.
        if (Constants.isEmpty(Constants.linkAccountId)) {
            countDownToStopRefresh();
        } else {
            updateLocalLinkedAccounts();
        }
    }

    public void updateLocalLinkedAccounts() {

        QBCustomObject qbCustomObject = new QBCustomObject();
        // Only the id and class name are set; the request fills in the rest of the object.
        qbCustomObject.setCustomObjectId(Constants.linkAccountId);
        qbCustomObject.setClassName(Constants.Custom_LinkedAccount.name);

        QBCustomObjects.getObject(qbCustomObject).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject qbCustomObject, Bundle bundle) {
                LinkAccount account = new LinkAccount(qbCustomObject);

                getData(account);
                // The count sent is the number of phone numbers in the linked account, not the
                // number of users found, and it is sent before the user query returns. An account
                // with 3 numbers reports 3 even if only 2 users match.
                listener.onLinkedAccountsRetrievedClicked(account.getNumbers().size());
            }

            @Override
            public void onError(QBResponseException e) {
                Log.d(TAG, e.getMessage());
                mRefreshLayout.finishRefreshing();

            }
        });
    }


    private void getData(LinkAccount linkAccount) {
        // A null account stops the spinner and sends no query.
        if (linkAccount == null) {
            mRefreshLayout.finishRefreshing();
            return;
        }
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // Matches users whose Number is any of the account's numbers, taken as one string from
        // getNumbersAsString.
        requestBuilder.addRule("Number", "[in]", linkAccount.getNumbersAsString());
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

    private void populateList(ArrayList<QBCustomObject> qbCustomObjects) {

        // Cleared first, so a null or empty result leaves an empty list; mAdapter, set only in
        // onResume, must exist by then.
        linkAccounts.clear();

        if (qbCustomObjects != null && qbCustomObjects.size() != 0) {


            for (QBCustomObject customObject : qbCustomObjects) {

                PersonalData account = new PersonalData(customObject);

                linkAccounts.add(account);

            }


        }

        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefreshing();
    }

    private void countDownToStopRefresh(){
        // onTick does nothing; the only effect is onFinish after 2000 ms, so the spinner shows
        // briefly before the message.
        new CountDownTimer(2000, 1000){
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                mRefreshLayout.finishRefreshing();
                tell("You have no linked accounts.");
            }
        }.start();
    }
    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise a ClassCastException naming
            // the host is thrown.
            listener = (ManageAccountFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ManageAccountFragmentListener");
        }
    }
}
