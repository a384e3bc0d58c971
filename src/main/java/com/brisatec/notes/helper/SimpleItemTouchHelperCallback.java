/*
 * Maps ItemTouchHelper gestures onto the adapter and holder interfaces. getMovementFlags picks the
 * directions that drag and swipe may take, and onMove and onSwiped hand adapter positions to the
 * ItemTouchHelperAdapter. onSelectedChanged and clearView tell an ItemTouchHelperViewHolder where
 * a gesture began and ended. The adapter is the only state kept.
 */
package com.brisatec.notes.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.notes.CustomView;

import java.util.ArrayList;

/**
 * Notes list: a long press drags to reorder, a swipe to either side deletes. In grid mode the
 * drag also moves sideways, so there is no swipe.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, ArrayList<CustomView> items) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The check is on the layout manager's type, so any GridLayoutManager, even one with a
        // single column, gets four drag directions and no swipe.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // START and END follow the layout direction, so swipes to both sides count in
            // left-to-right and right-to-left layouts alike.
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // ItemTouchHelper takes a true result as a completed move, so the adapter's answer decides
        // whether the drag swaps the rows.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read before the adapter removes the row, so it still points at the
        // swiped item.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The position where the drag or swipe starts
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only a drag or swipe state gets here, and those come with a non-null holder. IDLE
            // arrives with a null holder, so the end of the gesture is reported from clearView.
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected(viewHolder.getAdapterPosition());
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the view first, and then the holder is told its position. After a swipe the
        // adapter has already dropped the row, so getAdapterPosition gives -1.
        super.clearView(recyclerView, viewHolder);
        // The position where it ends, negative after a swipe
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear(viewHolder.getAdapterPosition());
        }
    }
}
