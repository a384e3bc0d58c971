/*
 * Draws a horizontal divider drawable beneath each visible row of a RecyclerView, inset from both
 * sides, in onDrawOver so it paints on top of the rows.
 */
package com.brisatec.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    /**
     * Pixels cut from each end of the line, measured inside the list's own padding.
     */
    private int leftRightBlank = 50; // 구분선 양쪽 여백

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // For example, a width of 1080 with no padding draws the line from x = 50 to x = 1030.
        int left = parent.getPaddingLeft() + leftRightBlank;
        int right = parent.getWidth() - parent.getPaddingRight() - leftRightBlank;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height. No space is reserved for it, so it paints over whatever
            // lies beneath the row.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
