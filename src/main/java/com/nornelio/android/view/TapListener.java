/*
 * Gesture listener that runs an action after a set number of down events, each arriving within one
 * second of the one before it. Every down restarts a one-second timer that clears the count.
 */
package com.nornelio.android.view;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapListener extends GestureDetector.SimpleOnGestureListener {

    private final static int DEFAULT_TAP_COUNT_MAX = 3;
    private final static int DELAY_CLEAR = 1000;

    private int tapCount = 0;
    private final int numOfTaps;
    private final Handler resetHandler = new Handler();
    private final Runnable executor;
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };

    public TapListener(Runnable executor, int numOfTaps) {
        this.executor = executor;
        this.numOfTaps = numOfTaps;
    }

    public TapListener(Runnable executor) {
        this(executor, DEFAULT_TAP_COUNT_MAX);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        tapCount++;

        // With the default of three, the third down within a second of the second one runs the
        // executor. A count of zero or less never matches, because the counter reaches one before
        // this check.
        if (tapCount == numOfTaps) {
            executor.run();
            tapCount = 0;
        }

        nullCounter(DELAY_CLEAR);
        // Returning true reports the down event as handled.
        return true;
    }

    private void nullCounter(int delayMillis) {
        // Removing the pending reset first means only the timer from the latest down can clear the
        // count.
        resetHandler.removeCallbacks(resetRunnable);
        resetHandler.postDelayed(resetRunnable, delayMillis);
    }
}
