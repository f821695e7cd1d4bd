/*
 * Binds call records into list rows, and each record takes one of two branches. When
 * Constants.isCallMade accepts the record's caller hash, the row describes the recipient;
 * otherwise it describes the caller. Both branches fill the name, the call time, an avatar (a
 * remote image or a gray circle with the first letter of the name), the verified badge, the
 * blocked badge and a call-type icon. Blocked numbers are read once from RealmStorage for
 * Constants.userId in the constructor. Selected positions live in a SparseBooleanArray and are
 * applied to each row as its activated state when it is bound.
 */
package com.caldevex.kloseapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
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

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordViewHolder> implements View.OnClickListener {
    /**
     * The list is typed as Object, but onBindViewHolder casts every element to Record, so any
     * other element type throws ClassCastException on bind.
     */
    ArrayList<Object> callRecords;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    public static final int ITEMS_PER_AD = 8;
    private Context context;
    private CallRecordAdapterListener callRecordAdapterListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<String> blocked = new ArrayList<>();
    /**
     * Keys are adapter positions and values are always true; addData and removeData do not shift
     * these keys.
     */
    private SparseBooleanArray selectedItems;

    public CallRecordAdapter(Context context, ArrayList<Object> callRecords) {
        this.callRecords = callRecords;
        this.context = context;
        // This is a snapshot taken at construction, so numbers blocked or unblocked later are not
        // seen by this adapter.
        blocked = RealmStorage.getBlocked(Constants.userId + "").getNumbers();
        selectedItems = new SparseBooleanArray();
    }

    public void setCallRecordAdapterListener(CallRecordAdapterListener callRecordAdapterListener) {
        this.callRecordAdapterListener = callRecordAdapterListener;
    }

    @Override
    public void onBindViewHolder(final CallRecordViewHolder holder, int position) {

        final Record callRecord = (Record) callRecords.get(position);

        onBindMethod(callRecord, holder, position);
    }

    /**
     * Returns true and shows the badge when the number is in the blocked snapshot, and hides it
     * with GONE otherwise; a null snapshot returns false and leaves the badge as the recycled row
     * had it.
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

        // In this branch the other party is the recipient, and the icon tells whether a location
        // was reached.
        if (Constants.isCallMade(callRecord.getCallerHash())) {
            final Call call = callRecord.getCallerObj(callRecord.getRecipient());

            // A null Call skips all field updates, so the recycled row keeps its earlier text and
            // images; only the click listener and the activated state below are refreshed.
            if (call != null) {
                holder.tvName.setText(call.getName());
                holder.tvDate.setReferenceTime(callRecord.getTimeOfCall());

                // The name must be non-empty, since charAt(0) throws otherwise; a name such as
                // "Ann" gives a gray round drawable showing "A".
                TextDrawable textDrawable = TextDrawable.builder()
                        .buildRound(call.getName().charAt(0) + "", Color.GRAY);

                // Any exception while building options or starting the load falls back to the
                // initial-letter drawable.
                try {
                    if (!Constants.isEmpty(call.getProfilePicture())) {
                        // The same initial drawable stands in for an empty URI, during loading and
                        // on failure, so the avatar never stays blank; 200 is the corner radius in
                        // pixels for the rounded bitmap.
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

                // With no location name, the row shows the not_reached text and the half icon;
                // otherwise it shows the location and the full icon.
                if (Constants.isEmpty(call.getLocationName())) {
                    holder.tvLocation.setText(R.string.not_reached);
                    holder.imgCallType.setImageResource(R.drawable.ic_call_made_half_wrapped);

                } else {
                    holder.tvLocation.setText(call.getLocationName());
                    holder.imgCallType.setImageResource(R.drawable.ic_call_made_full_wrapped);
                }

                // INVISIBLE keeps the badge's space in the layout, unlike the blocked badge, which
                // uses GONE.
                if (call.isVerified()) {
                    holder.imgVerified.setVisibility(View.VISIBLE);
                } else {
                    holder.imgVerified.setVisibility(View.INVISIBLE);
                }

                showBlockedState(call.getNumber(), holder.imgBlocked);
            }
        } else {
            // In this branch the other party is the caller, and the location is set as it is, with
            // no not_reached fallback.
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

                // Here the icon depends on whether the record has a recipient, not on the location
                // name.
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

        // This runs on every bind, so a recycled row never keeps another position's highlight;
        // after toggleSelection(3), row 3 binds as activated.
        holder.itemView.setActivated(selectedItems.get(position, false));
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout parameters but not attached, because
        // RecyclerView attaches it itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listitem_callrecord, parent, false);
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
     * Only the inserted position is announced, so rows at or after it move down while the
     * selection keys stay on their old numbers.
     */
    public void addData(Record newModelData, int position) {
        callRecords.add(position, newModelData);
        notifyItemInserted(position);
    }

    /**
     * The position must be within the list, since ArrayList.remove(int) throws otherwise; the
     * selection keys are left as they are.
     */
    public void removeData(int position) {
        callRecords.remove(position);
        notifyItemRemoved(position);
    }

    public interface CallRecordAdapterListener {
        void onCallRecordClicked(Record callRecord);
    }

    public Object getItem(int position) {
        return callRecords.get(position);
    }

    /**
     * Flips one position: a selected 5 is deleted from the map, an unselected 5 is put as true,
     * and then only row 5 is rebound.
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
     * Every row is rebound because any number of rows may have been highlighted.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts only selected positions, because deselection deletes the key rather than storing
     * false.
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order, for
     * example selections of 7 and 2 give [2, 7].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }


    /**
     * This holder expects its view to contain a CardView with the id list_item and reuses the base
     * holder's fields.
     */
    public class NativeExpressAdViewHolder extends CallRecordViewHolder {
        CardView listItem;

        NativeExpressAdViewHolder(View view) {
            super(view);
            listItem = view.findViewById(R.id.list_item);
        }

    }


}
