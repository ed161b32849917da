/*
 * Shows the saved timers in a list sorted by name, with a search filter, and lets the user start,
 * add, edit and delete them. initList fills the shared TimerSingleton list from SharedPreference
 * storage. timerModels is the filtered list from which row positions for clicks and the context
 * menu are read. Add, update and remove change the full list and storage, and then
 * performFiltering rebuilds the filtered list. A row click either shows an already running timer
 * through MainActivity or starts a new RunningTimerModel.
 */
package com.velmemex.timer.TabFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Adapters.AllTabAdapter;
import com.velmemex.timer.Dialogs.EditTimerDialogFragment;
import com.velmemex.timer.DividerItemDecoration;
import com.velmemex.timer.Listeners.OnItemClickListener;
import com.velmemex.timer.Models.RunningTimerModel;
import com.velmemex.timer.Models.TimerModel;
import com.velmemex.timer.Models.TimerModelWrapper;
import com.velmemex.timer.R;
import com.velmemex.timer.Service.Constants;
import com.velmemex.timer.Singletons.RunningTimerSingleton;
import com.velmemex.timer.Singletons.TimerSingleton;
import com.velmemex.timer.Utils.ContextMenuRecyclerView;
import com.velmemex.timer.Utils.SharedPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllTabFragment extends Fragment implements SearchView.OnQueryTextListener, OnItemClickListener, View.OnClickListener {
    private ContextMenuRecyclerView recyclerView;
    private AllTabAdapter adapter;
    /**
     * The shared TimerSingleton list holding every saved timer, kept sorted by name.
     */
    private List<TimerModelWrapper> timerModelsOrig;
    /**
     * The current filtered view of timerModelsOrig. Positions coming from clicks and from the
     * context menu index into this list.
     */
    private List<TimerModelWrapper> timerModels;
    /**
     * The last search text. The empty default matches every name, because any string contains "".
     */
    private String query = "";
    private SharedPreference sharedPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_tab_fragment, container,
                false);

        recyclerView = (ContextMenuRecyclerView) rootView.findViewById(R.id.recyclerviewall);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Registering the view makes a long press open the context menu with a
        // RecyclerContextMenuInfo that carries the pressed position.
        this.registerForContextMenu(recyclerView);

        // The button lives in the activity's layout, not in rootView, and this fragment becomes
        // its click handler.
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(this);

        initializeAdmob(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the search item would not
        // appear.
        setHasOptionsMenu(true);

        // Must run before the adapter is built, because the adapter is given timerModelsOrig.
        initList();

        adapter = new AllTabAdapter(timerModelsOrig);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initList() {
        sharedPreference = new SharedPreference(getContext());
        timerModelsOrig = TimerSingleton.getTimers();
        // The list is shared and outlives this view, so it is cleared first; otherwise recreating
        // the view would add every stored timer a second time.
        timerModelsOrig.clear();
        for (TimerModel timerModel : sharedPreference.getTimers()) {
            timerModelsOrig.add(new TimerModelWrapper(timerModel));
        }
        // Sorting by name here sets up the order that addIntoCollection and updateInCollection
        // keep by sorting again after each change.
        Collections.sort(timerModelsOrig);
        // A separate copy, so that filtering can replace timerModels without touching the shared
        // list.
        timerModels = new ArrayList<>(timerModelsOrig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search hands the adapter the full list again.
                adapter.setFilter(timerModelsOrig);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.query = query;
        performFiltering();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on every change, so submitting adds nothing, and false leaves
        // the SearchView's default handling in place.
        return false;
    }

    /**
     * Case-insensitive substring match that keeps the input order, so the result stays sorted. For
     * example, the query "Tea" becomes "tea" and matches "Green tea", because its lowercase form
     * "green tea" contains "tea".
     */
    private List<TimerModelWrapper> filter(List<TimerModelWrapper> models, String query) {
        query = query.toLowerCase();
        final List<TimerModelWrapper> filteredModelList = new ArrayList<>();
        for (TimerModelWrapper model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.actions);
        menu.setHeaderIcon(R.drawable.actions);
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
        disableEditAndDelete((ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo, menu);
    }

    private void disableEditAndDelete(ContextMenuRecyclerView.RecyclerContextMenuInfo contextMenuInfo, ContextMenu menu) {
        // The pressed position refers to the filtered list, so the timer is looked up in
        // timerModels.
        final TimerModelWrapper timerModel = timerModels.get(contextMenuInfo.position);
        if (getRunningTimerIndex(timerModel) != -1) {
            disableEditAndDelete(menu);
        }
    }

    private void disableEditAndDelete(ContextMenu menu) {
        // The two items are picked by position, so this depends on the order of items in
        // context_menu.
        menu.getItem(0).setEnabled(false);
        menu.getItem(1).setEnabled(false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenuRecyclerView.RecyclerContextMenuInfo info = (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.edit:
                EditTimerDialogFragment editTimerDialogFragment = new EditTimerDialogFragment();
                passArguments(timerModels.get(info.position), editTimerDialogFragment);
                editTimerDialogFragment.show(getFragmentManager(), "EditTimerDialogFragment");
                break;
            case R.id.delete:
                // The timer is captured now, because the lists may change before the user confirms
                // the dialog.
                final TimerModelWrapper value = timerModels.get(info.position);
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.delete) + " \"" + value.getName() + "\"")
                        .setIcon(R.drawable.delete)
                        .setMessage(R.string.sure)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The index is in the full list, and it is taken before the
                                // removal so that notifyItemRemoved gets the old row.
                                // performFiltering then re-sends the filtered list.
                                final int index = removeFromCollection(value);
                                sharedPreference.removeTimer(value.getId());
                                adapter.notifyItemRemoved(index);
                                performFiltering();
                            }

                        })
                        .setNegativeButton(R.string.No, null).create().show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void passArguments(TimerModelWrapper value, EditTimerDialogFragment editTimerDialogFragment) {
        Bundle args = new Bundle();
        // The edit dialog receives the timer's id. onTimerAddEditDialogOk uses the presence of an
        // id to tell an edit from an add.
        args.putString(EditTimerDialogFragment.ID_KEY, value.getId());
        args.putString(EditTimerDialogFragment.NAME_KEY, value.getName());
        args.putInt(EditTimerDialogFragment.VALUE_KEY, value.getTime());
        editTimerDialogFragment.setArguments(args);
    }

    @Override
    public void onItemClick(View view, int position) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        final TimerModelWrapper timerModel = timerModels.get(position);
        final int runningTimerIndex = getRunningTimerIndex(timerModel);
        if (runningTimerIndex != -1) {
            // A timer that is already running is shown at its index in the running list instead of
            // being started a second time.
            mainActivity.showRunningTimer(runningTimerIndex);
        } else {
            // The RunningTimerModel constructor starts the countdown at once.
            mainActivity.runTimer(new RunningTimerModel(timerModel));
            // Rebinds the row so its icon shows the timer running, even when the running row is
            // out of sight and not bound.
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Matches on id and returns the index in RunningTimerSingleton's list, or -1 when this timer
     * is not running.
     */
    private int getRunningTimerIndex(TimerModelWrapper timerModel) {
        for (RunningTimerModel runningTimerModel : RunningTimerSingleton.getTimers()) {
            if (timerModel.getId().equals(runningTimerModel.getId())) {
                return RunningTimerSingleton.getTimers().indexOf(runningTimerModel);
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Opened without arguments, unlike the edit path, which passes an id, a name and a time.
        EditTimerDialogFragment addTimerDialogFragment = new EditTimerDialogFragment();
        addTimerDialogFragment.show(getFragmentManager(), "AddTimerDialogFragment");
    }

    /**
     * Handles the confirmed add or edit dialog. A null id inserts a new timer in sorted position;
     * otherwise the existing entry with that id is updated in place and may move. Both paths write
     * to storage, notify the adapter with positions in the full list, and then refilter.
     */
    public void onTimerAddEditDialogOk(DialogFragment dialog) {
        final EditTimerDialogFragment editTimerDialogFragment = (EditTimerDialogFragment) dialog;
        final TimerModelWrapper value = editTimerDialogFragment.getValue();
        if (value.getId() == null) {
            final int index = addIntoCollection(value);
            sharedPreference.addTimer(value.getTimerModel());
            adapter.notifyItemInserted(index);
        } else {
            final int oldIndex = findIndexInCollection(value.getId());
            final int newIndex = updateInCollection(oldIndex, value);
            sharedPreference.updateTimer(value.getTimerModel());
            // Moving a row shifts every row between its old and new spots. For example, old 4 and
            // new 1 gives start 1 and count 4, which refreshes positions 1 to 4.
            adapter.notifyItemRangeChanged(oldIndex < newIndex ? oldIndex : newIndex, Math.abs(newIndex - oldIndex) + 1);
        }
        performFiltering();
    }

    private int addIntoCollection(TimerModelWrapper value) {
        timerModelsOrig.add(value);
        Collections.sort(timerModelsOrig);
        // TimerModelWrapper does not override equals, so indexOf finds this exact object at its
        // sorted position.
        return timerModelsOrig.indexOf(value);
    }

    private int removeFromCollection(TimerModelWrapper value) {
        // Read before the removal, because once the object is removed indexOf would return -1.
        final int index = timerModelsOrig.indexOf(value);
        timerModelsOrig.remove(value);
        return index;
    }

    private int updateInCollection(int oldIndex, TimerModelWrapper updatedTimer) {
        // The existing wrapper is changed rather than replaced, so it keeps its identity and its
        // ImageView. The sort that follows may move it; for example, renaming "Alpha" to "Zulu"
        // sends it to the end.
        final TimerModelWrapper timer = timerModelsOrig.get(oldIndex);
        timer.setName(updatedTimer.getName());
        timer.setTime(updatedTimer.getTime());
        Collections.sort(timerModelsOrig);
        return timerModelsOrig.indexOf(timer);
    }

    /**
     * Linear scan by id over the full list, returning -1 when no timer has that id.
     */
    private int findIndexInCollection(String id) {
        for (TimerModelWrapper timer : timerModelsOrig) {
            if (id.equals(timer.getId())) {
                return timerModelsOrig.indexOf(timer);
            }
        }
        return -1;
    }

    private void performFiltering() {
        // Always filters from the full list, so a change to the query can widen the results as
        // well as narrow them.
        timerModels = filter(timerModelsOrig, query);
        adapter.setFilter(timerModels);
    }

    /**
     * Exact, case-sensitive match against all timers, not just the filtered ones, so "Tea" and
     * "tea" count as different names.
     */
    public boolean isEntryUnique(String name) {
        for (TimerModelWrapper timer : timerModelsOrig) {
            if (timer.getName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    private void initializeAdmob(View rootView) {

        if (Constants.ADMOB_ENABLED) {
            AdView mAdView = (AdView) rootView.findViewById(R.id.adViewAll);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
