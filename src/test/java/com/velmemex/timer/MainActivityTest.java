package com.velmemex.timer;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Models.TimerModel;
import com.velmemex.timer.Utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsAddButtonAndSavedTimers() {
        new SharedPreference(RuntimeEnvironment.getApplication()).addTimer(new TimerModel(null, "Tea", 180000));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.fab));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerviewall);
        assertEquals(1, list.getChildCount());
        assertEquals("Tea", ((TextView) list.getChildAt(0).findViewById(R.id.timer_name)).getText().toString());
        assertEquals("0:03:00", ((TextView) list.getChildAt(0).findViewById(R.id.timer_time)).getText().toString());
    }
}
