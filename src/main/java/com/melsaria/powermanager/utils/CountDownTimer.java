package com.melsaria.powermanager.utils;

/**
 * A countdown with android.os.CountDownTimer's callbacks, run on the main thread. It hands the
 * timing on to the platform timer; start() first cancels a countdown still running, so a timer
 * started again (on every refresh, or when a tab is shown again) keeps a single countdown.
 * cancel() from onTick and start() from onFinish both work.
 */
public abstract class CountDownTimer {

    private final android.os.CountDownTimer mTimer;

    /**
     * @param millisInFuture    time until onFinish, in ms
     * @param countDownInterval time between onTick calls, in ms
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mTimer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        mTimer.cancel();
        mTimer.start();
        return this;
    }

    public final void cancel() {
        mTimer.cancel();
    }
}
