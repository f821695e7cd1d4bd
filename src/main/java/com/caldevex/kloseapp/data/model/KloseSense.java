/*
 * A mutable holder that is filled field by field through setters as each sensor reading arrives.
 * Any field that has not been set keeps the Java default of zero or null.
 */
package com.caldevex.kloseapp.data.model;

/** What the phone's sensors read during a call: location fix, battery temperature, light, proximity and noise. */
public class KloseSense {
    private float accuracy;
    private float speed;
    private float bearing;
    private String provider;
    private int satellite;
    private float temperature;
    private float light;
    private float proximity;
    /** The loudest microphone amplitude heard. */
    private double noise;

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSatellite(int satellite) {
        this.satellite = satellite;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setLight(float light) {
        this.light = light;
    }

    public void setProximity(float proximity) {
        this.proximity = proximity;
    }

    public double getNoise() {
        return noise;
    }

    /**
     * Simply overwrites the stored value and does no comparison. A caller that wants to keep the
     * loudest reading has to pass only values larger than the current one.
     */
    public void setNoise(double noise) {
        this.noise = noise;
    }
}
