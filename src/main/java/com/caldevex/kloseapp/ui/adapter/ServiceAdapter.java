/*
 * Binds PersonalData entries into call-record style rows showing a name, a sharing label, the
 * active location name (or the sharing label again), a rounded profile picture with a gray
 * initial-letter fallback, a verified badge and a blocked badge. Blocked numbers are read once
 * from RealmStorage for the current Constants.userId when the adapter is built. The badge
 * therefore reflects that snapshot until a new adapter is created. Row taps are passed, with the
 * bound entry, to an optional Listener set through setListener.
 */
package com.caldevex.kloseapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.CallRecordViewHolder;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<CallRecordViewHolder> implements View.OnClickListener {

    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Numbers on the current user's block list, replaced in the constructor. If it ends up null,
     * blocked badges are left as they were.
     */
    private ArrayList<String> blocked = new ArrayList<>();
    /**
     * Held by reference: whoever edits this same list must call notifyDataSetChanged afterwards,
     * and getItemCount reads its size directly.
     */
    ArrayList<PersonalData> services;
    private Listener listener;
    public ServiceAdapter(Context context, ArrayList<PersonalData> services) {
        this.services = services;
        this.context = context;
        blocked = RealmStorage.getBlocked(""+Constants.userId).getNumbers();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the PersonalData of a tapped row. With no listener set, taps do nothing.
     */
    public interface Listener {
        void onItemClicked(PersonalData service);
    }

    @Override
    public void onBindViewHolder(CallRecordViewHolder serviceView, int position) {

        final PersonalData service = services.get(position);

        serviceView.tvName.setText(service.getName());
        serviceView.tvDate.setText(service.getSharing().toUpperCase());

        // getActiveLocation is given the entry itself. When that location's name is empty, the
        // uppercased sharing label fills the location field, so both text views then show the same
        // text.
        if(!Constants.isEmpty(service.getActiveLocation(service).getName())){
            serviceView.tvLocation.setText(service.getActiveLocation(service).getName());
        }
        else {
            serviceView.tvLocation.setText(service.getSharing().toUpperCase());
        }

        // Letter avatar built from the first character of the name. It is used when there is no
        // URL, while loading, on failure, and when anything in the image block throws.
        TextDrawable defaultImageDrawable = TextDrawable.builder().buildRound("" + service.getName().charAt(0), Color.GRAY);

        try {
            if (!Constants.isEmpty(service.getImageUrl())) {
                // Corner radius in pixels passed to RoundedBitmapDisplayer.
                int rounded_value = 200;
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageForEmptyUri(defaultImageDrawable)
                        .showImageOnLoading(defaultImageDrawable).showImageOnFail(defaultImageDrawable)
                        .displayer(new RoundedBitmapDisplayer(rounded_value)).build();
                // Loads asynchronously with memory and disk caching. The letter avatar stays shown
                // until the bitmap is ready or the load fails.
                imageLoader.displayImage(service.getImageUrl(), serviceView.imgProfilePicture, options, null);
            } else {
                serviceView.imgProfilePicture.setImageDrawable(defaultImageDrawable);
            }
        } catch (Exception e) {
            serviceView.imgProfilePicture.setImageDrawable(defaultImageDrawable);
        }

        serviceView.imgCallType.setVisibility(View.INVISIBLE);
        if (service.isVerified())
            serviceView.imgVerified.setVisibility(View.VISIBLE);
        else
            serviceView.imgVerified.setVisibility(View.INVISIBLE);

        // The return value is ignored here; only the badge visibility matters.
        showBlockedState(service.getNumber(), serviceView.imgBlocked);
        serviceView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClicked(service);
            }
        });
    }

    /**
     * Shows the badge (VISIBLE) when the number is on the block list and hides it with GONE
     * otherwise, returning whether it matched. For example, a listed number gives true and a
     * visible badge. With a null list nothing changes and false is returned.
     */
    private boolean showBlockedState(String mobileNumber, ImageView imgBlockState) {
        boolean result = false;
        if (blocked != null) {
            if (blocked.contains(mobileNumber)) {
                result = true;
                if (imgBlockState != null)
                    imgBlockState.setVisibility(View.VISIBLE);
            } else {
                if (imgBlockState != null)
                    imgBlockState.setVisibility(View.GONE);
            }
        }
        return result;
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listitem_callrecord, viewGroup, false);
        view.setOnClickListener(this);
        return new CallRecordViewHolder(view);
    }

    @Override
    public int getItemCount() {return services.size();}

    @Override
    public void onClick(View v) {}
}
