/*
 * Grid layout manager that, when attached, may widen the grid past the requested span count so
 * each column's width stays close to the reference width divided by that count. The requested
 * count is kept in a field, while the computed count is applied through the superclass setter so
 * it never overwrites the request. If the RecyclerView has no width yet, a one-shot layout
 * listener repeats the computation after layout.
 */
package com.evnoza.adventure;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Requested span count; the applied count may be larger.
     */
    protected int spanCount;
    /**
     * Weak, so the manager does not keep a detached view alive; empty while detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int desiredSpanCount) {
        RecyclerView view = this.recyclerViewRef.get();
        if (view == null) {
            return desiredSpanCount;
        }
        // Zero width means not yet measured, so the requested count is used now and the listener
        // recomputes once layout happens.
        if (view.getWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(view));
            return desiredSpanCount;
        }
        Context context = view.getContext();
        if (DisplayUtils.usesAdaptiveColumns(context)) {
            int recyclerViewWidth = view.getWidth();
            int desiredColumnWidth = DisplayUtils.getReferenceWidth(context) / desiredSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int bestSpanCount = desiredSpanCount;
            // Example: requested 2, reference width 800, view width 1200 gives target 400; spans
            // 2, 3, 4 give widths 600, 400, 300 and diffs 200, 0, 100, so the rising diff at 4
            // returns 3.
            int lastDiff = Integer.MAX_VALUE;
            // Try increasing span counts and keep the one whose column width is closest to the desired width
            for (int i = 0; i < 9; i++) {
                int currentSpanCount = desiredSpanCount + i;
                int diff = Math.abs((recyclerViewWidth / currentSpanCount) - desiredColumnWidth);
                if (diff < bestDiff) {
                    bestSpanCount = currentSpanCount;
                    bestDiff = diff;
                } else if (diff > lastDiff) {
                    return bestSpanCount;
                }
                lastDiff = diff;
            }
            return bestSpanCount;
        }
        return desiredSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<>(view);
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView view) {
            this.recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            View view = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removed first so the recomputation runs only once per registration.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
