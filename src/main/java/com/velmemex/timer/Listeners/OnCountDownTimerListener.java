/*
 * Callback for a running countdown: called on each tick and once at the end.
 */
package com.velmemex.timer.Listeners;

public interface OnCountDownTimerListener {
    public void onFinish();

    public void onTick(long millisUntilFinished);
}
