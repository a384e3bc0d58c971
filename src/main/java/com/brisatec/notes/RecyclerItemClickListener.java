/*
 * Feeds touches on the list to a GestureDetector. onInterceptTouchEvent reports a finished tap as
 * onItemClick, and the detector's onLongPress callback reports onLongItemClick itself. Both look
 * up the child under the touch point, so a touch on empty space reports nothing.
 */
package com.brisatec.notes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap or a long press on a RecyclerView child into a click with its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    /**
     * The detector is built once and keeps this recyclerView for the long-press lookup, so an
     * instance serves only that list.
     */
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is reported from onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // The listener gets whatever getChildAdapterPosition returns, which can be
                // NO_POSITION (-1) for a row that is leaving the adapter.
                if (child != null && mListener != null) {
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The earlier checks short-circuit, so the detector is fed only while a child is under the
        // touch and a listener is set. It returns true on the up event of a tap, through
        // onSingleTapUp.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Never intercepts, so scrolling and the ItemTouchHelper still get the events.
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, so RecyclerView never routes
     * events here.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
