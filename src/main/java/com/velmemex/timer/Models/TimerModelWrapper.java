/*
 * Wraps a TimerModel for display. The id, name and time are read and written straight through to
 * the wrapped model, so setters change that same object. An optional ImageView can be attached so
 * that the row's icon can be tinted later. Ordering by name lets lists of wrappers be sorted with
 * Collections.sort.
 */
package com.velmemex.timer.Models;

import android.support.annotation.NonNull;
import android.widget.ImageView;

public class TimerModelWrapper implements Comparable<TimerModelWrapper> {
    private TimerModel timerModel;
    private ImageView imageView;

    public TimerModelWrapper(TimerModel timerModel) {
        this.timerModel = timerModel;
    }

    public TimerModel getTimerModel() {
        return timerModel;
    }

    public String getId() {
        return timerModel.getId();
    }

    public void setId(String id) {
        timerModel.setId(id);
    }

    public String getName() {
        return timerModel.getName();
    }

    public void setName(String name) {
        timerModel.setName(name);
    }

    public int getTime() {
        return timerModel.getTime();
    }

    public void setTime(int time) {
        timerModel.setTime(time);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Does nothing until setImageView has attached a view, for example for a wrapper whose row was
     * never bound.
     */
    public void updateColor(int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    @Override
    public int compareTo(@NonNull TimerModelWrapper another) {
        // Compares names case-sensitively with String.compareTo, so "Zed" sorts before "apple".
        return this.timerModel.getName().compareTo(another.getName());
    }
}
