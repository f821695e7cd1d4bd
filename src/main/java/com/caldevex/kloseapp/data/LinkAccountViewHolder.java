/*
 * Caches the views of a row that uses the same ids as the call-record row, including the
 * call-type, verified and blocked icons.
 */
package com.caldevex.kloseapp.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevex.kloseapp.R;

public class LinkAccountViewHolder extends RecyclerView.ViewHolder{
    public TextView tvName;
    public TextView tvLocation;
    public TextView tvDate;
    public ImageView imgCallType;
    public ImageView imgProfilePicture;
    public ImageView imgBlocked;
    public ImageView imgVerified;

    public LinkAccountViewHolder(View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.tv_display_name);
        tvLocation = itemView.findViewById(R.id.tv_location);
        // Typed as a plain TextView, so the layout may use any TextView there, including a
        // RelativeTimeTextView.
        tvDate = itemView.findViewById(R.id.tv_date);
        imgProfilePicture = itemView.findViewById(R.id.img_profilepicture);
        imgCallType = itemView.findViewById(R.id.img_call_type);
        imgVerified = itemView.findViewById(R.id.img_verified);
        imgBlocked = itemView.findViewById(R.id.img_block_state);
    }
}
