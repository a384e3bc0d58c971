package com.brisatec.notes.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the screen's ItemTouchHelper to start dragging a holder.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
