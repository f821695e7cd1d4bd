/*
 * Shows the shared end-to-end key for one call record beside both parties' pictures, so the two
 * users can compare what they see. start() passes the record through a static field, and
 * initViews() splits it into the current user's and the other party's Call objects before
 * findViews() fills the screen. When deriving the key throws, the screen says the connection was
 * compromised and shows a different lock icon.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CompareKeysActivity extends BaseActivity {

    public static final String TAG = CompareKeysActivity.class.getSimpleName();


    /**
     * Set by start(). It is null after the process is recreated, and initViews() then finishes
     * the activity.
     */
    private static Record callRecord;
    /**
     * current is the local user's side of the call and otherParty the remote side, both taken from
     * callRecord in initViews().
     */
    private Call current, otherParty;
    private TextView tvKeys;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView imgCom1, imgCom2, imgLock;

    public static void start(Context context, Record record) {
        // A null record launches nothing and leaves any earlier record in place.
        if (record != null) {
            callRecord = record;
            Intent intent = new Intent(context, CompareKeysActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_compare_keys;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        if (callRecord == null) {
            finish();
            return;
        }

        current = callRecord.getCurrentCallerObj();
        otherParty = callRecord.getOtherCallerObj();

        findViews();
    }

    @Override
    public void onRefreshViewData() {

    }


    private void findViews(){
        setTitle("Compare Keys");

        tvKeys = findViewById(R.id.tv_secured_keys);
        imgCom1 = findViewById(R.id.img_com1);
        imgCom2 = findViewById(R.id.img_com2);
        imgLock = findViewById(R.id.img_lock);

        // Any exception from choosing the key or deriving it lands in the catch block, which
        // replaces both the key text and the lock icon.
        try {
            // Use the other party's key to derive the shared end-to-end key
            String peerKey = Constants.isCallMade(callRecord.getCallerHash())?callRecord.getRecipientKey():callRecord.getCallerKey();
            // peerKey is the recipient's key when isCallMade() is true for the caller hash,
            // meaning this user placed the call, and the caller's key otherwise.
            tvKeys.setText(AES.getSharedEndToEndKeyString(peerKey));
        }catch (Exception e){
            tvKeys.setText("Connection was compromised");
            imgLock.setImageResource(R.drawable.ic_privacy_everyone_wrapped);
        }

        showProfilePic(imgCom1,current);
        showProfilePic(imgCom2,otherParty);
    }
    /**
     * A null Call leaves the view untouched; otherwise a round letter avatar from the name's first
     * character stands in while loading, for an empty URI, on failure, or when no picture is set.
     */
    private void showProfilePic(ImageView mProfileImage,Call call) {
        if (call!=null){
            TextDrawable drawable = TextDrawable.builder().buildRound(call.getName().charAt(0) + "", Color.BLACK);
            try {
                if (!Constants.isEmpty(call.getProfilePicture())) {
                    int rounded_value = 200;

                    // Cached in memory and on disk and drawn with a corner radius of 200, matching
                    // the avatar on the details screen.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(drawable).showImageOnLoading(drawable).showImageOnFail(drawable).displayer(new RoundedBitmapDisplayer(rounded_value)).build();
                    imageLoader.displayImage(call.getProfilePicture(), mProfileImage, options, null);
                } else {
                    mProfileImage.setImageDrawable(drawable);
                }
            } catch (Exception e) {
                mProfileImage.setImageDrawable(drawable);

            }
        }

    }
}
