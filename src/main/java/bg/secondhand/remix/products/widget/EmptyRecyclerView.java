/*
 * A RecyclerView that trades places with a separate empty view when its adapter has no items. An
 * observer registered on the current adapter re-runs checkIfEmpty on full changes, insertions and
 * removals. setAdapter and setEmptyView also run it, so it does not matter which of the two is set
 * first.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import bg.secondhand.remix.products.events.ShowTabEvent;
import bg.secondhand.remix.utils.StaticValues;

import org.greenrobot.eventbus.EventBus;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Range changes and moves leave the item count as it is, so they are not observed.
     */
    final private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until both the empty view and an adapter are set. The empty view needs both the
     * StaticValues flag and zero items. Each check that finds this posts a ShowTabEvent again and
     * makes the list INVISIBLE, which keeps its layout space; otherwise the empty view is GONE.
     */
    void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean showEmptyView = StaticValues.getInstance().showEmptyView() && getAdapter().getItemCount() == 0;
            emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
            if (showEmptyView) {
                EventBus.getDefault().post(new ShowTabEvent());
            }
            setVisibility(showEmptyView ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Detaches the observer from the old adapter so that adapter's later changes no longer
        // toggle this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
