/*
 * Plays the favourites-count slide animation on a given view. The view is shown for as long as the
 * animation runs and removed from layout when it ends, so the count appears only briefly.
 */
package bg.secondhand.remix.products.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import bg.secondhand.remix.R;

public class ProductAnimFavouriteCount {

    public static void startAnimation(Context context, final View countTextView, String productId) {

        Animation animSlider = AnimationUtils.loadAnimation(context, R.anim.favourites_count_slider);

        animSlider.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shown at start so the slide can be seen even when the view begins as GONE.
                countTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so after the animation the count also gives up its
                // layout space.
                countTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starting the animation on the view itself is what fires the listener above; nothing here
        // repeats or cancels it.
        countTextView.startAnimation(animSlider);

    }

}
