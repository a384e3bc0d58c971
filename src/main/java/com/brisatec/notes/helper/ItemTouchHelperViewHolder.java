package com.brisatec.notes.helper;

/**
 * Holder side of a drag or swipe: the position where it starts and where it ends (negative when
 * the holder has none).
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected(int position);

    void onItemClear(int position);
}
