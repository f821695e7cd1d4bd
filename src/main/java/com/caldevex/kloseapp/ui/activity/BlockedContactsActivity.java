package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.adapter.BlockedAdapter;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;

import java.util.ArrayList;

/**
 * Blocked Contacts View, which exhibits the list of blocked numbers
 * configured by the user under his or her account.
 *
 * Users are able to Unblock a phone number by clicking its row
 * and confirming the unblock in the dialog that follows.
 */
public class BlockedContactsActivity extends BaseActivity {

    private static final String TAG = BlockedContactsActivity.class.getSimpleName();

    // Views
    private RecyclerView recyclerView;
    private BlockedAdapter adapter;

    // Number selected for unblocking
    private String blockedContact;

    /**
     * Launch the "blocked contacts" activity
     */
    public static void start(Context c) {
        // A null context is logged and ignored instead of throwing.
        if (c != null) {
            Intent nextIntent = new Intent(c, BlockedContactsActivity.class);
            c.startActivity(nextIntent);
        } else {
            Log.d(TAG, "Activity not starting because context cannot be null");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blocked_contacts;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitle("Blocked");
        findViews();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.my_recycler_view);
        initRecyclerView();
    }

    /**
     * Initialize the recycler view with a list of blocked contacts
     * fetched from the local storage that the user has defined under
     * the "blocked contacts" list.
     */
    private void initRecyclerView() {
        // The storage key is Constants.userId as a string. If the number list is null, no adapter
        // is set and the list stays empty.
        ArrayList<String> blockedContacts = RealmStorage.getBlocked("" + Constants.userId).getNumbers();

        if (blockedContacts != null) {
            adapter = new BlockedAdapter(this, blockedContacts);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new BlockedAdapter.BlockedAdapterListener() {
                @Override
                public void onBlockedContactClicked(String name, String phoneNumber) {
                    // The number is kept here because the dialog reports back only a request code,
                    // not which row was chosen.
                    blockedContact = phoneNumber;
                    String title = "Unblock " + name;
                    String message = "Remove \"" + phoneNumber +"\" from your \"Blocked\" list";
                    // Request code 4 ties this dialog to the check in onUserAgreeClicked, so the
                    // two values must stay equal.
                    startDecisionDialog(title, message, "CONTINUE", "CANCEL", 4);
                }
            });
        }
    }

    @Override
    public void onUserAgreeClicked(int requestCode) {
        super.onUserAgreeClicked(requestCode);
        if (requestCode == 4) {
            // Nothing is done if confirm arrives before any row was clicked.
            if (blockedContact != null) {
                // The progress dialog is shown before the update starts.
                showProgressDialog("Please wait ...");
                updateBlockedContact(blockedContact, false);
            }
        }
    }

    @Override
    public void onUserCancelClicked(int requestCode) {
        super.onUserCancelClicked(requestCode);
    }

    @Override
    public void onRefreshViewData() {
        // Rebuilds the list from storage, so a number that has been unblocked drops out on
        // refresh.
        initRecyclerView();
    }
}
