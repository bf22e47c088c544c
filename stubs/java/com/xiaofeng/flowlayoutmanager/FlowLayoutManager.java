/*
 * Stand-in for com.xiaofeng.flowlayoutmanager.FlowLayoutManager (the "flowlayoutmanager" library),
 * which no registry serves here. Written from the app's calls only.
 */
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Lays children out left to right at their own size, wrapping to a new row when the next child
 * does not fit the width. A row is as tall as its tallest child. The rows scroll vertically when
 * they are taller than the view. Only children that show are attached; the others are recycled.
 * With an unbounded height (wrap_content measured with auto-measure) every child is laid out.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /** Pixels scrolled down from the top of the content. */
    private int scrollOffset;

    /** Height of all rows, paddings included. */
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int newOffset = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int consumed = newOffset - scrollOffset;
        if (consumed != 0) {
            scrollOffset = newOffset;
            fill(recycler, state);
        }
        return consumed;
    }

    /**
     * Measures every item to place it in its row, then attaches and lays out the ones inside the
     * visible band and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }

        boolean unboundedWidth = getWidthMode() == MeasureSpec.UNSPECIFIED;
        boolean unboundedHeight = getHeightMode() == MeasureSpec.UNSPECIFIED;
        int left = getPaddingLeft();
        int right = unboundedWidth ? Integer.MAX_VALUE : getWidth() - getPaddingRight();

        View[] views = new View[itemCount];
        Rect[] frames = new Rect[itemCount];
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A child wider than the whole row still gets a row of its own.
            if (x > left && x + width > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            views[i] = child;
            frames[i] = new Rect(x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        contentHeight = y + rowHeight + getPaddingBottom();

        // The data may have shrunk since the last scroll.
        scrollOffset = unboundedHeight ? 0
                : Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));

        for (int i = 0; i < itemCount; i++) {
            Rect frame = frames[i];
            int top = frame.top - scrollOffset;
            int bottom = frame.bottom - scrollOffset;
            if (unboundedHeight || (bottom > 0 && top < getHeight())) {
                addView(views[i]);
                layoutDecoratedWithMargins(views[i], frame.left, top, frame.right, bottom);
            } else {
                recycler.recycleView(views[i]);
            }
        }
    }
}
