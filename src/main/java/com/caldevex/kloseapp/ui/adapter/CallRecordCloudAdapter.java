/*
 * Shows cloud call records using the same two-branch binding as the local call list but inflates
 * the cloud row layout. A record whose caller hash passes Constants.isCallMade is drawn from the
 * recipient's side with made-call icons, and any other record from the caller's side with
 * received-call icons. The blocked-number snapshot from RealmStorage and the position-keyed
 * selection map are held per adapter instance, and onBindMethod applies both on every bind.
 */
package com.caldevex.kloseapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.CallRecordViewHolder;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CallRecordCloudAdapter extends RecyclerView.Adapter<CallRecordViewHolder> implements View.OnClickListener {
    /**
     * Each element is cast to Record on bind, so the list may hold only Record objects.
     */
    private ArrayList<Object> callRecords;
    private Context context;
    /**
     * The click handler checks this field for null on each tap, and a tap with no listener does
     * nothing.
     */
    private CallRecordAdapter.CallRecordAdapterListener callRecordAdapterListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<String> blocked = new ArrayList<>();
    /**
     * Holds positions with the value true only; unselected positions are absent rather than false.
     */
    private SparseBooleanArray selectedItems;

    public CallRecordCloudAdapter(Context context, ArrayList<Object> callRecords) {
        this.callRecords = callRecords;
        this.context = context;
        // Read once here; changes to the blocked numbers after construction are not reflected
        // until a new adapter is built.
        blocked = RealmStorage.getBlocked(Constants.userId + "").getNumbers();
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public void onBindViewHolder(final CallRecordViewHolder holder, int position) {

        final Record callRecord = (Record) callRecords.get(position);

        onBindMethod(callRecord, holder, position);
    }

    /**
     * Checks the number against the snapshot by String equality, so the stored number and the
     * number on the Call must be formatted the same way to match.
     */
    private boolean showBlockedState(String mobileNumber, ImageView imgBlockState) {

        boolean isBlocked = false;

        if (blocked != null) {

            if (blocked.contains(mobileNumber)) {
                if (imgBlockState != null) {
                    imgBlockState.setVisibility(View.VISIBLE);
                }
                isBlocked = true;
            } else {
                if (imgBlockState != null) {
                    imgBlockState.setVisibility(View.GONE);
                }
            }
        }
        return isBlocked;
    }


    private void onBindMethod(final Record callRecord, CallRecordViewHolder holder, final int position) {

        // Both branches look up the Call through the record, passing the recipient or the caller
        // as the key.
        if (Constants.isCallMade(callRecord.getCallerHash())) {
            final Call call = callRecord.getCallerObj(callRecord.getRecipient());

            // When no Call is found, the row's views are not reset and still show the content they
            // had when recycled.
            if (call != null) {
                holder.tvName.setText(call.getName());
                holder.tvDate.setReferenceTime(callRecord.getTimeOfCall());

                // Requires a name with at least one character; the first character becomes the
                // text of the gray fallback circle.
                TextDrawable textDrawable = TextDrawable.builder()
                        .buildRound(call.getName().charAt(0) + "", Color.GRAY);

                // The try block makes any failure here show the fallback circle instead of
                // breaking the bind.
                try {
                    if (!Constants.isEmpty(call.getProfilePicture())) {
                        // Caching in memory and on disk lets recycled rows show the same URL again
                        // without refetching; the fallback drawable covers empty, loading and
                        // failed states.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(textDrawable)
                                .showImageOnLoading(textDrawable)
                                .showImageOnFail(textDrawable)
                                .displayer(new RoundedBitmapDisplayer(200))
                                .build();
                        imageLoader.displayImage(call.getProfilePicture(), holder.imgProfilePicture, options, null);
                    } else {
                        holder.imgProfilePicture.setImageDrawable(textDrawable);
                    }
                } catch (Exception e) {
                    holder.imgProfilePicture.setImageDrawable(textDrawable);
                }

                // An empty location marks the made call as not reached, with the half icon instead
                // of the full one.
                if (Constants.isEmpty(call.getLocationName())) {
                    holder.tvLocation.setText(R.string.not_reached);
                    holder.imgCallType.setImageResource(R.drawable.ic_call_made_half_wrapped);

                } else {
                    holder.tvLocation.setText(call.getLocationName());
                    holder.imgCallType.setImageResource(R.drawable.ic_call_made_full_wrapped);
                }

                // The verified badge keeps its layout space when hidden, so rows line up whether
                // or not it shows.
                if (call.isVerified()) {
                    holder.imgVerified.setVisibility(View.VISIBLE);
                } else {
                    holder.imgVerified.setVisibility(View.INVISIBLE);
                }

                showBlockedState(call.getNumber(), holder.imgBlocked);
            }
        } else {
            // The received branch takes the caller as the other party and copies the location name
            // without a fallback.
            final Call call = callRecord.getCallerObj(callRecord.getCaller());

            if (call != null) {
                holder.tvName.setText(call.getName());
                holder.tvLocation.setText(call.getLocationName());
                holder.tvDate.setReferenceTime(callRecord.getTimeOfCall());

                TextDrawable textDrawable = TextDrawable.builder()
                        .buildRound(call.getName().charAt(0) + "", Color.GRAY);

                try {
                    if (!Constants.isEmpty(call.getProfilePicture())) {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(textDrawable)
                                .showImageOnLoading(textDrawable)
                                .showImageOnFail(textDrawable)
                                .displayer(new RoundedBitmapDisplayer(200))
                                .build();
                        imageLoader.displayImage(call.getProfilePicture(), holder.imgProfilePicture, options, null);
                    } else {
                        holder.imgProfilePicture.setImageDrawable(textDrawable);
                    }
                } catch (Exception e) {
                    holder.imgProfilePicture.setImageDrawable(textDrawable);
                }

                if (call.isVerified()) {
                    holder.imgVerified.setVisibility(View.VISIBLE);
                } else {
                    holder.imgVerified.setVisibility(View.INVISIBLE);
                }

                showBlockedState(call.getNumber(), holder.imgBlocked);

                // An empty recipient selects the half received icon and any other value the full
                // one.
                if (Constants.isEmpty(callRecord.getRecipient())) {
                    holder.imgCallType.setImageResource(R.drawable.ic_call_received_half);
                } else {
                    holder.imgCallType.setImageResource(R.drawable.ic_call_received_full);
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callRecordAdapterListener != null) {
                    callRecordAdapterListener.onCallRecordClicked(callRecord);
                }
            }
        });

        // The activated state is looked up by position on every bind, so highlights follow
        // positions, not records.
        holder.itemView.setActivated(selectedItems.get(position, false));
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the cloud row layout, which must provide the same view ids that
        // CallRecordViewHolder looks up.
        View view = inflater.inflate(R.layout.listitem_callrecord_cloud, parent, false);
        view.setOnClickListener(this);
        return new CallRecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return callRecords.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inserts at the given index and animates just that row; the index must be between 0 and the
     * current size.
     */
    public void addData(Record newModelData, int position) {
        callRecords.add(position, newModelData);
        notifyItemInserted(position);
    }

    /**
     * Removes and animates one row; selection keys above the removed index are not shifted.
     */
    public void removeData(int position) {
        callRecords.remove(position);
        notifyItemRemoved(position);
    }

    public Object getItem(int position) {
        return callRecords.get(position);
    }

    /**
     * Adds the position if it is absent and deletes it if present, then rebinds that one row so
     * its activated state updates.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * notifyDataSetChanged rebinds all rows, which clears every highlight at once.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Copies keys in index order, which SparseBooleanArray keeps ascending, into a list sized to
     * the selection count.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

}
