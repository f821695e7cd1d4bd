/*
 * Holds one MediaRecorder from start to stop: start does nothing while one exists, getAmplitude
 * gives 0 when none does, and stop releases it so a later start builds a new one.
 */
package com.caldevex.kloseapp.utils;

import android.media.MediaRecorder;

/** Listens with the microphone (into nothing) and reports the loudest amplitude since the last reading. */
public class SoundMeter {
    private MediaRecorder recorder;

    public void start() throws Exception {
        if (recorder != null) return;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile("/dev/null");
        // prepare must come before start, after the source, format, encoder and output are set in
        // that order.
        recorder.prepare();
        recorder.start();
    }

    public double getAmplitude() {
        // getMaxAmplitude gives the peak since its previous call, so polling at a steady interval
        // yields one peak per interval.
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }
}
