/*
 * Shows the running timers through RunningTabAdapter, backed by the shared RunningTimerSingleton
 * list. runTimer appends a new running timer and sends the foreground service start action when it
 * is the first one. scrollToPosition lets callers bring a running timer into view by its index in
 * that shared list.
 */
package com.velmemex.timer.TabFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.timer.Adapters.RunningTabAdapter;
import com.velmemex.timer.DividerItemDecoration;
import com.velmemex.timer.Models.RunningTimerModel;
import com.velmemex.timer.R;
import com.velmemex.timer.Service.Constants;
import com.velmemex.timer.Singletons.RunningTimerSingleton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RunningTabFragment extends Fragment {
    private RecyclerView recyclerView;
    private RunningTabAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.running_tab_fragment, container,
                false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerviewrunning);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        initializeAdmob(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RunningTabAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void runTimer(RunningTimerModel runningTimerModel) {
        // Checked before the add, so the start action is sent only when the count goes from zero
        // timers to one.
        if (RunningTimerSingleton.getTimers().isEmpty()) {
            adapter.runServiceAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        }
        RunningTimerSingleton.getTimers().add(runningTimerModel);
        // New timers are appended, so the inserted position is the last index. With two timers
        // already running, the new one lands at position 2.
        adapter.notifyItemInserted(RunningTimerSingleton.getTimers().size() - 1);
    }

    /**
     * position is an index in RunningTimerSingleton's list, the same kind of index that
     * AllTabFragment passes when it shows a running timer.
     */
    public void scrollToPosition(int position) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        layoutManager.scrollToPosition(position);
    }

    private void initializeAdmob(View rootView) {
        if (Constants.ADMOB_ENABLED) {
            AdView mAdView = (AdView) rootView.findViewById(R.id.adViewRunning);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
