/*
 * Caches the name, number and unblock views of one blocked-entry list row, so an adapter can
 * rebind them without repeated lookups.
 */
package com.caldevex.kloseapp.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldevex.kloseapp.R;

public class BlockedViewHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public TextView tvMobileNumber;
    public TextView tvUnblock;
    private String TAG = BlockedViewHolder.class.getSimpleName();

    public BlockedViewHolder(View itemView) {
        super(itemView);

        // A lookup returns null when the inflated row lacks that id, leaving the field null.
        tvName = itemView.findViewById(R.id.tv_display_name);
        tvMobileNumber = itemView.findViewById(R.id.tv_mobile_number);
        tvUnblock = itemView.findViewById(R.id.tv_unblock);
    }
}
