/*
 * Reports network state from the system connectivity service and reads the SIM operator name from
 * the telephony service, both reached through the ApplicationLoader instance. isNetworkConnected
 * gives a yes or no across Wi-Fi, mobile, Bluetooth and WiMAX. getNetworkConnected names the type
 * of the active network, and getCarrier falls back to an empty string on failure. Each method
 * fetches its service afresh, so no state is kept between calls.
 */
package com.caldevex.kloseapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldevex.kloseapp.services.app.ApplicationLoader;

public class ConnectivityUtils {

    private static final String TAG = ConnectivityUtils.class.getSimpleName();

    public static boolean isNetworkConnected() {
        boolean haveConnectedNetwork = false;

        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each type is looked up on its own, and getNetworkInfo gives null for a type the device
        // does not support, hence the null checks below.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo blueTooth = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

        NetworkInfo cmWimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        // The result becomes true as soon as any one of the four is connected; if all four lookups
        // are null, it stays false.
        if (wifi != null || mobile != null || blueTooth != null || cmWimax != null){

            if (wifi != null && wifi.isConnected())

                haveConnectedNetwork = true;

            else if (mobile != null && mobile.isConnected())

                haveConnectedNetwork = true;

            else if (blueTooth != null && blueTooth.isConnected())

                haveConnectedNetwork = true;

            else if (cmWimax != null && cmWimax.isConnected())

                haveConnectedNetwork = true;
        }

        return haveConnectedNetwork;
    }

    public static String getNetworkConnected() {
        String connectedType = "Unknown";

        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // no active network at all
        if (activeNetwork == null) {
            return connectedType;
        }

        // A type outside these six, or a network that is neither connected nor connecting, keeps
        // the label Unknown.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnectedOrConnecting()) {
            connectedType = "WIFI";
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnectedOrConnecting()) {

            connectedType = "Mobile";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH && activeNetwork.isConnectedOrConnecting()) {
            connectedType = "Bluetooth";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET && activeNetwork.isConnectedOrConnecting()) {
            connectedType = "Ethernet";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN && activeNetwork.isConnectedOrConnecting()) {

            connectedType = "VPN";

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX && activeNetwork.isConnectedOrConnecting()) {
            connectedType = "Wimax";

        }

        return connectedType;
    }

    public static void getWhich() {
    }

    public static String getCarrier(){
        // Callers get the empty string if the service lookup or the read throws, since the
        // exception is only logged.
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
