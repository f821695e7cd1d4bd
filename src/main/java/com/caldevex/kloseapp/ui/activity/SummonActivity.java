/*
 * Looks up the user behind a chosen phone number, shows their picture and a stage message, and
 * tries to summon them. If their privacy setting and push target allow it, it sends a call-summon
 * push and starts a call broadcast. If the lookup fails, it shows an invite button instead. Name
 * and number live in static fields written by start() and displayContactSelected, so they outlive
 * any one instance. Stage updates from AlertService arrive as local broadcasts only while the
 * screen is resumed. STAGE_DONE opens the call record and closes the screen.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.Push;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.services.AlertService;
import com.caldevex.kloseapp.services.receiver.MyPhoneReceiver;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.customview.ProgressWheel;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.PermissionCheckUtils;
import com.caldevex.kloseapp.utils.ui.ProgressGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wang.avi.AVLoadingIndicatorView;

public class SummonActivity extends BaseActivity implements ProgressGenerator.OnCompleteListener {

    public static final String TAG = SummonActivity.class.getSimpleName();
    private TextView tvName, tvNumber, tvStage, tvStageInfo;

    private SubmitProcessButton btnInvite;
    private ImageView imgProfilePicture;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static, so values from an earlier summon remain for the next launch. The launching Intent
     * carries no extras, and these fields are the only way start() passes the contact in.
     */
    private static String name, phoneNumber;
    private ProgressWheel pwPleaseWait;
    private AVLoadingIndicatorView avi;
    private ProgressGenerator progressGenerator;

    /**
     * Stores the contact before launching. An empty mPhoneNumber makes initViews open the contact
     * picker instead of starting a lookup.
     */
    public static void start(Activity activity, String mName, String mPhoneNumber) {
        name = mName;
        phoneNumber = mPhoneNumber;
        Intent summonIntent = new Intent(activity, SummonActivity.class);
        activity.startActivity(summonIntent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_summon;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitle(R.string.summon_someone);

        avi = findViewById(R.id.indicator);
        pwPleaseWait = findViewById(R.id.progresswheel);

        imgProfilePicture = findViewById(R.id.img_profilepicture);

        btnInvite = findViewById(R.id.btn_invite);


        tvName = findViewById(R.id.tv_display_name);
        tvNumber = findViewById(R.id.tv_mobile_number);
        tvStage = findViewById(R.id.tv_stage);
        tvStageInfo = findViewById(R.id.tv_stage_info);

        // Default explanation shown before any lookup. startLookupUser hides it again when a
        // search begins.
        displayStageInfo(getString(R.string.this_works_like_the_call_to_get_location));
        progressGenerator = new ProgressGenerator(this);

        // The invite button is shown again only in onLookUpUserFailed. Every other path keeps it
        // hidden.
        hide(btnInvite, true);
        avi.hide();


        // With no stored number the picker opens with request code 2. Otherwise the stored contact
        // is shown and looked up at once.
        if (Constants.isEmpty(phoneNumber))
            onPickContactClicked(null);
        else
            displayContactSelected(name, phoneNumber);


        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // progressGenerator was built with this activity as its listener, so finishing it
                // leads to onComplete, which sends the SMS invite.
                progressGenerator.done();
            }
        });

        initBannerAd();
    }

    @Override
    public void onRefreshViewData() {

    }

    /**
     * Builds a round grey letter avatar from the first character of name. It serves as the
     * loading, empty-URI and failure image, and as the direct fallback when there is no URL or
     * anything throws. The result is then scaled in over 100 ms.
     */
    private void displayImage(PersonalData personalData) {


        TextDrawable drawable = TextDrawable.builder()
                .buildRound("" + name.charAt(0), Color.GRAY);

        try {
            if (!Constants.isEmpty(personalData.getImageUrl())) {

                // The rounding passed to RoundedBitmapDisplayer, so downloaded pictures get
                // rounded corners matching the round letter avatar.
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
            } else
                imgProfilePicture.setImageDrawable(drawable);
        } catch (Exception e) {

            imgProfilePicture.setImageDrawable(drawable);
        }

        scale(imgProfilePicture, 100L);

    }

    public void onPickContactClicked(View view) {
        PickContactActivity.start(this, 2, getString(R.string.to_summon_here));


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered for the AlertService.TAG action only between onResume and onPause. A stage
        // broadcast sent while the screen is paused is not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(AlertService.TAG));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so the pair stays symmetric with onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();

    }

    /**
     * Rewrites the shared static contact so later text such as the privacy message and the SMS
     * recipient use the newly picked person. It then starts a fresh lookup.
     */
    @Override
    protected void displayContactSelected(String mName, String number) {
        super.displayContactSelected(mName, number);
        name = mName;
        phoneNumber = number;
        tvName.setText(mName);
        tvNumber.setText(number);


        startLookupUser(number);
        hide(btnInvite, true);

    }


    private void displayStage(int stageRes) {
        tvStage.setText(stageRes);
    }

    private void displayStageInfo(String stageRes) {
        tvStageInfo.setText(stageRes);
        // Passing false to gone makes the info line visible again after startLookupUser hid it.
        gone(tvStageInfo, false);
    }


    /**
     * Three outcomes: NOBODY gives a privacy-block message and no push. An empty notify target
     * gives an outdated-version message and no push. Otherwise the loader appears, the wait stage
     * is shown and the summon push is sent, with an extra note when only selected people may
     * summon.
     */
    @Override
    protected void onLookUpUserSuccess(PersonalData personalData) {
        super.onLookUpUserSuccess(personalData);

        pwPleaseWait.stopSpinning();
        hide(btnInvite, true);
        displayImage(personalData);

        if (personalData.getShareStateInt() == ShareState.NOBODY) {
            displayStage(R.string.privacy_block);
            displayStageInfo("Sorry but the way " + name + "'s current privacy settings is set up, we can't do a summon on " + phoneNumber);

        } else {

            if (Constants.isEmpty(personalData.getNotify())) {
                displayStageInfo(name + " is using a very old version of KloseApp.");

            } else {
                if (personalData.getShareStateInt() == ShareState.ONLY_SELECTED_PEOPLE_AND_SERVICES)
                    displayStageInfo(getString(R.string.note_only_a_selected_few_can_summon) + " " + name + ".");
                avi.smoothToShow();
                displayStage(R.string.lets_wait_for_a_response_from);
                startCallPush(personalData);


            }
        }


    }

    /**
     * Shows the invite button, enables it with the title colour and starts its progress animation.
     * Tapping it completes the progress and triggers onComplete.
     */
    @Override
    protected void onLookUpUserFailed() {
        super.onLookUpUserFailed();
        pwPleaseWait.stopSpinning();
        hide(btnInvite, false);

        btnInvite.setEnabled(true);
        btnInvite.setTextColor(getResources().getColor(R.color.titleColor));
        progressGenerator.start(btnInvite);

        displayStage(R.string.oh_boomer_we_couldnt_find);

    }

    /**
     * The answer comes back through the onLookUpUserSuccess or onLookUpUserFailed overrides.
     * Meanwhile the spinner runs, the info line is hidden and the picture is reset to the default
     * person icon.
     */
    private void startLookupUser(String number) {
        pwPleaseWait.spin();
        lookupUser(number);

        displayStage(R.string.desprately_searching);
        gone(tvStageInfo, true);
        imgProfilePicture.setImageResource(R.drawable.ic_person_black_wrapped);
    }

    /*Start pushing call notification*/
    private void startCallPush(PersonalData personalData) {
        // notify is the push target. The empty check repeats the caller's, so an empty target
        // never sends anything from here either.
        String notify = personalData.getNotify();
        if (!Constants.isEmpty(notify)) {

            Push push = new Push(Push.TYPE_CALL_SUMMON);


            sendFCMPush(push, personalData.getNotify());

            // Uses the number from the looked-up record, not the static phoneNumber typed or
            // picked on this screen.
            startCallBroadcast(personalData.getNumber());


        }

    }

    private void startCallBroadcast(String number) {

        //start the call broadcast
        MyPhoneReceiver.startCallBroadcast(getApplicationContext(), number);

    }


    @Override
    protected void onDestroy() {
        // Runs on every destroy, even when no summon was ever pushed, so AlertService always
        // receives the command.
        stopSummonCall();
        super.onDestroy();
    }

    private void stopSummonCall() {
        Intent i = new Intent(this, AlertService.class);
        i.putExtra(AlertService.COMMAND_TYPE, 0);
        startService(i);
    }




    private String getInviteText() {
        // Empty unless autoInvite is set. sendSMS treats an empty string as nothing to send.
        return Constants.autoInvite ? Constants.share_text + " " + Constants.share_link : "";
    }

    /**
     * Returns whether the invitation went out.
     */
    private boolean sendSMS() {

        // Without SEND_SMS permission it returns false at once; no permission request is made
        // here.
        if (PermissionCheckUtils.hasPermission(this, Manifest.permission.SEND_SMS)) {
            SmsManager smsManager = SmsManager.getDefault();
            String sms = getInviteText();
            // Without auto invite there is no text, and an empty message cannot be sent.
            if (Constants.isEmpty(sms))
                return false;


            String SENT = "SMS_SENT";

            // The "SMS_SENT" broadcast fires when the radio reports the send result. No delivery
            // intent is passed.
            PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                    new Intent(SENT), 0);

            // Goes to the static phoneNumber. Returning true means the message was handed to
            // SmsManager, not that it arrived.
            smsManager.sendTextMessage(phoneNumber, null, sms, sentPI,
                    null);
            return true;
        }
        return false;
    }

    @Override
    public void onComplete() {
        // The button is disabled first so it cannot send again. The sent notice appears only when
        // sendSMS returned true.
        btnInvite.setTextColor(getResources().getColor(R.color.white));
        btnInvite.setEnabled(false);
        if (sendSMS())
            displayStageInfo(getString(R.string.invite_message_sent_alert) + " " + name);
    }


 /*Stage updates from the alert service*/
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // A missing stage extra yields -1, which matches no case. Only STAGE_DONE is acted on
            // and every other stage is ignored.
            int stage = intent.getIntExtra(AlertService.MESSAGE_STAGE, -1);

            switch (stage) {

                case AlertService.STAGE_DONE:
                    Record record = intent.getParcelableExtra(AlertService.MESSAGE_RECORD);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Clears the finished-call notification because the details screen opened next
                    // shows the same record.
                    if (notificationManager != null)
                        notificationManager.cancel(AlertService.notificationDoneID);
                    CallRecordDetailsActivity.start(SummonActivity.this, record);
                    finish();
                    break;
            }
        }
    };
}
