package com.caldevex.kloseapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldevex.kloseapp.services.app.ApplicationLoader;

/**
 * Static helpers that read network state through the application-wide context from
 * ApplicationLoader.
 */
public class ConnectivityUtils {

    private static final String TAG = ConnectivityUtils.class.getSimpleName();

    /**
     * Returns true when any of the wifi, mobile, bluetooth or WiMAX network info reports
     * connected. A type the device lacks yields null info and is skipped.
     */
    public static boolean isNetworkConnected() {
        boolean HaveConnectedWifi = false;

        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo blueTooth = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

        NetworkInfo cmWimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        // The outer test only skips the chain when every type is missing. Each branch still checks
        // for null on its own.
        if (wifi != null || ethernet != null || blueTooth != null || cmWimax != null){

            if (wifi != null && wifi.isConnected())

                HaveConnectedWifi = true;

            else if (ethernet != null && ethernet.isConnected())

                HaveConnectedWifi = true;

            else if (blueTooth != null && blueTooth.isConnected())

                HaveConnectedWifi = true;

            else if (cmWimax != null && cmWimax.isConnected())

                HaveConnectedWifi = true;
        }

        return HaveConnectedWifi;
    }

    /**
     * Returns "WIFI", "Mobile", "Bluetooth", "Ethernet", "VPN" or "Wimax" for the active network.
     * It stays "Unknown" when nothing is active, when the type is some other one, or when the
     * network is neither connected nor connecting.
     */
    public static String getNetworkConnected() {
        String HaveConnectedType = "Unknown";

        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // no active network at all
        if (activeNetwork == null) {
            return HaveConnectedType;
        }

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnectedOrConnecting()) {
            HaveConnectedType = "WIFI";
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnectedOrConnecting()) {

            HaveConnectedType = "Mobile";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH && activeNetwork.isConnectedOrConnecting()) {
            HaveConnectedType = "Bluetooth";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET && activeNetwork.isConnectedOrConnecting()) {
            HaveConnectedType = "Ethernet";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN && activeNetwork.isConnectedOrConnecting()) {

            HaveConnectedType = "VPN";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX && activeNetwork.isConnectedOrConnecting()) {
            HaveConnectedType = "Wimax";

        }

        return HaveConnectedType;
    }

    public static void getWhich() {
    }

    /**
     * Returns the SIM operator name, or an empty string when the lookup throws.
     */
    public static String getCarrier(){
        String carrierName = "";
        try {
            TelephonyManager manager = (TelephonyManager) ApplicationLoader.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = manager.getSimOperatorName();
        }catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
        return carrierName;
    }

}
