/*
 * Groups one activity, one connection and one sense snapshot with a format version and a minimum
 * version.
 */
package com.caldevex.kloseapp.data.model;

public class Klose {
    /**
     * Each new instance copies _VERSION into version at construction, so both constructors yield
     * version 1 and minVer 1. Only kloseSense can be replaced after construction.
     */
    private static int _VERSION = 1;

    private int version = _VERSION;
    private int minVer = 1;
    private KloseActivity kloseActivity;
    private KloseConnection kloseConnection;
    private KloseSense kloseSense;

    public Klose() {
    }

    public Klose(KloseActivity _kloseActivity, KloseConnection _kloseConnection, KloseSense _kloseSense) {
        this.kloseActivity = _kloseActivity;
        this.kloseConnection = _kloseConnection;
        this.kloseSense = _kloseSense;
    }

    public int getMinVersion() {
        return this.minVer;
    }

    public int getVersion() {
        return this.version;
    }


    public KloseActivity getKloseActivity() {
        return kloseActivity;
    }

    public KloseConnection getKloseConnection() {
        return kloseConnection;
    }

    public KloseSense getKloseSense() {
        return kloseSense;
    }

    public void setKloseSense(KloseSense kloseSense) {
        this.kloseSense = kloseSense;
    }
}
