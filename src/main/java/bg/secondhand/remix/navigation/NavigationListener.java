/*
 * Declares the three navigation entry points: fragment replacement into a container, with or
 * without adding to the back stack, and launching an activity target.
 */
package bg.secondhand.remix.navigation;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;

public interface NavigationListener {

    void onNavigate(AppCompatActivity activity, NavigationTarget target, @IdRes int container);
    void onNavigate(AppCompatActivity activity, NavigationTarget target, @IdRes int container, boolean addToBackstack);
    void onNavigate(Activity activity, NavigationTarget target);
}
