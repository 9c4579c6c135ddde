/*
 * Picks the grid's column count from its RecyclerView's width. On attach it keeps a weak reference
 * to the view and recomputes the span count. If the view has no width yet, a one-shot global
 * layout listener recomputes after layout. setSpanCount mirrors its value into the spanCount
 * field, which is the starting point of every calculation; a calculated count bypasses it, so a
 * later attach starts again from the given count. Detach clears the reference, so later
 * calculations return the count unchanged.
 */
package com.mivorio.dev660614.app749472;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager that adjusts the number of columns to the width of its RecyclerView.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager does not keep a detached RecyclerView alive; it holds null between
     * detach and the next attach.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    /**
     * Mirrors the span count last passed through setSpanCount, and serves as the minimum column
     * count for recalculation.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerRef = new WeakReference<>(view);

        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final int calculateSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerRef.get();

        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                // Not laid out yet, recalculate once the width is known
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (ScreenMetrics.isColumnAdjustEnabled(context)) {
                    int selectSpanCount = spanCount;
                    int minDelta = Integer.MAX_VALUE;
                    int parentWidth = recyclerView.getWidth();

                    // The target width of a single column is the target grid width split over the
                    // starting count.
                    int targetWidth = ScreenMetrics.getTargetGridWidth(context) / spanCount;

                    // Pick the column count whose column width is closest to the target width
                    int prevDelta = Integer.MAX_VALUE;
                    int maxTries = 9;
                    int i = 0;
                    // Tries the starting count up to 8 more columns. It keeps the count whose
                    // column width is closest to the target, and stops once the delta rises.
                    // Example: width 1000, target 200, start 3 gives deltas 133, 50, 0, then 34 >
                    // 0 stops, so 5 is chosen.
                    while (i < maxTries) {
                        int columns = spanCount + i;
                        int curWidth = parentWidth / columns;
                        int delta = Math.abs(curWidth - targetWidth);
                        if (delta < minDelta) {
                            minDelta = delta;
                            selectSpanCount = columns;
                        } else if (delta > prevDelta) {
                            break;
                        }
                        prevDelta = delta;
                        i++;
                    }

                    spanCount = selectSpanCount;
                }
            }
        }
        return spanCount;
    }

    /**
     * Removes itself on its first callback, so it recalculates exactly once per registration.
     */
    protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public LayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            // removeGlobalOnLayoutListener is the only name available below API 16. Removing the
            // listener before setSpanCount keeps it from firing again on later layouts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }

    }
}
