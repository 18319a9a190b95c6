/*
 * Extends RecyclerView so that it swaps itself with an empty view. An observer is registered on
 * the current adapter, and each insert, remove or full change hides whichever of the two views
 * does not apply. Both setEmptyView and setAdapter re-check, so they can be called in either
 * order.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows its empty view, instead of itself, while its adapter has no rows.
 */
public class MsRecycleView extends RecyclerView {
    /**
     * Shown in place of the list while the adapter has zero rows. While it is null, visibility is
     * never touched.
     */
    private View emptyView;

    /**
     * Counts change only on these three events, so each of them re-checks emptiness.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MsRecycleView(Context context) {
        super(context);
    }

    public MsRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter is unregistered first, so its later changes stop toggling this view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Nothing happens until both an empty view and an adapter are set.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        // For example, 0 rows makes the empty view VISIBLE and the list GONE. 3 rows does the
        // opposite.
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
