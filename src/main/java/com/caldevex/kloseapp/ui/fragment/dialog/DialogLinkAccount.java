/*
 * Dialog shown for a looked-up phone number. If getInstance received a PersonalData, it shows that
 * person's name, picture, device, battery, sharing state and verified badge with a link button.
 * Otherwise it shows the contact name and number with an INVITE button. The link button calls
 * onLinkSelected or onInviteSelected on the host activity, which must implement
 * DialogLinkAccountListener, and then dismisses. Cancelling is off, so only the link and dismiss
 * buttons close the dialog.
 */
package com.caldevex.kloseapp.ui.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DialogLinkAccount extends DialogFragment {

    public final static String TAG = DialogLinkAccount.class.getSimpleName();
    /**
     * Static fields set by getInstance and shared by all instances. The last call wins, and
     * nothing restores them if the dialog is recreated: after the process is recreated they are
     * empty, and the dialog closes.
     */
    private static PersonalData personalData;
    private static String contactName;
    private static String mobileNumber;

    /**
     * Use this factory rather than the constructor; it is what fills the static fields that
     * onCreateView reads.
     */
    public static DialogLinkAccount getInstance(PersonalData mPersonalData, String mContactName, String mMobileNumber){
        contactName = mContactName;
        mobileNumber= mMobileNumber;
        personalData = mPersonalData;
        return new DialogLinkAccount();
    }

    private DialogLinkAccountListener listener;
    private TextView btnLink;
    private ImageView btnDismiss;
    private ImageView imgProfilePicture;
    private TextView tvMobileNumber;
    /**
     * The library's process-wide ImageLoader instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public interface DialogLinkAccountListener{
        void onLinkSelected(PersonalData personalData);
        void onInviteSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null number is taken as lost static state: the dialog closes without building a view,
        // and state loss is allowed because this can happen during a restore.
        if (mobileNumber == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_looked_up_account, container, false);
        imgProfilePicture = rootView.findViewById(R.id.img_profile_image);
        btnLink = rootView.findViewById(R.id.tv_link);
        btnDismiss = rootView.findViewById(R.id.img_dismiss);
        tvMobileNumber = rootView.findViewById(R.id.tv_mobile_number);

        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null PersonalData means the number belongs to an account, which gets
                // linked; otherwise the contact is invited.
                if(personalData != null) {
                    listener.onLinkSelected(personalData);
                }else {
                    listener.onInviteSelected();
                }
                // The listener is called before the dismiss, while the dialog is still attached.
                dismiss();
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        showProfilePic();
        displayTitleState(rootView);
        setCancelable(false);
        return rootView;
    }

    private void showProfilePic() {
        TextDrawable drawable;
        if(personalData != null){
            // Fallback badge: the first letter of the name in a round black drawable, used for an
            // empty URI, while loading, on failure and when there is no URL; an empty name makes
            // charAt(0) throw.
            drawable = TextDrawable.builder()
                    .buildRound(personalData.getName().charAt(0) + "", Color.BLACK);
            try {
                if (!Constants.isEmpty(personalData.getImageUrl())) {
                    // Corner radius in pixels given to RoundedBitmapDisplayer; at 200 a typical
                    // avatar is drawn fully round.
                    int rounded_value = 200;
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageForEmptyUri(drawable)
                            .showImageOnLoading(drawable)
                            .showImageOnFail(drawable)
                            .displayer(new RoundedBitmapDisplayer(rounded_value))
                            .build();
                    imageLoader.displayImage(personalData.getImageUrl(), imgProfilePicture, options, null);
                } else {
                    imgProfilePicture.setImageDrawable(drawable);
                }
            }catch (Exception e) {
                imgProfilePicture.setImageDrawable(drawable);
            }
        }else {
           drawable = TextDrawable.builder()
                   .buildRound(contactName.charAt(0) + "", Color.BLACK);
           imgProfilePicture.setImageDrawable(drawable);
        }
    }

    public void displayTitleState(View view){
        TextView tvDisplayName = view.findViewById(R.id.tv_display_name);
        TextView tvDeviceName = view.findViewById(R.id.tv_devicename);
        TextView tvCallLocation = view.findViewById(R.id.tv_display_location);
        TextView tvBatteryLevel = view.findViewById(R.id.tv_battery_level);
        ImageView imgBatteryLevel = view.findViewById(R.id.img_battery_level);

        if(personalData != null){
            ImageView imgVerified = view.findViewById(R.id.img_verified);
            tvDisplayName.setText(personalData.getName());
            // Concatenates manufacturer and model; the line below hides the view when the model
            // name is empty, so a text like "Maker " is never shown.
            tvDeviceName.setText(personalData.getDeviceManufacturer() + " " + personalData.getDeviceName());
            // getSharingInt is used as an index into the share_location array, so it must be from
            // 0 to the array length minus one, or this throws.
            tvCallLocation.setText(getResources().getStringArray(R.array.share_location)[personalData.getSharingInt()]);
            gone(tvDeviceName, Constants.isEmpty(personalData.getDeviceName()));
            tvBatteryLevel.setText(personalData.getBatteryLevel() + "%");
            // A "+" is added in front, so the stored number is expected without it, e.g. 15551234
            // is shown as +15551234.
            tvMobileNumber.setText("+" + personalData.getNumber());

            try {
                // A failed icon lookup is logged, and the layout's default image stays.
                imgBatteryLevel.setImageResource(Constants.getBatteryDrawable(personalData.getBatteryLevel()));
            }catch (Exception e){
                Log.d(TAG, e.getMessage());
            }
            if(personalData.isVerified()){
                gone(imgVerified, false);
            }else{
                gone(imgVerified, true);
            }
        }else{
            tvMobileNumber.setText("+" + mobileNumber);
            // The "" + form turns a null name into the text "null" instead of throwing.
            tvDisplayName.setText(""+contactName);
            btnLink.setText("INVITE");
            gone(tvCallLocation, true);
            // Unknown contacts have no device or battery data, so that whole group is hidden.
            gone(view.findViewById(R.id.layout_device_battery), true);
        }
    }

    /**
     * true sets GONE and false sets VISIBLE; INVISIBLE is never used, so a hidden view takes no
     * space.
     */
    public void gone(View view, boolean gone){
        if(gone)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            listener = (DialogLinkAccountListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogLinkAccountListener");
        }
    }
}
