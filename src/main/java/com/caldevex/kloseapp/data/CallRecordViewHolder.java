/*
 * Holds the views of one call-record list row. They are looked up once at construction, so an
 * adapter can fill the name, location and relative time, plus the call-type, profile, verified and
 * blocked icons, on each bind without searching the view tree again.
 */
package com.caldevex.kloseapp.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.caldevex.kloseapp.R;

public class CallRecordViewHolder extends RecyclerView.ViewHolder{
    public TextView tvName;
    public TextView tvLocation;
    public RelativeTimeTextView tvDate;
    public ImageView imgCallType;
    public ImageView imgProfilePicture;
    public ImageView imgBlocked;
    public ImageView imgVerified;
    private String TAG = CallRecordViewHolder.class.getSimpleName();

    public CallRecordViewHolder(View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.tv_display_name);
        tvLocation = itemView.findViewById(R.id.tv_location);
        // tv_date in the row layout must be a RelativeTimeTextView; any other view type throws
        // ClassCastException here.
        tvDate = itemView.findViewById(R.id.tv_date);
        // The image ids must also exist in the row layout. A missing id leaves its field null.
        imgProfilePicture = itemView.findViewById(R.id.img_profilepicture);
        imgCallType = itemView.findViewById(R.id.img_call_type);
        imgVerified = itemView.findViewById(R.id.img_verified);
        imgBlocked = itemView.findViewById(R.id.img_block_state);
    }
}
