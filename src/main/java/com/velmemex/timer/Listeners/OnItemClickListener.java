/*
 * Callback for a list row click, given the clicked view and its adapter position.
 */
package com.velmemex.timer.Listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
