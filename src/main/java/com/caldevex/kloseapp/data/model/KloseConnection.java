/*
 * Captures the current network type, ring mode and carrier as strings, each read through a
 * Constants helper.
 */
package com.caldevex.kloseapp.data.model;

import android.util.Log;

import com.caldevex.kloseapp.utils.Constants;

public class KloseConnection {
    private static final String TAG = KloseConnection.class.getSimpleName();

    private String type;
    private String ringMode;
    private String carrier;

    public KloseConnection() {
    }

    public KloseConnection(String _type, String _ringMode, String _carrier) {
        this.type = _type;
        this.ringMode = _ringMode;
        this.carrier = _carrier;
    }

    public String getType() {
        return this.type;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getRingMode() {
        return this.ringMode;
    }

    /**
     * Calls the three Constants helpers in argument order. If any of them throws, the error
     * message is logged and an instance with all three fields null is returned, so callers see
     * null values rather than an exception.
     */
    public static KloseConnection getConnection() {
        KloseConnection kConn = new KloseConnection();

        try {

            kConn = new KloseConnection(
                    Constants.getNetworkConnected(),
                    Constants.getRingMode(),
                    Constants.getCarrier()
            );
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        return kConn;
    }
}
