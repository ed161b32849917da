/*
 * Fixes the support library's divider decoration to vertical orientation, so callers pass only a
 * context.
 */
package com.velmemex.timer;

import android.content.Context;

/**
 * Draws the platform list divider between the rows of a vertical list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
