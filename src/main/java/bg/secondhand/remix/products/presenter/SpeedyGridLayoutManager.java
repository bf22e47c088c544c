/*
 * A GridLayoutManager whose smooth scrolling runs at a fixed 5 milliseconds per inch of travel,
 * scaled to the screen density.
 */
package bg.secondhand.remix.products.presenter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SpeedyGridLayoutManager extends GridLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 5f;

    public SpeedyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
     public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                        int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel. For example, at 480 dpi this gives 5 / 480 ≈
                // 0.0104 ms per pixel, so a 1000-pixel scroll takes about 10 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };

        // The target must be set before startSmoothScroll, so the scroller knows which adapter
        // position to stop at.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
