/*
 * Lists every phone number in the device's contacts and returns the one the user taps as an
 * activity result. The list is loaded only when READ_CONTACTS is granted. If it is not,
 * BaseActivity asks for it, and onAllRequiredPermissionsGranted loads the list once the permission
 * arrives. The result extras are read by BaseActivity.onActivityResult, which passes them to the
 * caller's displayContactSelected.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.contacts.OnContactSelectedListener;

import java.util.ArrayList;

/** Picks one of the phone's contacts and hands back its name and number (EXTRA_NAME, EXTRA_NUMBER). */
public class PickContactActivity extends BaseActivity implements OnContactSelectedListener {

    public static final String EXTRA_PROMPT = "prompt";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_NUMBER = "number";

    /**
     * Each entry is {display name, number}, and the adapter reads index 0 and index 1. A contact
     * with several numbers gives several entries.
     */
    private final ArrayList<String[]> contacts = new ArrayList<>();
    private RecyclerView list;

    public static void start(Activity activity, int requestCode, String prompt) {
        activity.startActivityForResult(new Intent(activity, PickContactActivity.class).putExtra(EXTRA_PROMPT, prompt), requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_contact;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_PROMPT));
        list = findViewById(R.id.listView);
        // Reuses the blocked-contact row layout; its unblock control is hidden at bind time.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_blocked_contact, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String[] contact = contacts.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_display_name)).setText(contact[0]);
                ((TextView) holder.itemView.findViewById(R.id.tv_mobile_number)).setText(contact[1]);
                holder.itemView.findViewById(R.id.tv_unblock).setVisibility(View.GONE);
                // Tapping a row returns that row's name and number and closes the screen.
                holder.itemView.setOnClickListener(v -> onContactNumberSelected(contact[0], contact[1]));
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        });
        // The first load. Without the permission it returns early after asking.
        // BaseActivity.onCreate then calls checkIfHasAllRequiredPermissions again, and the pending
        // flag there stops a second request.
        onRefreshViewData();
    }

    @Override
    protected void onAllRequiredPermissionsGranted() {
        onRefreshViewData();
    }

    /** Lists every contact's numbers, by name. */
    @Override
    public void onRefreshViewData() {
        // Asks for any missing permission and leaves the list as it is. The load runs again from
        // onAllRequiredPermissionsGranted.
        if (!checkIfHasAllRequiredPermissions()) return;
        // Cleared before reloading, so a second refresh does not duplicate entries.
        contacts.clear();
        // The rows are sorted by display name. try-with-resources closes the cursor even if
        // reading fails.
        try (Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            // A null cursor leaves an empty list rather than throwing.
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        list.getAdapter().notifyDataSetChanged();
    }

    /** A contact picked by id: its first number. */
    @Override
    public void onContactNameSelected(long id) {
        // Filters by contact id and takes only the first row. If no row matches, nothing is
        // returned and the screen stays open.
        try (Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(id)}, null)) {
            if (cursor != null && cursor.moveToFirst()) onContactNumberSelected(cursor.getString(0), cursor.getString(1));
        }
    }

    @Override
    public void onContactNumberSelected(String name, String number) {
        // EXTRA_NUMBER must be present, because BaseActivity.onActivityResult only forwards
        // results that carry it.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, name).putExtra(EXTRA_NUMBER, number));
        finish();
    }
}
