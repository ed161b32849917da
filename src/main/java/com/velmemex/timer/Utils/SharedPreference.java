/*
 * Stores the list of timers as one JSON array string under a single key in a private preferences
 * file. Every change reads the whole list through getTimers, edits it in memory, and writes it all
 * back through saveTimers, matching entries by the string id that addTimer assigns.
 */
package com.velmemex.timer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmemex.timer.Models.TimerModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SharedPreference {
    public static final String PREFS_NAME = "PREFTIMER";
    public static final String TIMERS = "Timers";

    private Context context;

    public SharedPreference(Context context) {
        this.context = context;
    }

    private void saveTimers(List<TimerModel> timers) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;


        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonTimers = gson.toJson(timers);

        editor.putString(TIMERS, jsonTimers);

        // commit writes to storage before returning.
        editor.commit();
    }

    public void addTimer(TimerModel timerModel) {
        // Any id already on the model is replaced with a fresh random UUID, so ids supplied by
        // callers are ignored.
        timerModel.setId(UUID.randomUUID().toString());

        List<TimerModel> timers = getTimers();
        if (timers == null)
            timers = new ArrayList<TimerModel>();
        timers.add(timerModel);
        saveTimers(timers);
    }

    public void removeTimer(String id) {
        List<TimerModel> timers = getTimers();
        TimerModel timer = findById(timers, id);

        if (timers == null || timer == null)
            return;
        timers.remove(timer);
        saveTimers(timers);
    }

    public void updateTimer(TimerModel updatedTimer) {
        List<TimerModel> timers = getTimers();
        TimerModel timer = findById(timers, updatedTimer.getId());

        if (timer == null)
            return;
        // Only name and time are copied; the object found in the loaded list is edited in place,
        // so saving that same list persists the change.
        timer.setName(updatedTimer.getName());
        timer.setTime(updatedTimer.getTime());

        saveTimers(timers);
    }

    public List<TimerModel> getTimers() {

        SharedPreferences settings;
        List<TimerModel> timers;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(TIMERS)) {
            String jsonTimers = settings.getString(TIMERS, null);
            Gson gson = new Gson();
            TimerModel[] timerItems = gson.fromJson(jsonTimers, TimerModel[].class);

            timers = Arrays.asList(timerItems);
            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList to let
            // add and remove work.
            timers = new ArrayList<TimerModel>(timers);
        } else
            timers = new ArrayList<TimerModel>();

        return timers;
    }

    private TimerModel findById(List<TimerModel> timers, String id) {
        // Returns the first match; every stored timer needs a non-null id, or equals throws.
        for (TimerModel timer : timers)
            if (timer.getId().equals(id))
                return timer;
        return null;
    }
}
