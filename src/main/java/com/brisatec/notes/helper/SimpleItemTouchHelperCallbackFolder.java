package com.brisatec.notes.helper;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.notes.CustomView;

import java.util.ArrayList;

/**
 * Folder list: a swipe to either side asks to delete the folder, except the default folder at
 * position 0. No drag, so a long press stays free for the rename dialog.
 */
public class SimpleItemTouchHelperCallbackFolder extends SimpleItemTouchHelperCallback {

    public SimpleItemTouchHelperCallbackFolder(Context context, ItemTouchHelperAdapter adapter, ArrayList<CustomView> items) {
        super(context, adapter, items);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The default folder can never be removed
        if (viewHolder.getAdapterPosition() == 0) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }
}
