/*
 * Hosts the app's two pages in a pager, the saved-timer list at position 0 and the running list at
 * position 1, and keeps a tab bar in step with the pager in both directions. The pager adapter
 * captures each page fragment as it is attached. The dialog callbacks and the run and show calls
 * are forwarded to those captured fragments, so each call needs its page to have been instantiated
 * first. Every start also raises a stored start counter that can bring up the rating prompt.
 */
package com.velmemex.timer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.velmemex.timer.Dialogs.EditTimerDialogFragment;
import com.velmemex.timer.Listeners.TabSelectedListener;
import com.velmemex.timer.Models.RunningTimerModel;
import com.velmemex.timer.R;
import com.velmemex.timer.TabFragments.AllTabFragment;
import com.velmemex.timer.TabFragments.RunningTabFragment;
import com.velmemex.timer.Utils.Preferences;
import com.velmemex.timer.Utils.Rate;

/**
 * Two tabs over a pager: all saved timers, then the running ones. The add dialog reports back
 * here, and the calls are passed on to the tab that owns the data.
 */
public class MainActivity extends AppCompatActivity implements EditTimerDialogFragment.EditTimerDialogListener {
    /**
     * Page index of the running list; the adapter treats every other position as the saved list,
     * and with a count of 2 that is only position 0.
     */
    private static final int RUNNING_TAB = 1;

    private ViewPager viewPager;
    /**
     * Both fragment fields are assigned in instantiateItem, not getItem, so each stays null until
     * the pager has attached that page.
     */
    private AllTabFragment allTabFragment;
    private RunningTabFragment runningTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == RUNNING_TAB ? new RunningTabFragment() : new AllTabFragment();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Restored fragments are not made by getItem, so both are taken from here.
                Object fragment = super.instantiateItem(container, position);
                if (position == RUNNING_TAB) {
                    runningTabFragment = (RunningTabFragment) fragment;
                } else {
                    allTabFragment = (AllTabFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        TabSelectedListener tabSelectedListener = new TabSelectedListener(viewPager);
        // Tabs are added by hand rather than from the adapter, so their order must match the
        // pages; the first icon is tinted with true and the second with false, matching page 0
        // being shown at launch.
        tabLayout.addTab(tabLayout.newTab().setIcon(tabSelectedListener.setIconColor(
                ContextCompat.getDrawable(this, R.drawable.tab_all), true)));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabSelectedListener.setIconColor(
                ContextCompat.getDrawable(this, R.drawable.tab_running), false)));
        // A tab tap moves the pager through this listener, and the page-change listener on the
        // next line moves the selected tab when the user swipes.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        Preferences preferences = new Preferences();
        // The counter is raised before it is checked, so the check already counts this start; the
        // tests see the prompt on the fifth start.
        preferences.increaseStartCounter(this);
        if (preferences.checkStartCounter(this)) {
            Rate.show(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Both dialog callbacks go to the saved-list page, which owns the stored timers and the
        // names a new one is compared against.
        allTabFragment.onTimerAddEditDialogOk(dialog);
    }

    @Override
    public boolean isEntryUnique(String value) {
        return allTabFragment.isEntryUnique(value);
    }

    public void runTimer(RunningTimerModel runningTimerModel) {
        runningTabFragment.runTimer(runningTimerModel);
    }

    /**
     * index is the timer's position in the running list.
     */
    public void showRunningTimer(int index) {
        // The page is switched first, so the running list is on screen before it is scrolled to
        // index.
        viewPager.setCurrentItem(RUNNING_TAB);
        runningTabFragment.scrollToPosition(index);
    }
}
