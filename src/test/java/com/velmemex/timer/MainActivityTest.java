/*
 * Checks the launch screen and that tabs and pager stay in step. The selected tab is judged by its
 * icon tint: white through an SRC_IN filter when selected, gray when not.
 */
package com.velmemex.timer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.velmemex.timer.Activities.MainActivity;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends AppTest {

    /**
     * Compares whole filters, so both the colour and the SRC_IN mode must match.
     */
    private static void assertTint(TabLayout tabs, int color0, int color1) {
        assertEquals(new PorterDuffColorFilter(color0, PorterDuff.Mode.SRC_IN), tabs.getTabAt(0).getIcon().getColorFilter());
        assertEquals(new PorterDuffColorFilter(color1, PorterDuff.Mode.SRC_IN), tabs.getTabAt(1).getIcon().getColorFilter());
    }

    @Test
    public void startShowsTabsAddButtonAndSavedTimers() {
        save("Tea", 180000);
        MainActivity activity = start();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertTint(tabs, Color.WHITE, Color.GRAY);
        assertNotNull(activity.findViewById(R.id.fab));
        assertEquals(Collections.singletonList("Tea"), names(activity));
        // 180000 ms is three minutes, shown as 0:03:00.
        assertEquals("0:03:00", text(row(activity, "Tea"), R.id.timer_time));
    }

    @Test
    public void tappingATabOrSwipingChangesThePage() {
        MainActivity activity = start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        // The tab bar's first child is the strip of tab views, so the click above on its child 1
        // tapped the second tab; the pager moves to page 1 and the tints swap.
        assertEquals(1, pager.getCurrentItem());
        assertTint(tabs, Color.GRAY, Color.WHITE);

        // The reverse direction: moving the pager selects tab 0 again through the page-change
        // listener.
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTint(tabs, Color.WHITE, Color.GRAY);
    }
}
