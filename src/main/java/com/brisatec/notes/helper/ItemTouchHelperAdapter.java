package com.brisatec.notes.helper;

/**
 * Adapter side of a drag (onItemMove) and a swipe (onItemDismiss).
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
