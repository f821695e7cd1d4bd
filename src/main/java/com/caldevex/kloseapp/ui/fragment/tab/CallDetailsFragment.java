/*
 * Fills the call-details tab for one Record. It shows call time and direction, a static map of the
 * parties, the location-sharing switch, the other party's connection, activity and noise data, the
 * weather at their location, and a ride-request button. onCreateView reads the Record from the
 * arguments, and findViews runs every display step at once. Two of those steps are asynchronous: a
 * user lookup sets the invite and sharing sections and drives the host's wait indicator, and a
 * weather request reveals the weather section. setUpUberRequest is called from outside and needs
 * the current location.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltania.weather.OpenWeatherMapApiHelper;
import com.soltania.weather.model.WeatherInfo;
import com.soltania.weather.model.WeatherUtil;
import com.welteto.homer.funswitch.FunSwitch;
import com.google.android.gms.maps.model.LatLng;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Klose;
import com.caldevex.kloseapp.data.model.KloseActivity;
import com.caldevex.kloseapp.data.model.KloseConnection;
import com.caldevex.kloseapp.data.model.KloseSense;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.services.app.ApplicationLoader;
import com.caldevex.kloseapp.ui.activity.CompareKeysActivity;
import com.caldevex.kloseapp.ui.customview.FadingImageView;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestActivityBehavior;
import com.uber.sdk.android.rides.RideRequestButton;
import com.uber.sdk.android.rides.RideRequestButtonCallback;
import com.uber.sdk.rides.client.error.ApiError;

import java.util.ArrayList;

public class CallDetailsFragment extends Fragment {

    public static final String TAG = CallDetailsFragment.class.getSimpleName();
    /**
     * Each instance shows the record passed to its newInstance, kept in its arguments so that it
     * outlives a recreation.
     */
    private Record callRecord;
    /**
     * Argument key under which newInstance stores the Parcelable Record.
     */
    private static final String RECORD = "record";
    /**
     * Request code the ride-request behaviour uses when it starts its activity.
     */
    private static final int WIDGET_REQUEST_CODE = 1234;
    public FunSwitch fsLocationSharingState;
    private View view;
    private TextView tvLocationSharingState;
    /**
     * The other party of the call, taken from the Record. Its number, name and location feed most
     * sections.
     */
    private Call callShortRecord;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private CallDetailsFragmentListener listener;
    private FadingImageView imgSeeOnMap;
    private ImageView imgCallType;
    private TextView tvCallTime;
    /**
     * Created in displayWeather and read only by displayWeatherIcon.
     */
    private WeatherUtil weatherUtil;


    public static CallDetailsFragment newInstance(Record mCallRecord) {
        CallDetailsFragment fragment = new CallDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(RECORD, mCallRecord);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_call_details, container, false);
        // The arguments must hold a Record put there by newInstance. A fragment built with the
        // plain constructor fails here.
        callRecord = getArguments().getParcelable(RECORD);
        callShortRecord = callRecord.getOtherCallerObj();
        findViews();

        return view;
    }

    private void findViews() {
        fsLocationSharingState = view.findViewById(R.id.fs_location_sharing_state);
        tvCallTime = view.findViewById(R.id.tv_call_time);
        imgSeeOnMap = view.findViewById(R.id.img_see_on_map);
        imgCallType = view.findViewById(R.id.img_call_type);
        tvLocationSharingState = view.findViewById(R.id.tv_location_sharing_state);

        view.findViewById(R.id.layout_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompareKeysActivity.start(getActivity(), callRecord);
            }
        });

        displayViewContent();
        // Starts the async user lookup. Its callback later overrides the visibility that
        // displayViewContent gave the invite and sharing sections.
        getCheckUpUser(callShortRecord.getNumber());
        displayKlose();
        displayWeather();
    }

    private void displayViewContent() {
        tvCallTime.setText(callShortRecord.getTimeOfCallDate());
        // The map preview fades out over an edge of 100 units on its left side.
        imgSeeOnMap.setEdgeLength(100);
        imgSeeOnMap.setFadeDirection(FadingImageView.FadeSide.LEFT_SIDE);
        imgCallType.setImageResource(getDrawableForCallType());
        displayLocationSharingState();
    }

    private int getDrawableForCallType() {
        // Direction comes from Constants.isCallMade on the caller hash. If the other side has no
        // Call object, the half icon is used, otherwise the full one; that side is the recipient
        // for made calls and the caller for received calls. For example, a made call whose
        // recipient object is null shows ic_call_made_half_wrapped.
        return Constants.isCallMade(callRecord.getCallerHash()) ?
                (callRecord.getCallerObj(callRecord.getRecipient()) == null
                        ? R.drawable.ic_call_made_half_wrapped : R.drawable.ic_call_made_full_wrapped) :
                (callRecord.getCallerObj(callRecord.getCaller()) == null
                        ? R.drawable.ic_call_received_half_wrapped : R.drawable.ic_call_received_full_wrapped);
    }

    private void displayLocationSharingState() {
        // Uses the share_location entry at Constants.shareLocation, the same index the selection
        // dialog preselects, and appends " will be shared".
        tvLocationSharingState.setText(getResources().getStringArray(R.array.share_location)[Constants.shareLocation] + " will be shared");
        // hidden initially; the user lookup decides what to show
        gone(view.findViewById(R.id.layout_location_sharing_state), true);
        gone(view.findViewById(R.id.layout_invite), true);
        // The switch is on only when the subscription stored for the current user id lists this
        // call's number, matched as an exact string. A null list turns it off.
        ArrayList<String> subscribed = RealmStorage.getSubscription(Constants.userId + "").getNumbers();
        tvLocationSharingState.setText(getResources().getStringArray(R.array.share_location)[Constants.shareLocation] + " will be shared");
        if (subscribed != null) {
            if (subscribed.contains(callShortRecord.getNumber()))
                fsLocationSharingState.setState(true, true);
            else
                fsLocationSharingState.setState(false, true);
        } else {
            fsLocationSharingState.setState(false, true);
        }
        setSeeOnMapImage();
    }

    private boolean shouldShowSharingState() {
        // Only ONLY_SELECTED_PEOPLE_AND_SERVICES gives true. EVERYONE, MY_CONTACTS and NOBODY give
        // false, and any other value keeps the default true.
        boolean show = true;
        if (Constants.shareState == ShareState.EVERYONE) {
            show = false;
        } else if (Constants.shareState == ShareState.MY_CONTACTS) {
            show = false;
        } else if (Constants.shareState == ShareState.ONLY_SELECTED_PEOPLE_AND_SERVICES) {
            show = true;
        } else if (Constants.shareState == ShareState.NOBODY) {
            show = false;
        }
        return show;
    }

    private void setSeeOnMapImage() {
        // Zoom 15 and a size of 200x100 are built into the static-map URL.
        String zoom = "15";
        Call caller = callRecord.getCallerObj(callRecord.getCaller());
        Call recipient = callRecord.getCallerObj(callRecord.getRecipient());
        String mapsurl;
        // With both parties known, the map centres on the caller. It puts a blue marker labelled
        // with the caller's first letter and a green one for the recipient, and %7C is the encoded
        // "|" that separates marker fields. Each name must be non-empty, or charAt(0) throws.
        if (caller != null && recipient != null) {
            mapsurl = "https://maps.googleapis.com/maps/api/staticmap?center=" + caller.getLocation().latitude + "," + caller.getLocation().longitude + "&" +
                    "zoom=" + zoom + "&size=200x100&maptype=roadmap&markers=color:blue%7Clabel:" + caller.getName().charAt(0) + "%7C" +
                    caller.getLocation().latitude + "," + caller.getLocation().longitude + "&" +
                    "markers=color:green%7Clabel:" + recipient.getName().charAt(0) + "%7C" +
                    recipient.getLocation().latitude + "," + recipient.getLocation().longitude;
        } else {
            // only one side of the call is known
            Call party = caller != null ? caller : recipient;
            // With neither side known, no map is requested and the preview keeps whatever it
            // showed.
            if (party == null) {
                return;
            }
            mapsurl = "https://maps.googleapis.com/maps/api/staticmap?center=" + party.getLocation().latitude + "," + party.getLocation().longitude + "&" +
                    "zoom=" + zoom + "&size=200x100&maptype=roadmap&markers=color:blue%7Clabel:" + party.getName().charAt(0) + "%7C" +
                    party.getLocation().latitude + "," + party.getLocation().longitude;
        }
        // Transparent placeholders leave the area empty while loading or on failure.
        // resetViewBeforeLoading clears the earlier image, and the displayer rounds the corners
        // with radius 10.
        int resID = R.color.transparent;

        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(resID)
                .showImageOnLoading(resID)
                .showImageOnFail(resID)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        // Exceptions thrown by displayImage are caught and dropped, so view setup carries on.
        try {
            imageLoader.displayImage(mapsurl, imgSeeOnMap, options, null);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getCheckUpUser(String mobileNumber) {
        // Shows the host's wait indicator. Both callbacks below hide it again, so each lookup
        // pairs one show with one hide.
        listener.onShowPleaseWait();
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // Queries the User custom-object class for entries whose Number field equals the call's
        // number.
        requestBuilder.eq("Number", mobileNumber);
        QBCustomObjects.getObjects("User", requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                // A match means the number belongs to a registered user, so the invite section
                // stays hidden. No match shows it.
                if (qbCustomObjects.size() > 0) {
                    new PersonalData(qbCustomObjects.get(0));
                    gone(view.findViewById(R.id.layout_invite), true);
                } else {
                    gone(view.findViewById(R.id.layout_invite), false);
                }

                // The sharing section appears only for ONLY_SELECTED_PEOPLE_AND_SERVICES. On error
                // neither section leaves the hidden state set in displayLocationSharingState.
                gone(view.findViewById(R.id.layout_location_sharing_state), !shouldShowSharingState());
                listener.onHidePleaseWait();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("Errors", e.toString());
                listener.onHidePleaseWait();
            }
        });
    }

    public void setUpUberRequest(String currentLocationName, LatLng currentLocation) {
        // Pickup is the given location, labelled with the user's full name. Drop-off is the other
        // party's stored location and place name. currentLocation must be non-null.
        RideParameters rideParametersCheapestProduct = new RideParameters.Builder()
                .setPickupLocation(currentLocation.latitude, currentLocation.longitude, Constants.userFullname + "", currentLocationName)
                .setDropoffLocation(callShortRecord.getLocation().latitude, callShortRecord.getLocation().longitude,
                        callShortRecord.getName() + " on KloseApp", callShortRecord.getLocationName())
                .build();
// set parameters for the RideRequestButton instance
        RideRequestButton uberButtonWhite = view.findViewById(R.id.uber_button_white);
        // A tap on the button opens the ride-request activity with WIDGET_REQUEST_CODE and the
        // app-wide ride configuration.
        RideRequestActivityBehavior rideRequestActivityBehavior =
                new RideRequestActivityBehavior(getActivity(),
                        WIDGET_REQUEST_CODE, ApplicationLoader.getUberConfiguration());
        // All callbacks are empty, so a failed load changes nothing on screen.
        RideRequestButtonCallback callback = new RideRequestButtonCallback() {
            @Override
            public void onRideInformationLoaded() {
            }

            @Override
            public void onError(ApiError apiError) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
        uberButtonWhite.setRequestBehavior(rideRequestActivityBehavior);
        uberButtonWhite.setRideParameters(rideParametersCheapestProduct);
        uberButtonWhite.setSession(ApplicationLoader.getUberSession());
        uberButtonWhite.setCallback(callback);
        // Ride information is fetched asynchronously. The button's layout is made visible right
        // away, before that fetch finishes.
        uberButtonWhite.loadRideInformation();
        gone(view.findViewById(R.id.layout_uber_button), false);
    }

    private void displayKlose() {
        // Without a Klose object, the number, activity and noise sections are not touched and keep
        // their layout visibility.
        Klose klose = callRecord.getOtherKloseObj();
        if (klose != null) {

            KloseConnection connection = klose.getKloseConnection();
            KloseActivity activity = klose.getKloseActivity();
            KloseSense sense = klose.getKloseSense();
            // sections without data are hidden
            if (connection != null) {
                TextView tvMobile = view.findViewById(R.id.tv_number);
                TextView tvCarrier = view.findViewById(R.id.tv_carrier);
                TextView tvConnection = view.findViewById(R.id.tv_connection);
                TextView tvRingMode = view.findViewById(R.id.tv_ring_mode);
                ImageView imgRingMode = view.findViewById(R.id.img_ring_mode);
                ImageView imgConnection = view.findViewById(R.id.img_connection);
                ImageView imgCall = view.findViewById(R.id.img_call);
                ImageView imgMessage = view.findViewById(R.id.img_message);
                // A "+" is prefixed to the stored number for display, as onCallClick also does for
                // its tel: URI.
                tvMobile.setText(String.format("+%s", callShortRecord.getNumber()));
                tvCarrier.setText(String.format("Network: %s", connection.getCarrier()));
                tvConnection.setText(connection.getType());
                tvRingMode.setText(connection.getRingMode());
                imgRingMode.setImageResource(getRingMode(connection.getRingMode()));
                imgConnection.setImageResource(getConnection(connection.getType()));

                gone(view.findViewById(R.id.layout_number), false);
                imgCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCallClick();
                    }
                });
                imgMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessageClicked();
                    }
                });
            } else {
                gone(view.findViewById(R.id.layout_number), true);
            }
            if (activity != null) {
                TextView tvActivityTitle = view.findViewById(R.id.tv_activity_title);
                TextView tvActivity = view.findViewById(R.id.tv_activity);
                ImageView img = view.findViewById(R.id.img_activity);
                // Confidence is shown as a percentage; for example, 80 gives "We are 80% sure".
                tvActivityTitle.setText("We are " + activity.getConfidence() + "% sure");
                tvActivity.setText(Constants.getActivityString(getActivity(), activity.getType()));
            } else {
                gone(view.findViewById(R.id.layout_activity), true);
            }
            if (sense != null) {
                TextView tvCallLocation = view.findViewById(R.id.tv_call_location);
                TextView tvNoise = view.findViewById(R.id.tv_noise);
                // The raw noise reading is converted to decibels, rounded to one decimal and
                // followed by " dB " and the label from Constants.noiseState.
                double noise = Constants.toDecibel(sense.getNoise());
                // Concatenating with "" and calling parseFloat turns the double into a float for
                // round_1.
                tvNoise.setText(Constants.round_1(Float.parseFloat(noise + "")) + " dB " + Constants.noiseState(noise));
                // An accuracy below 1 reads "Perfect accuracy". Otherwise the value is printed,
                // followed by " m within location".
                tvCallLocation.setText(sense.getAccuracy() < 1 ? "Perfect accuracy" : (sense.getAccuracy() + " m within location"));
            } else {
                gone(view.findViewById(R.id.layout_noise), true);
            }

        }
    }

    private void onMessageClicked() {
        // Opens a messaging app with an sms: URI. Any failure, such as no app to handle it, is
        // only logged.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.fromParts("sms", Constants.getFormattedNumber(callShortRecord.getNumber()), null)));
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    public void onCallClick() {
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission.
        String phoneCallUri = "tel:+" + callShortRecord.getNumber();
        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
        phoneCallIntent.setData(Uri.parse(phoneCallUri));
        startActivity(phoneCallIntent);
    }

    public void gone(View view, boolean gone) {
        // GONE also frees the layout space. hide uses INVISIBLE instead, which keeps the space.
        if (gone)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    public void hide(View view, boolean gone) {
        if (gone)
            view.setVisibility(View.INVISIBLE);
        else
            view.setVisibility(View.VISIBLE);
    }

    private int getRingMode(String rm) {
        // Matching ignores case. Any value other than Normal or Silent gets the vibration icon,
        // and a null string throws.
        return rm.equalsIgnoreCase("Normal") ? R.drawable.ic_phonelink_ring_black_wrapped :
                rm.equalsIgnoreCase("Silent") ? R.drawable.ic_volume_off_black_wrapped :
                        R.drawable.ic_vibration_black_wrapped;
    }

    private int getConnection(String type) {
        // Matching ignores case. Types other than WIFI, Mobile and Bluetooth fall back to the
        // speaker-phone icon.
        return type.equalsIgnoreCase("WIFI") ? R.drawable.ic_wifi_black_wrapped :
                type.equalsIgnoreCase("Mobile") ? R.drawable.ic_swap_vert_black_wrapped :
                        type.equalsIgnoreCase("Bluetooth") ? R.drawable.ic_bluetooth_connected_black_wrapped :
                                R.drawable.ic_speaker_phone_black_wrapped;
    }

    /**
     * weatherUtil is set first because displayWeatherIcon uses it. The weather section stays hidden
     * until a non-null response arrives, and it stays hidden on error.
     */
    private void displayWeather() {
        weatherUtil = WeatherUtil.newInstance();
        final TextView tvWeatherTitle = view.findViewById(R.id.tv_weather_title);
        final TextView tvWeather = view.findViewById(R.id.tv_weather);
        final ImageView imgWeather = view.findViewById(R.id.img_weather);
        gone(view.findViewById(R.id.layout_weather), true);

        OpenWeatherMapApiHelper helper = new OpenWeatherMapApiHelper(getContext());
        // Asks for the weather at the other party's location, not the current user's.
        helper.getWeather(callShortRecord.getLocation().latitude, callShortRecord.getLocation().longitude, new Response.Listener<WeatherInfo>() {
                    @Override
                    public void onResponse(WeatherInfo response) {
                        if (response != null) {
                            // Only the first weather entry is shown. The temperature is printed as
                            // returned, followed by "°C".
                            WeatherInfo.Weather weather = response.getWeather().get(0);
                            tvWeatherTitle.setText("Weather " + response.getMain().getTemp() + "\u00b0C");
                            tvWeather.setText(weather.getMain() + ", " + weather.getDescription());
                            displayWeatherIcon(imgWeather, response);
                            gone(view.findViewById(R.id.layout_weather), false);
                            Log.d(TAG, response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    private void displayWeatherIcon(ImageView view, WeatherInfo item) {
        // The icon comes from weatherUtil, which displayWeather sets. A translucent colour stands
        // in while it loads, when it fails and for an empty URI.
        int res = R.color.trans_black_light;
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(res)
                .showImageOnLoading(res)
                .showImageOnFail(res)
                .build();

        imageLoader.displayImage(weatherUtil.getIconBitmap(item), view, options, null);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host activity becomes the listener, which getCheckUpUser calls without a null
            // check.
            listener = (CallDetailsFragmentListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CallDetailsFragmentListener");
        }
    }

    public interface CallDetailsFragmentListener {
        void onHidePleaseWait();

        void onShowPleaseWait();
    }
}
