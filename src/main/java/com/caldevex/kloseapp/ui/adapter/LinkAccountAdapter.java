/*
 * Shows linked accounts as rows with name, location or sharing label, avatar, verified badge and
 * blocked badge, hiding the call-type icon. Blocked numbers are read once from RealmStorage for
 * Constants.userId when the adapter is created. Taps go to a ServiceAdapter.Listener set through
 * setListener, which receives the PersonalData of the row.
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
import com.caldevex.kloseapp.data.LinkAccountViewHolder;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class LinkAccountAdapter extends RecyclerView.Adapter<LinkAccountViewHolder> implements View.OnClickListener {
    /**
     * The caller's list is stored directly and its size is read live by getItemCount.
     */
    ArrayList<PersonalData> linkAccounts;
    private Context context;
    /**
     * The listener is typed as ServiceAdapter.Listener, not as the Listener nested in this class,
     * so callers must pass that type to setListener.
     */
    private ServiceAdapter.Listener listener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<String> blocked = new ArrayList<>();

    public LinkAccountAdapter(Context context, ArrayList<PersonalData> linkAccount) {
        this.linkAccounts = linkAccount;
        this.context = context;
        // This snapshot is used by showBlockedState for every row and is not refreshed afterwards.
        blocked = RealmStorage.getBlocked(Constants.userId + "").getNumbers();
    }

    public void setListener(ServiceAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final LinkAccountViewHolder holder, int position) {

        final PersonalData linkAccount = linkAccounts.get(position);

        holder.tvName.setText(linkAccount.getName());

        // getActiveLocation must return a non-null location, since its name is read here and again
        // on the next line.
        if (!Constants.isEmpty(linkAccount.getActiveLocation(linkAccount).getName())) {
            holder.tvLocation.setText(linkAccount.getActiveLocation(linkAccount).getName());

        } else
            holder.tvLocation.setText(linkAccount.getSharing().toUpperCase());

        // The first character of the account name becomes the fallback avatar, so the name must be
        // non-empty.
        TextDrawable textDrawable = TextDrawable.builder()
                .buildRound(linkAccount.getName().charAt(0) + "", Color.GRAY);

        // Any exception while loading the image leaves the initial-letter drawable in place
        // instead of failing the bind.
        try {
            if (!Constants.isEmpty(linkAccount.getImageUrl())) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(textDrawable)
                        .showImageOnLoading(textDrawable)
                        .showImageOnFail(textDrawable)
                        .displayer(new RoundedBitmapDisplayer(200))
                        .build();
                imageLoader.displayImage(linkAccount.getImageUrl(), holder.imgProfilePicture, options, null);
            } else {
                holder.imgProfilePicture.setImageDrawable(textDrawable);
            }
        } catch (Exception e) {
            holder.imgProfilePicture.setImageDrawable(textDrawable);
        }

        // Link rows have no call direction, so the icon is always hidden but keeps its layout
        // space.
        holder.imgCallType.setVisibility(View.INVISIBLE);

        if (linkAccount.isVerified()) {
            holder.imgVerified.setVisibility(View.VISIBLE);
        } else {
            holder.imgVerified.setVisibility(View.INVISIBLE);
        }
        // The badge is GONE for numbers not in the snapshot; with a null snapshot its visibility
        // is left as it was.
        showBlockedState(linkAccount.getNumber(), holder.imgBlocked);

        // The PersonalData captured here is the item bound to this row, and the listener is read
        // at tap time, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClicked(linkAccount);
                }
            }
        });

    }

    /**
     * Same lookup as in the call adapters: a plain contains on the snapshot, which returns true
     * only for an exact String match.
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

    @Override
    public LinkAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without attaching it to the parent, because RecyclerView adds it
        // itself.
        View view = inflater.inflate(R.layout.listitem_link_account, parent, false);
        view.setOnClickListener(this);
        return new LinkAccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return linkAccounts.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Receives the tapped row's PersonalData.
     */
    public interface Listener {
        void onItemClicked(PersonalData linkAccount);
    }
}
