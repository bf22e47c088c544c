package bg.secondhand.remix.products.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Header laid over the top of a RecyclerView (e.g. the promo banner over the product grid). It
 * must sit in the layout above the list, drawn after it, with its top at the list's top. Once
 * attached, an item decoration reserves its height above the first row and the header follows
 * that row while the list scrolls; the part pushed above the list is clipped, and it hides once
 * the first row is scrolled away. It stays GONE until attachTo is called.
 */
public class RxRecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;
    private final Rect clipRect = new Rect();
    private final int[] recyclerLocation = new int[2];
    private final int[] parentLocation = new int[2];

    private final RecyclerView.ItemDecoration headerDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (isInFirstRow(parent, parent.getChildAdapterPosition(view))) {
                outRect.top = getReservedHeight();
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updatePosition();
        }
    };

    /**
     * A new list layout (new data, a page appended, an empty list) moves the first row too.
     */
    private final OnLayoutChangeListener recyclerLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updatePosition();

    /**
     * The header's own layout (e.g. a new height) moves it as well.
     */
    private final OnLayoutChangeListener headerLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updatePosition();

    /**
     * The measured height the list's rows were last offset by; -1 forces a refresh.
     */
    private int reservedHeight = -1;

    public RxRecyclerViewHeader(Context context) {
        this(context, null);
    }

    public RxRecyclerViewHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxRecyclerViewHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nothing is shown until a list is attached.
        setVisibility(GONE);
    }

    /**
     * Shows the header over the given list, whose layout manager must already be set. Attaching
     * again first detaches from the previous list.
     */
    public void attachTo(@NonNull RecyclerView recycler) {
        if (recyclerView != null) {
            detach();
        }
        recyclerView = recycler;
        reservedHeight = -1;
        setVisibility(VISIBLE);
        recyclerView.addItemDecoration(headerDecoration, 0);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(recyclerLayoutListener);
        addOnLayoutChangeListener(headerLayoutListener);
        updatePosition();
    }

    /**
     * Removes the reserved space and the listeners; the list's rows move back up. Does nothing
     * when not attached. The caller decides whether to hide the header.
     */
    public void detach() {
        if (recyclerView == null) {
            return;
        }
        removeOnLayoutChangeListener(headerLayoutListener);
        recyclerView.removeOnLayoutChangeListener(recyclerLayoutListener);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.removeItemDecoration(headerDecoration);
        recyclerView = null;
        setTranslationY(0);
        setClipBounds(null);
    }

    /**
     * The header is measured before the list lays out its rows, so a new height (e.g. new banner
     * text) reaches the reserved space in the same layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (recyclerView != null && getMeasuredHeight() != reservedHeight) {
            reservedHeight = getMeasuredHeight();
            final RecyclerView recycler = recyclerView;
            if (recycler.isComputingLayout()) {
                recycler.post(() -> {
                    if (recycler == recyclerView) {
                        recycler.invalidateItemDecorations();
                    }
                });
            } else {
                recycler.invalidateItemDecorations();
            }
        }
    }

    /**
     * Only the row of adapter position 0 carries the header: in a grid, every item of the first
     * span group.
     */
    private boolean isInFirstRow(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        }
        return position == 0;
    }

    private int getReservedHeight() {
        int height = getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            height += ((MarginLayoutParams) params).topMargin
                    + ((MarginLayoutParams) params).bottomMargin;
        }
        return height;
    }

    /**
     * Moves the header to the space reserved above the first row, clipping what lies above the
     * list's top edge. An empty list keeps it at rest; a list scrolled past its first row hides it.
     */
    private void updatePosition() {
        if (recyclerView == null || !(getParent() instanceof View)) {
            return;
        }

        // Where the list's top edge is in the coordinates this header is laid out in.
        recyclerView.getLocationInWindow(recyclerLocation);
        ((View) getParent()).getLocationInWindow(parentLocation);
        int listTop = recyclerLocation[1] - parentLocation[1];
        int topMargin = getLayoutParams() instanceof MarginLayoutParams ?
                ((MarginLayoutParams) getLayoutParams()).topMargin : 0;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int offset;
        if (adapter == null || adapter.getItemCount() == 0) {
            offset = recyclerView.getPaddingTop();
        } else {
            RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
            if (first == null) {
                setVisibility(INVISIBLE);
                return;
            }
            offset = recyclerView.getLayoutManager().getDecoratedTop(first.itemView);
        }

        float translation = listTop + offset + topMargin - getTop();
        setTranslationY(translation);
        setVisibility(VISIBLE);

        // The part of a header scrolled up past the list's top edge is clipped off, so it does
        // not cover the views above the list.
        int hiddenTop = Math.max(0, Math.round(listTop - (getTop() + translation)));
        // A header not laid out yet has no height; it is placed again once it has one.
        if (getHeight() > 0 && hiddenTop >= getHeight()) {
            setVisibility(INVISIBLE);
            return;
        }
        if (hiddenTop > 0) {
            clipRect.set(0, hiddenTop, getWidth(), getHeight());
            setClipBounds(clipRect);
        } else {
            setClipBounds(null);
        }
    }
}
