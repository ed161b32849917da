/*
 * Holds the one shared list of running timers, created lazily on first use. Every caller gets the
 * same mutable list, and its indices are the positions that the running-timers views use.
 */
package com.velmemex.timer.Singletons;

import com.velmemex.timer.Models.RunningTimerModel;

import java.util.ArrayList;
import java.util.List;

public class RunningTimerSingleton {
    private static RunningTimerSingleton instance;
    private List<RunningTimerModel> runningTimers = new ArrayList<>();

    private RunningTimerSingleton() {

    }

    public static List<RunningTimerModel> getTimers() {
        if (instance == null) {
            instance = new RunningTimerSingleton();
        }
        return instance.runningTimers;
    }
}
