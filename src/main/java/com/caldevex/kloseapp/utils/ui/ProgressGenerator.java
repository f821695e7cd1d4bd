/*
 * Animates a ProcessButton toward 100 with one Runnable that reposts itself on a Handler, adding
 * one step after each random 0–69 ms delay. When the count reaches 100 it resets the counter and
 * notifies the listener once.
 */
package com.caldevex.kloseapp.utils.ui;

import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {

    private Random random = new Random();

    private OnCompleteListener mListener;
    /**
     * Kept across start calls and reset only on completion, so two overlapping starts both advance
     * it.
     */
    private int mProgress;

    public ProgressGenerator(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Advances the button's progress in steps at random short delays.
     */
    public void start(final ProcessButton button) {
        // new Handler() binds to the calling thread's Looper, so start must be called on a thread
        // that has one.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress += 1;
                button.setProgress(mProgress);
                if (mProgress < 100) {
                    handler.postDelayed(this, generateDelay());
                } else {
                    mProgress = 0;
                    button.setProgress(100);
                    mListener.onComplete();
                }
            }
        }, generateDelay());
    }


    public void done() {
        // The next tick adds one, giving 101, which reaches the else branch: it shows 100, resets,
        // and calls onComplete.
        mProgress = 100;
    }

    private int generateDelay() {
        // nextInt(70) gives 0–69 ms, so 100 steps average about 100 × 34.5 ms ≈ 3.5 s.
        return random.nextInt(70);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
