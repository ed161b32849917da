/*
 * Tracks one countdown built from a saved timer: its id, its name, its initial time in
 * milliseconds, the remaining time, and running and paused flags. The constructor starts a
 * CountDownTimer at once. The inner wrapper forwards every tick and the finish to this object,
 * which stores the remaining time and then passes the event on to the listener. start() always
 * builds a fresh timer from the remaining time, so stop followed by start resumes where the count
 * left off. Models sort by name.
 */
package com.velmemex.timer.Models;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.velmemex.timer.Listeners.OnCountDownTimerListener;

public class RunningTimerModel implements Comparable<RunningTimerModel>, OnCountDownTimerListener {
    private String id;
    private String name;
    private int initialTime;
    private int remainingTime;
    /**
     * Starts equal to initialTime and changes only through modifyTimerValues.
     */
    private int modifiedInitialTime;
    private boolean paused;
    private CountDownTimer countDownTimer;
    private boolean running;
    /**
     * The no-op default lets the callbacks run before any listener is set without a null check.
     * volatile makes a listener set on one thread visible to the thread that runs the callbacks.
     */
    private volatile OnCountDownTimerListener listener = new OnCountDownTimerListener() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };

    public RunningTimerModel(final TimerModelWrapper orig) {
        this.id = orig.getId();
        this.name = orig.getName();
        this.initialTime = orig.getTime();
        this.remainingTime = orig.getTime();
        this.modifiedInitialTime = orig.getTime();
        this.countDownTimer = new CountDownTimerWrapper(orig.getTime());
        this.countDownTimer.start();
        this.running = true;
        this.paused = false;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getInitialTime() {
        return initialTime;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    /**
     * Written both by the tick callbacks and by modifyTimerValues.
     */
    public synchronized void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getModifiedInitialTime() {
        return modifiedInitialTime;
    }

    @Override
    public int compareTo(@NonNull RunningTimerModel another) {
        return this.getName().compareTo(another.getName());
    }

    public void start() {
        // A CountDownTimer's length is fixed when it is built, so a new one is needed for it to
        // pick up the current remainingTime.
        createTimer(remainingTime);
        countDownTimer.start();
        running = true;
    }

    public void stop() {
        countDownTimer.cancel();
        running = false;
    }

    public void restart() {
        // Resumes from remainingTime, not from initialTime, unless restartTimerValues has reset it
        // first.
        stop();
        start();
    }

    public boolean isRunning() {
        return running;
    }

    private void createTimer(int millisInFuture) {
        countDownTimer = new CountDownTimerWrapper(millisInFuture);
    }

    public void restartTimerValues() {
        // Resets only the stored values and not the timer itself. A count that is running keeps
        // going until the next stop or start.
        modifyTimerValues(initialTime, initialTime);
    }

    public void modifyTimerValues(int remainingTime, int modifiedInitialTime) {
        this.setRemainingTime(remainingTime);
        this.modifiedInitialTime = modifiedInitialTime;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    private OnCountDownTimerListener getOnCountDownTimerListener() {
        return listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onFinish() {
        // The last tick comes before zero, so the end itself leaves nothing remaining and stops.
        this.setRemainingTime(0);
        this.running = false;
        this.getOnCountDownTimerListener().onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Narrowed to int, which holds durations up to about 24.8 days in milliseconds.
        this.setRemainingTime((int) millisUntilFinished);
        this.getOnCountDownTimerListener().onTick(millisUntilFinished);
    }

    class CountDownTimerWrapper extends CountDownTimer {
        public CountDownTimerWrapper(long millisInFuture) {
            // Ticks come about every 100 ms, so the remaining time shown is never more than a tick
            // out of date.
            super(millisInFuture, 100);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            RunningTimerModel.this.onTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            RunningTimerModel.this.onFinish();
        }
    }

}
