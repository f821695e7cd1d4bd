/*
 * Fills a user's detail view in two passes. onCreateView first draws it from the PersonalData
 * given to newInstance and from the locally stored subscription. refresh then asks the QuickBlox
 * custom-object store for the User record with the same number and redraws only the share-state
 * line from that reply. The hosting activity must implement UserDetailsFragmentListener, because
 * refresh wraps the request between onShowPleaseWait and onHidePleaseWait. The PersonalData is
 * held in a static field, so newInstance must run before onCreateView, and every instance reads
 * whatever the latest call stored.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.welteto.homer.funswitch.FunSwitch;

import java.util.ArrayList;

/**
 * A user's details, as CallDetailsFragment shows them for a call's other party: the number, whom
 * they share their location with, and the switch that shares this user's location with them.
 */
public class UserDetailsFragment extends Fragment {

    public static final String TAG = UserDetailsFragment.class.getSimpleName();
    private static PersonalData personalData;

    public FunSwitch fsLocationSharingState;
    private View view;
    private UserDetailsFragmentListener listener;

    /**
     * Stores the data in the static field and then creates the fragment, so the fragment itself
     * carries no arguments.
     */
    public static UserDetailsFragment newInstance(PersonalData mPersonalData) {
        personalData = mPersonalData;
        return new UserDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_details, container, false);
        fsLocationSharingState = view.findViewById(R.id.fs_location_sharing_state);
        ((TextView) view.findViewById(R.id.tv_number)).setText("+" + personalData.getNumber());
        ((TextView) view.findViewById(R.id.tv_location_sharing_state)).setText(
                getResources().getStringArray(R.array.share_location)[Constants.shareLocation] + " will be shared");
        // Shows the share state from the passed-in data at once; if refresh gets a reply, it
        // overwrites this line with the server's value.
        showShareState(personalData);
        // The stored subscription is keyed by userId turned into text, and it lists the numbers
        // this user shares with; getNumbers may give null.
        ArrayList<String> subscribed = RealmStorage.getSubscription(Constants.userId + "").getNumbers();
        // The switch is on only when the other party's number is in that list, so a null list or a
        // missing number leaves it off.
        fsLocationSharingState.setState(subscribed != null && subscribed.contains(personalData.getNumber()), true);
        // The whole per-person sharing row appears only under ONLY_SELECTED_PEOPLE_AND_SERVICES
        // and is hidden under any other share state.
        view.findViewById(R.id.layout_location_sharing_state).setVisibility(
                Constants.shareState == ShareState.ONLY_SELECTED_PEOPLE_AND_SERVICES ? View.VISIBLE : View.GONE);
        // Runs last, after view is assigned, because the success callback may call showShareState,
        // which reads view; listener is already set, since onAttach comes before onCreateView.
        refresh();
        return view;
    }

    /**
     * Reads the view field, so it works only after onCreateView has assigned it.
     */
    private void showShareState(PersonalData data) {
        ((TextView) view.findViewById(R.id.tv_share_state)).setText(getString(R.string.shares_with, data.getShareState()));
    }

    /** Reads the user's latest details from the server. */
    private void refresh() {
        listener.onShowPleaseWait();
        QBRequestGetBuilder request = new QBRequestGetBuilder();
        // Selects User objects whose Number field equals this person's number; only the first
        // match is used.
        request.eq("Number", personalData.getNumber());
        QBCustomObjects.getObjects("User", request).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> users, Bundle bundle) {
                // An empty result keeps the first share state. isAdded is checked because the
                // reply comes back asynchronously, and getString fails once the fragment has left
                // its activity.
                if (!users.isEmpty() && isAdded()) showShareState(new PersonalData(users.get(0)));
                // The wait indicator is hidden whether or not the view changed, so each show gets
                // one hide.
                listener.onHidePleaseWait();
            }

            @Override
            public void onError(QBResponseException e) {
                // The error is dropped: the indicator is still hidden, and the share state from
                // the passed-in data stays on screen.
                listener.onHidePleaseWait();
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The cast makes an activity without the interface fail at attach time with a clear
            // message, rather than later inside refresh.
            listener = (UserDetailsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UserDetailsFragmentListener");
        }
    }

    public interface UserDetailsFragmentListener {
        void onShowPleaseWait();

        void onHidePleaseWait();
    }
}
