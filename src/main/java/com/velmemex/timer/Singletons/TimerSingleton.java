/*
 * Holds the one shared list of saved timers, created lazily on first use. AllTabFragment clears
 * and refills this list, and all callers share that same mutable list.
 */
package com.velmemex.timer.Singletons;

import com.velmemex.timer.Models.TimerModelWrapper;

import java.util.ArrayList;
import java.util.List;

public class TimerSingleton {
    private static TimerSingleton instance;
    private List<TimerModelWrapper> timers = new ArrayList<>();

    private TimerSingleton() {

    }

    public static List<TimerModelWrapper> getTimers() {
        if (instance == null) {
            instance = new TimerSingleton();
        }
        return instance.timers;
    }
}
