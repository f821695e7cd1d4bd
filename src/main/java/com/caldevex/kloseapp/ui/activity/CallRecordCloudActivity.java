/*
 * Shows a cloud-stored call history list hosted in a fragment, with tap-to-open details and
 * long-press multi-select deletion through a contextual action mode. Touch events from the
 * fragment's RecyclerView go to a gesture detector: a long press starts selection mode, and a
 * confirmed single tap either toggles a row or opens its details. Deleting selected rows and
 * clearing all rows both go through a decision dialog; when the user agrees, record ids are
 * collected and deleted asynchronously as QuickBlox custom objects. Selection mode is marked by a
 * non-null action mode, and the chosen positions are saved before the dialog so they can be used
 * after the server replies.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.CallRecordCloudFragment;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.customobjects.QBCustomObjects;

import java.util.ArrayList;
import java.util.List;

public class CallRecordCloudActivity extends BaseActivity implements CallRecordCloudFragment.CallRecordCloudFragmentListener,
    RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    public static final String TAG = CallRecordCloudActivity.class.getSimpleName();

    /**
     * Non-null only while selection mode is active: set on long press and cleared in
     * onDestroyActionMode.
     */
    ActionMode actionMode;
    /**
     * Copy of the adapter's selected positions, taken when Delete is chosen and read again after
     * the user agrees and after the server confirms.
     */
    List<Integer> selectedItemPositions;

    private CallRecordCloudFragment callRecordCloudFragment = null;
    /**
     * Created only in onSetRecyclerViewOnClick, right after this listener is registered, because
     * onInterceptTouchEvent uses it without a null check.
     */
    GestureDetectorCompat gestureDetector;

    public static void start(Context context) {
        Intent intent = new Intent(context, CallRecordCloudActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_record_cloud;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // On a fresh launch the fragment is added here; after recreation the fragment manager
        // already holds it, so it is looked up by tag instead of being added twice.
        if (savedInstanceState == null) {
            callRecordCloudFragment = CallRecordCloudFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,
                    callRecordCloudFragment, CallRecordCloudFragment.TAG).commit();
        } else {
            callRecordCloudFragment = (CallRecordCloudFragment) getSupportFragmentManager()
                    .findFragmentByTag(CallRecordCloudFragment.TAG);
        }
        findViews();
    }


    @Override
    public void onRefreshViewData() {

    }

    private void findViews() {
        setTitle("Call History");
    }

    @Override
    public void onCallRecordRetrieved(int countRecords) {
    }

    @Override
    public void onSetRecyclerViewOnClick(RecyclerView rv) {
        // The fragment calls this once its RecyclerView exists, so that touches reach this
        // activity.
        callRecordCloudFragment.getRecyclerView().addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(this, new RecyclerViewDemoOnGestureListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cloud_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_settings:
                ShareMyLocationActivity.start(this, false);
                break;
            case R.id.action_clear_all:
                // Type code 6 is handled in onUserAgreeClicked as deleting every record in the
                // adapter.
                startDecisionDialog("Clear all", "Clear all call records", "CONTINUE",  "CANCEL", 6);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the row at this adapter position and sets the selected count as the action mode
     * title, so selecting rows 0 and 3 shows "2". actionMode must already be set.
     */
    private void myToggleSelection(int idx) {
        callRecordCloudFragment.getCallRecordAdapter().toggleSelection(idx);
        String title = Integer.toString(callRecordCloudFragment.getCallRecordAdapter().getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Every event is given to the detector, but returning false lets the RecyclerView keep
        // scrolling normally; taps are handled only through the detector's callbacks.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }

    @Override
    public void onClick(View view) {
        // view is null when the tap hits no list item
        if (view != null && view.getId() == R.id.container_list_item) {
            // While selection mode is on, a tap toggles the row; otherwise it opens that record's
            // details.
            int idx = callRecordCloudFragment.getRecyclerView().getChildAdapterPosition(view);
            if (actionMode != null) {
                myToggleSelection(idx);
            } else {
                // Any failure while fetching or casting the item is ignored, and the tap does
                // nothing.
                try {
                    Record callRecord = ((Record) callRecordCloudFragment.getCallRecordAdapter().getItem(idx));
                    CallRecordDetailsActivity.start(this, callRecord);
                } catch (Exception e) {
                }
            }
        }
    }

    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A long press on empty space, or one made while selection mode is already on, is ignored.
         */
        public void onLongPress(MotionEvent e) {
            View view = callRecordCloudFragment.getRecyclerView().findChildViewUnder(e.getX(), e.getY());
            if (actionMode == null && view != null) {
                // The action mode has to exist before myToggleSelection, which writes its title.
                actionMode = startActionMode(CallRecordCloudActivity.this);
                int idx = callRecordCloudFragment.getRecyclerView().getChildAdapterPosition(view);
                myToggleSelection(idx);
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null when no row is under the tap; onClick checks for
            // that.
            View view = callRecordCloudFragment.getRecyclerView().findChildViewUnder(e.getX(), e.getY());
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode actionMode, android.view.MenuItem menuitem) {
        boolean return_value;
        switch (menuitem.getItemId()) {
            case R.id.action_delete:
                // Positions are saved now because the dialog's answer arrives later, in
                // onUserAgreeClicked.
                selectedItemPositions = callRecordCloudFragment.getCallRecordAdapter().getSelectedItems();
                //call record delete dialog
                startDecisionDialog("Delete", "Delete " +selectedItemPositions.size()+" selected calls", "DELETE",  "CANCEL", 5);

                return_value = true;
                break;
            default:
                return_value = false;
                break;
        }
        return return_value;
    }

    @Override
    public void onUserAgreeClicked(int typeAction) {
        super.onUserAgreeClicked(typeAction);
        // Code 5 comes from the Delete action in selection mode, and code 6 comes from the Clear
        // all menu item.
        if(typeAction == 5) {

            StringifyArrayList<String> deleteIds = new StringifyArrayList<>();

            for (int i = 0; i < selectedItemPositions.size(); i++) {
                // Each saved position is mapped to its record id, so positions [1, 4] give the ids
                // of rows 1 and 4.
                deleteIds.add(((Record) callRecordCloudFragment.getCallRecordAdapter().getItem(selectedItemPositions.get(i))).getId());

            }
            deleteSelectedCallRecords(deleteIds);
        } else if(typeAction == 6) {
            StringifyArrayList<String> deleteIds = new StringifyArrayList<>();
            // Ids are collected from every item in the adapter; with no items, an empty list is
            // still sent.
            for (int i = 0; i < callRecordCloudFragment.getCallRecordAdapter().getItemCount(); i++) {
                deleteIds.add(((Record) callRecordCloudFragment.getCallRecordAdapter().getItem(i)).getId());
            }
            deleteSelectedCallRecords(deleteIds);
        }

    }

    @Override
    public void onUserCancelClicked(int typeAction) {
        super.onUserCancelClicked(typeAction);
    }

    /**
     * Shows a progress dialog and then deletes the given ids from the call record custom object
     * class; the result arrives in the callback below.
     */
    private void deleteSelectedCallRecords(StringifyArrayList<String> deleteIds) {

        showProgressDialog("Please wait ...");

        // Delete object by IDs:
        QBCustomObjects.deleteObjects(Constants.Custom_CallRecord.name, deleteIds).performAsync(new QBEntityCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> strings, Bundle args) {
                Log.i(TAG, ">>> deleted: " + strings.toString());

                //close action bar if open
                if(actionMode != null) {

                    //reverse order removal, to avoid inconsistent data list
                    for(int i=selectedItemPositions.size()-1;i>=0;i--) {
                        int currPos = selectedItemPositions.get(i);
                        // For saved positions [1, 4], row 4 is removed first and then row 1, so
                        // removing one row never shifts the position of a row still waiting to be
                        // removed.
                        callRecordCloudFragment.getCallRecordAdapter().removeData(currPos);
                    }
                    // Finishing the action mode runs onDestroyActionMode, which clears the
                    // selection and resets actionMode.
                    actionMode.finish();
                }

                dismissProgressDialog();
                // The activity closes after any successful delete, including clear-all, where no
                // rows are removed from the adapter.
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                // error
                dismissProgressDialog();
                // On failure the adapter and the action mode are left as they were, so the
                // selection stays.
                tell("Sorry delete failed");
            }
        });
    }

    @Override
    public boolean onCreateActionMode(android.view.ActionMode actionMode, android.view.Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.cloud_main_menu_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode actionMode, android.view.Menu menu) {
        // Hides the support action bar whenever the contextual bar is prepared; returning false
        // reports that the menu was not changed.
        getSupportActionBar().hide();//to hide support action bar
        return false;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode actionMode) {
        // Brings the bar back and resets actionMode, so taps open details again, then clears the
        // adapter's selection.
        getSupportActionBar().show();
        this.actionMode = null;
        callRecordCloudFragment.getCallRecordAdapter().clearSelections();
    }
}
