/*
 * Shows on a map every stored record involving the other party of one opened record, with a
 * horizontal zooming carousel listing those same records. The opened record and its two parties
 * live in static fields, and the overridden getters hand them to the parent map class. Loading
 * places one marker per record and fills the markers list in the same order as callRecords, so an
 * index from the carousel picks the matching record and marker. Bringing an item to the centre
 * repoints the shared parties and moves the camera, and clicking the centred item opens that
 * record in its own map screen.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.azoft.carousellayoutmanager.DefaultChildSelectionListener;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.DisplayOnMapActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;

import java.util.ArrayList;
import java.util.List;

public class DisplayOnMapAllFragment extends ParentDisplayOnMap implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener
{
    public static final String TAG = DisplayOnMapAllFragment.class.getSimpleName();
    /**
     * These static fields are shared by every instance of this fragment: each newInstance call
     * replaces them, and both displayMarkers and onCallRecordSelected rewrite caller and receiver.
     */
    private static Call caller;
    private static Call receiver;
    private static Record callRecord;

    RecyclerView recyclerView;
    ArrayList<Record> callRecords = new ArrayList<>();
    /**
     * Filled in the same order as callRecords, so markers.get(i) is the marker for
     * callRecords.get(i); the selection listener depends on this pairing.
     */
    List<Marker> markers = new ArrayList<>();

    private Call callShortRecord;

    /**
     * Returns null for a null record; otherwise it stores the record and both parties before the
     * fragment exists, so the getters work as soon as the view is built.
     */
    public static DisplayOnMapAllFragment newInstance(Record mCallRecord) {
        DisplayOnMapAllFragment fragment = null;

        if (mCallRecord != null){
            callRecord = mCallRecord;
            caller = mCallRecord.getCallerObj(mCallRecord.getCaller());
            receiver = mCallRecord.getCallerObj(mCallRecord.getRecipient());
            fragment = new DisplayOnMapAllFragment();
        }

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_display_on_map_all;
    }

    @Override
    public void initView(View view) {
        findViews(view);
    }

    @Override
    public Call getCaller() {
        return caller;
    }

    @Override
    public Call getReceiver() {
        return receiver;
    }

    @Override
    public Record getCallRecord() {
        return callRecord;
    }

    /**
     * Does nothing without an opened record. The records shown are all those with the other party
     * of the opened record, found by that party's number.
     */
    public void findViews(View v) {
        if (callRecord != null) {
            callShortRecord = callRecord.getOtherCallerObj();
            recyclerView = v.findViewById(R.id.list_horizontal);

            // The first argument is the total time, so onFinish runs once after 1500 ms; the 1000
            // ms ticks do nothing. The timer starts even if no records load below.
            new CountDownTimer(1500, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    animateToParties();
                }
            }.start();

            // A null result skips the carousel and the markers, leaving only the delayed camera
            // move.
            callRecords = RealmStorage.getAllRecords(callShortRecord.getNumber());

            if (callRecords != null) {
                CallOnMapAdapter adapter = new CallOnMapAdapter(getActivity(), callRecords);
                CarouselLayoutManager layoutManager = new CarouselLayoutManager(LinearLayoutManager
                        .HORIZONTAL, false);
                initRecyclerView(recyclerView, layoutManager, adapter);

                displayMarkers(callRecords);
            }
        }
    }

    private void displayMarkers(ArrayList<Record> callRecords) {
        for(int i = 0; i < callRecords.size(); i++){
            final Record callRecord = callRecords.get(i);
            // These overwrite the shared fields on each pass; the opened record's parties are put
            // back after the loop.
            caller = callRecord.getCallerObj(callRecord.getCaller());
            receiver = callRecord.getCallerObj(callRecord.getRecipient());

            markers.add(placeMarker(callRecord));
        }
        initCallerReceiver(getCallRecord());
    }

    /**
     * The adapter holds the same list object as callRecords, so a position given by either
     * listener indexes both callRecords and the adapter's rows.
     */
    private void initRecyclerView(final RecyclerView recyclerView, CarouselLayoutManager layoutManager, CallOnMapAdapter adapter) {

        // enable zoom effect. this line can be customized
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        recyclerView.setLayoutManager(layoutManager);
        // we expect only fixed sized item for now
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // enable center post scrolling
        recyclerView.addOnScrollListener(new CenterScrollListener());
        // enable center post touching on item and item click listener

        DefaultChildSelectionListener.initCenterItemListener(new DefaultChildSelectionListener.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClicked(@NonNull final RecyclerView recyclerView, @NonNull final CarouselLayoutManager carouselLayoutManager, @NonNull final View v) {
                // The child's layout position is used directly as the index into callRecords, e.g.
                // the third visible card in list order gives position 2.
                final int position = recyclerView.getChildLayoutPosition(v);

                final Record callRecord = callRecords.get(position);
                if (callRecord != null)
                    DisplayOnMapActivity.start(getActivity(), callRecords.get(position));
            }
        }, recyclerView, layoutManager);

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                // INVALID_POSITION is reported when no item is centred, and indexing the lists
                // with it would throw.
                if (CarouselLayoutManager.INVALID_POSITION != adapterPosition) {
                    onCallRecordSelected(callRecords.get(adapterPosition), markers.get(adapterPosition));
                }
            }
        });
    }

    private static class CallOnMapViewHolder extends RecyclerView.ViewHolder {
        public RelativeTimeTextView tvDate;
        public TextView tvPlace;
        public ImageView imgCallType;

        CallOnMapViewHolder(final View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvPlace = itemView.findViewById(R.id.tv_place_name);
            imgCallType = itemView.findViewById(R.id.img_call_state);
        }
    }

    /**
     * Each row shows the time of the call relative to now, the place of the other party and an
     * icon for direction and whether that party was found.
     */
    private static final class CallOnMapAdapter extends RecyclerView.Adapter<CallOnMapViewHolder> {
        private Context context;
        private ArrayList<Record> callRecords;

        CallOnMapAdapter(Context context, ArrayList<Record> callRecords) {
            this.context = context;
            this.callRecords = callRecords;
        }

        @Override
        public CallOnMapViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.item_view, parent, false);
            return new CallOnMapViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CallOnMapViewHolder holder, final int position) {
            final Record callRecord = callRecords.get(position);
            if (callRecord!= null) {
                Call caller = callRecord.getCallerObj(callRecord.getCaller());
                Call recipient = callRecord.getCallerObj(callRecord.getRecipient());

                // The record's caller hash decides direction. For a call made, the place comes
                // from the recipient, and a null recipient shows "not reached" with the half icon.
                if(Constants.isCallMade(callRecord.getCallerHash())){
                    holder.tvDate.setReferenceTime(callRecord.getTimeOfCall());
                    if(recipient == null) {
                        holder.tvPlace.setText(R.string.not_reached);
                        holder.imgCallType.setImageResource(R.drawable.ic_call_made_half_wrapped);
                    }else{
                        holder.tvPlace.setText(recipient.getLocationName());
                        holder.imgCallType.setImageResource(R.drawable.ic_call_made_full_wrapped);
                    }
                }else{
                    // For a received call, the place comes from the caller, the other party. A missing
                    // caller shows "not reached" and the half icon.
                    holder.tvDate.setReferenceTime(callRecord.getTimeOfCall());
                    if (caller == null) {
                        holder.tvPlace.setText(R.string.not_reached);
                        holder.imgCallType.setImageResource(R.drawable.ic_call_received_half);
                    } else {
                        holder.tvPlace.setText(caller.getLocationName());
                        holder.imgCallType.setImageResource(R.drawable.ic_call_received_full);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return callRecords.size();
        }
    }

    /**
     * Points the shared caller and receiver at the selected record and stores its marker as the
     * selected one before the camera moves.
     */
    private void onCallRecordSelected(final Record callRecord, Marker marker) {
        initCallerReceiver(callRecord);
        selectedMarker = marker;

        // The camera goes to the caller's location, or to the receiver's if the caller or its
        // location is missing. Any exception from this is logged at debug level, and the camera
        // then stays where it was.
        try {
            animateTomap(caller != null && caller.getLocation() != null ?
                    caller.getLocation() :
                    receiver.getLocation());
        }catch(Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    private void initCallerReceiver(Record callRecord) {
        caller = callRecord.getCallerObj(callRecord.getCaller());
        receiver = callRecord.getCallerObj(callRecord.getRecipient());
    }
}
