/*
 * Tints tab icons white when their tab is selected and gray when it is not, and moves the
 * ViewPager to the selected tab's position so the tabs and the pages stay in step.
 */
package com.velmemex.timer.Listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    private static final int COLOR_ENABLED = Color.WHITE;
    private static final int COLOR_DISABLED = Color.GRAY;

    private ViewPager viewPager;

    public TabSelectedListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public Drawable setIconColor(Drawable icon, boolean selected) {
        int color = selected ? COLOR_ENABLED : COLOR_DISABLED;
        // SRC_IN swaps the icon's colors for the tint and keeps its alpha shape. The same drawable
        // is changed and returned so that it can go straight back into setIcon.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.setIcon(setIconColor(tab.getIcon(), true));
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(setIconColor(tab.getIcon(), false));
    }

    /**
     * Reselecting a tab that is already selected does nothing; the page and the tint are already
     * right.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
