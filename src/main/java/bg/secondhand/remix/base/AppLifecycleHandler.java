package bg.secondhand.remix.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the delegate when the whole app comes to the front (the first screen resumes after the app
 * was in the background) and when its UI is hidden (memory trim TRIM_MEMORY_UI_HIDDEN, or the last
 * started screen stops for a reason other than a configuration change). Each change is reported
 * once.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private final LifecycleDelegate lifecycleDelegate;

    private boolean appInForeground = false;
    private int startedActivities = 0;

    public AppLifecycleHandler(LifecycleDelegate lifecycleDelegate) {
        this.lifecycleDelegate = lifecycleDelegate;
    }

    public boolean isForeground() {
        return appInForeground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!appInForeground) {
            appInForeground = true;
            lifecycleDelegate.onAppForegrounded();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        // A screen rotating stops and starts again at once; that is not leaving the app.
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            moveToBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            moveToBackground();
        }
    }

    private void moveToBackground() {
        if (appInForeground) {
            appInForeground = false;
            lifecycleDelegate.onAppBackgrounded();
        }
    }

    // The remaining callbacks do not change foreground state.

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
