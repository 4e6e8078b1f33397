package com.melsaria.powermanager.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private int ticks;
    private int finishes;

    @Test
    public void startFromOnFinishRepeatsThePoll() {
        CountDownTimer[] timer = new CountDownTimer[1];
        timer[0] = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (++finishes < 3) {
                    timer[0].start();
                }
            }
        };
        timer[0].start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, finishes);
    }

    @Test
    public void cancelFromOnTickStopsBeforeOnFinish() {
        CountDownTimer[] timer = new CountDownTimer[1];
        timer[0] = new CountDownTimer(10000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (++ticks == 2) {
                    timer[0].cancel();
                }
            }

            @Override
            public void onFinish() {
                finishes++;
            }
        };
        timer[0].start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, ticks);
        assertEquals(0, finishes);
    }
}
