/*
 * Row for a saved timer that shows its name, formatted time and id. bind passes the row's
 * ImageView to the wrapper, then calls updateColor with a color chosen by looking up the same id
 * among the running timers in RunningTimerSingleton.
 */
package com.velmemex.timer.Holders;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.timer.Models.RunningTimerModel;
import com.velmemex.timer.Models.TimerModelWrapper;
import com.velmemex.timer.R;
import com.velmemex.timer.Singletons.RunningTimerSingleton;
import com.velmemex.timer.Utils.TimeConverter;

public class AllTabHolder extends RecyclerView.ViewHolder {

    private TextView id_TextView;
    private TextView name_TextView;
    private TextView time_TextView;

    public AllTabHolder(View view) {
        super(view);
        view.setLongClickable(true);
        id_TextView = (TextView) view.findViewById(R.id.timer_id);
        name_TextView = (TextView) view.findViewById(R.id.timer_name);
        time_TextView = (TextView) view.findViewById(R.id.timer_time);
    }

    public void bind(TimerModelWrapper timerModel) {
        name_TextView.setText(timerModel.getName());
        time_TextView.setText(TimeConverter.convertIntToString(timerModel.getTime()));
        id_TextView.setText(timerModel.getId());
        // The ImageView is handed over before updateColor below, and RunningTabHolder later calls
        // updateColor on the matching TimerSingleton wrapper too.
        timerModel.setImageView((ImageView) itemView.findViewById(R.id.imageView));

        RunningTimerModel runningTimerModel = findTimer(timerModel.getId());
        // Grey means the timer is not in the running list. Red means it is running, orange means
        // it is paused, and green means it is listed but neither running nor paused.
        int color = R.color.grey;
        if (runningTimerModel != null) {
            if (runningTimerModel.isRunning()) {
                color = R.color.red;
            } else if (runningTimerModel.isPaused()){
                color = R.color.orange;
            } else {
                color = R.color.green;
            }
        }
        timerModel.updateColor(ContextCompat.getColor(itemView.getContext(), color));
    }

    /**
     * Linear search by id equality over the shared running list; returns null when no running
     * timer has this id.
     */
    private RunningTimerModel findTimer(String id) {
        for (RunningTimerModel timer : RunningTimerSingleton.getTimers()) {
            if (timer.getId().equals(id)) {
                return timer;
            }
        }
        return null;
    }
}
