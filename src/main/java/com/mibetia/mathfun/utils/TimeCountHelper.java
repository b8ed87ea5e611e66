/*
 * Countdown that forwards each tick and the finish to a listener given at construction. The
 * countdown begins when start() from CountDownTimer is called.
 */
package com.mibetia.mathfun.utils;

import android.os.CountDownTimer;

/**
 * A countdown that reports each tick and its end to a listener.
 */
public class TimeCountHelper extends CountDownTimer {

    public interface OnTimeCountHelperListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final OnTimeCountHelperListener listener;

    public TimeCountHelper(long millisInFuture, long countDownInterval, OnTimeCountHelperListener listener) {
        // For example, 60000 and 1000 give a tick about every second for a minute, then onFinish.
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished is the time left.
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
