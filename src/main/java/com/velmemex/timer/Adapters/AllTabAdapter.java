/*
 * Feeds a RecyclerView with saved timers, inflating one all_tab_list_row per item and letting
 * AllTabHolder fill it from the list entry at that position. Clicks on a row are passed to an
 * optional listener along with the row position. setFilter swaps in a copy of a new list and
 * redraws every row.
 */
package com.velmemex.timer.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.timer.Holders.AllTabHolder;
import com.velmemex.timer.Listeners.OnItemClickListener;
import com.velmemex.timer.Models.TimerModelWrapper;
import com.velmemex.timer.R;

import java.util.ArrayList;
import java.util.List;

public class AllTabAdapter extends RecyclerView.Adapter<AllTabHolder> {

    private List<TimerModelWrapper> timerModels;
    private OnItemClickListener onItemClickListener;

    public AllTabAdapter(List<TimerModelWrapper> timerModels) {
        this.timerModels = timerModels;
    }

    @Override
    public void onBindViewHolder(AllTabHolder itemViewHolder, final int position) {
        final TimerModelWrapper timerModel = timerModels.get(position);
        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows; with no listener set, clicks do nothing.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        itemViewHolder.bind(timerModel);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so an ID names a slot in the list rather than a particular timer.
        return position;
    }

    @Override
    public AllTabHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_tab_list_row, viewGroup, false);
        return new AllTabHolder(view);
    }

    @Override
    public int getItemCount() {
        return timerModels.size();
    }

    public void setFilter(List<TimerModelWrapper> timerModels) {
        // Copying into a new list means later changes to the caller's list do not reach the
        // adapter, unlike the constructor, which keeps the given list itself.
        this.timerModels = new ArrayList<>();
        this.timerModels.addAll(timerModels);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
