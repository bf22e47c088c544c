/*
 * Sets up app-wide services when the process starts: activity and component lifecycle tracking,
 * Crashlytics, Socket.IO logging, Segment analytics and Emarsys MobileEngage. It also clears saved
 * filters and applies the app language. A Socket.IO connection is kept open only while the app is
 * in the foreground. AppLifecycleHandler drives onAppForegrounded and onAppBackgrounded, and a
 * screen-off and unlock receiver does the same while the app is foregrounded. The static instance
 * is assigned during onCreate, so getInstance returns null before that point.
 */
package bg.secondhand.remix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import bg.secondhand.remix.base.AppLifecycleHandler;
import bg.secondhand.remix.base.LifecycleDelegate;
import bg.secondhand.remix.socketio.SocketIOManager;
import bg.secondhand.remix.utils.AndroidLoggingHandler;
import bg.secondhand.remix.utils.AppLanguage;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.crashlytics.android.Crashlytics;
import com.emarsys.mobileengage.MobileEngage;
import com.emarsys.mobileengage.MobileEngageStatusListener;
import com.emarsys.mobileengage.config.MobileEngageConfig;
import com.segment.analytics.Analytics;

import io.fabric.sdk.android.Fabric;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RemixApplication extends MultiDexApplication implements LifecycleDelegate {

    /**
     * Built in onCreate with this application as its delegate and registered for both activity and
     * component callbacks; the screen receiver asks it whether the app is in the foreground.
     */
    private AppLifecycleHandler lifeCycleHandler;

    /**
     * Returns null until onCreate has assigned sInstance.
     */
    public static RemixApplication getInstance() {
        return sInstance;
    }

    private static RemixApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        addScreenFilterEvent();
        lifeCycleHandler = new AppLifecycleHandler(this);
        registerActivityLifecycleCallbacks(lifeCycleHandler);
        registerComponentCallbacks(lifeCycleHandler);
        sInstance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Fabric.with(this, new Crashlytics());

        intSocketIOLogger();
        initAnalytics();
        initEmarsys();
        PreferenceUtils.get().clearFilters();//clear saved filters
        AppLanguage.changeAppLanguage(this);
    }

    /**
     * Sends java.util.logging output through AndroidLoggingHandler and opens the "io.socket"
     * logger to every level down to FINEST.
     */
    private void intSocketIOLogger() {
        AndroidLoggingHandler.reset(new AndroidLoggingHandler());
        Logger.getLogger("io.socket").setLevel(Level.FINEST);
    }

    /**
     * Public, so it can be run again after a key is stored; with no saved Segment key it does
     * nothing.
     */
    public void initAnalytics() {
        String appSegmentKey = PreferenceUtils.get().getAppSegmentKey();
        if (TextUtils.isEmpty(appSegmentKey)) {
            return;
        }

        try {
            Analytics analytics = new Analytics.Builder(getApplicationContext(), appSegmentKey)
                    .trackApplicationLifecycleEvents()
                    .flushQueueSize(1)
                    .build();
            Analytics.setSingletonInstance(analytics);
        } catch (IllegalStateException ignored) {
        }
    }

    private void initEmarsys() {
        // The default notification channel uses "Private promotions" as both its id and its name.
        MobileEngageConfig config = new MobileEngageConfig.Builder()
                .application(this)
                .credentials("YOUR_EMARSYS_APP_ID", "YOUR_EMARSYS_APP_PASSWORD")
                .statusListener(getStatusListener())
                .enableDefaultChannel("Private promotions","Private promotions")
                .build();

        MobileEngage.setup(config);
    }

    private MobileEngageStatusListener getStatusListener() {
        // Both callbacks are empty, so MobileEngage errors and status logs are dropped.
        return new MobileEngageStatusListener() {
            @Override
            public void onError(String s, Exception e) {
            }

            @Override
            public void onStatusLog(String s, String s1) {
            }
        };
    }


    public void changeLang() {
        AppLanguage.changeAppLanguage(this);
    }

    public void addScreenFilterEvent() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on the application and never unregistered, so it lives as
        // long as the process.
        final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Screen events are ignored while backgrounded, so they cannot reopen a socket
                // that onAppBackgrounded closed; screen-off closes the socket and unlock reopens
                // it.
                if (lifeCycleHandler.isForeground()) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        unregisterSocket();
                    } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        registerSocket();
                    }
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onAppBackgrounded() {
        unregisterSocket();
    }

    @Override
    public void onAppForegrounded() {
        registerSocket();
    }

    private void unregisterSocket() {
        SocketIOManager.getInstance().unregisterSocketIO();
    }

    private void registerSocket() {
        SocketIOManager.getInstance().registerSocketIO();
    }
}
