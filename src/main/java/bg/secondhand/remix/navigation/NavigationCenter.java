/*
 * Routes navigation requests in two ways: fragment targets replace the contents of a container in
 * an AppCompatActivity, and activity targets start a new activity that carries the target's id.
 * Callers share one instance through getInstance.
 */
package bg.secondhand.remix.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class NavigationCenter implements NavigationListener {

    private static NavigationCenter sInstance;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static NavigationCenter getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationCenter();
        }

        return sInstance;
    }

    private NavigationCenter() { }

    @Override
    public void onNavigate(AppCompatActivity activity, NavigationTarget target, @IdRes int container) {
        onNavigate(activity, target, container, false);
    }
    @Override
    public void onNavigate(AppCompatActivity activity, NavigationTarget target, @IdRes int container, boolean addToBackstack) {
        Fragment fragment = target.getFragmentInstance();
        // The back stack is emptied before the null check, so a target without a fragment still
        // clears it.
        clearFragmentBackstack(activity);
        if (fragment == null) { return; }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction()
                .replace(container, fragment);
        if (addToBackstack) {
            // The target's tag names the back stack entry, so the entry can later be popped by
            // name.
            fragmentTransaction.addToBackStack(target.getTag());
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onNavigate(Activity activity, NavigationTarget target) {
        Class activityClass = target.getActivityClass();
        if (activityClass == null) { return; }
        Intent intent = new Intent(activity, activityClass);
        // Passes the numeric id, which the started activity can map back with
        // NavigationTarget.getNavigationTarget(int).
        intent.putExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, target.getId());
        activity.startActivity(intent);
    }

    public void clearFragmentBackstack(AppCompatActivity activity) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
