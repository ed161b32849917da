/*
 * When a context menu is built, the platform asks the view for its menu info. This list records
 * the pressed child's adapter position and then passes the request up, so getContextMenuInfo
 * returns that record. Handlers read it from the menu item's info.
 */
package com.velmemex.timer.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

/**
 * A RecyclerView that hands the long-pressed row's adapter position to the context menu.
 */
public class ContextMenuRecyclerView extends RecyclerView {

    private RecyclerContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // The info must be set before super is called, because the menu is built during that call
        // and reads getContextMenuInfo.
        contextMenuInfo = new RecyclerContextMenuInfo(getChildAdapterPosition(originalView));
        return super.showContextMenuForChild(originalView);
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;

        public RecyclerContextMenuInfo(int position) {
            this.position = position;
        }
    }
}
