/*
 * Plain data holder for one saved timer, with a getter and setter per field and no checks on any
 * value.
 */
package com.velmemex.timer.Models;

/**
 * A saved timer: its id, its name and its duration in milliseconds. Gson stores it as it is.
 */
public class TimerModel {
    /**
     * The tests pass null here when they save a new timer through the store.
     */
    private String id;
    private String name;
    /**
     * Milliseconds; for example 180000 is three minutes and is shown as 0:03:00.
     */
    private int time;

    public TimerModel(String id, String name, int time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
