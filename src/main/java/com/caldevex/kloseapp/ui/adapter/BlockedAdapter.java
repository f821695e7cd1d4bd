/*
 * Shows a list of blocked phone-number strings, one row each, with the contact name looked up
 * through Constants.getContactName and the number shown with its spaces removed. A listener set
 * after construction is called with that name and the raw number when a row is tapped.
 */
package com.caldevex.kloseapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.BlockedViewHolder;
import com.caldevex.kloseapp.utils.Constants;

import java.util.ArrayList;

public class BlockedAdapter extends RecyclerView.Adapter<BlockedViewHolder> implements View.OnClickListener {
    /**
     * The caller's list itself is kept, not a copy, and getItemCount reads its size on every call,
     * so whoever changes the list must also notify the adapter.
     */
    ArrayList<String> blockeds;
    private Context context;

    private BlockedAdapterListener listener;

    public BlockedAdapter(Context context, ArrayList<String> blockeds) {
        this.blockeds = blockeds;
        this.context = context;
    }

    public void setListener(BlockedAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final BlockedViewHolder holder, int position) {

        final String blocked = blockeds.get(position);
        final String contactName = Constants.getContactName(blocked);
        holder.tvName.setText(contactName);
        // Spaces are removed only for display, so "44 123 456" is shown as "+ 44123456" while the
        // listener still gets "44 123 456".
        holder.tvMobileNumber.setText("+ " + blocked.replace(" ", ""));

        // The listener field is read when the tap happens, so a setListener call made after
        // binding still takes effect, and a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBlockedContactClicked(contactName, blocked);
                }
            }
        });
    }

    @Override
    public BlockedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listitem_blocked_contact, parent, false);
        // This adapter's empty onClick is replaced when the row is bound, because onBindViewHolder
        // sets a new click listener on the same item view.
        view.setOnClickListener(this);
        return new BlockedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return blockeds.size();
    }

    @Override
    public void onClick(View v) {

    }

    public interface BlockedAdapterListener {
        void onBlockedContactClicked(String contactName, String mobileNumber);
    }
}
