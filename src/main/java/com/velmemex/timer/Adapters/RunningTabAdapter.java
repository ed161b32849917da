/*
 * Shows the timers held in RunningTimerSingleton, reading that shared list at each count and bind,
 * so the adapter keeps no copy of its own. Each RunningTabHolder is given this adapter so it can
 * notify removals and send actions to TimerService through runServiceAction.
 */
package com.velmemex.timer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.timer.Holders.RunningTabHolder;
import com.velmemex.timer.Models.RunningTimerModel;
import com.velmemex.timer.R;
import com.velmemex.timer.Service.TimerService;
import com.velmemex.timer.Singletons.RunningTimerSingleton;

public class RunningTabAdapter extends RecyclerView.Adapter<RunningTabHolder> {

    private Context context;

    public RunningTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RunningTabHolder itemViewHolder, int position) {
        RunningTimerModel runningTimerModel = RunningTimerSingleton.getTimers().get(position);
        itemViewHolder.bind(runningTimerModel);
    }

    @Override
    public int getItemCount() {
        return RunningTimerSingleton.getTimers().size();
    }

    @Override
    public RunningTabHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.running_tab_list_row, viewGroup, false);
        return new RunningTabHolder(view, this);
    }

    /**
     * Starts TimerService with an explicit intent carrying the action string; RunningTabHolder
     * uses it to send the stop-foreground action once the last running timer is removed.
     */
    public void runServiceAction(String action) {
        Intent intent = new Intent(context, TimerService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
