/*
 * Starts RemixSplashActivity against the test server and checks which screen it starts next. Each
 * test first changes a server maintenance or forced-update setting, the stored market, or the
 * server address. launch sets up the splash, waits until it finishes, and returns the intent it
 * started. Another test tracks the server's socket client count as the app moves between
 * foreground and background.
 */
package bg.secondhand.remix.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.base.MaintenanceActivity;
import bg.secondhand.remix.base.UpdateActivity;
import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** App start and the launch flow: the splash's init and update calls decide the first screen. */
public class LaunchTest extends RemixTestBase {

    /**
     * Runs after each test, even a failed one, so a maintenance or update flag a test set does not
     * carry over to the next.
     */
    @After
    public void restoreServer() {
        server.settings().setMaintenance(false, "We are updating the shop. Please come back in a few minutes.");
        server.settings().setForceUpdate(false, "A new version of the app is available. Please update to continue.");
    }

    private Intent launch() {
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        return nextStarted(splash.get());
    }

    @Test
    public void socketFollowsTheAppToTheFrontAndBack() {
        useServerMarket();
        // Other clients may already be connected, so every count here is relative to this starting
        // value.
        int others = server.socketClientCount();
        // Any activity brings the app to the front, and the socket connects once it does.
        ActivityController<MaintenanceActivity> screen = Robolectric.buildActivity(MaintenanceActivity.class).setup();
        waitFor("the socket to connect", () -> server.socketClientCount() == others + 1);

        // A screen-off broadcast drops the socket, and a user-present broadcast (unlock) brings it
        // back.
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("the socket to drop on screen off", () -> server.socketClientCount() == others);
        context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor("the socket to come back on unlock", () -> server.socketClientCount() == others + 1);

        // Stopping the only activity puts the app in the background, which drops the socket.
        screen.pause().stop();
        waitFor("the socket to drop in the background", () -> server.socketClientCount() == others);
    }

    @Test
    public void savedMarketLaunchesTheMainScreen() {
        useServerMarket();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void failingInitStillLaunches() throws Exception {
        useServerMarket();
        int closedPort;
        // Port 0 picks a free port. The try block closes the socket again, so nothing listens on
        // that port afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the app at the closed port makes init fail, yet the launch must still reach the
        // main screen.
        PreferenceUtils.get().setDeveloperDomain("http://127.0.0.1:" + closedPort);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void firstLaunchGoesToMarketSelection() {
        // No market is saved here, so the first screen is market selection.
        useServerFirstLaunch();
        assertEquals(MarketSelectionActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsTheServersMessageAndBackClosesTheApp() {
        // Set before launching, so the splash's init call sees maintenance.
        server.settings().setMaintenance(true, "Back at noon");
        useServerMarket();
        Intent next = launch();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());

        MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class, next).setup().get();
        assertEquals("Back at noon", text(screen, R.id.maintenanceDescription));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void maintenanceWithoutMessageKeepsTheDefault() {
        // An empty message falls back to the built-in maintenance text.
        server.settings().setMaintenance(true, "");
        useServerMarket();
        MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class, launch()).setup().get();
        assertEquals(screen.getString(R.string.lbl_maintenance_description),
                text(screen, R.id.maintenanceDescription));
    }

    @Test
    public void forcedUpdateShowsTheMessageAndOpensTheStore() {
        server.settings().setForceUpdate(true, "Please update");
        useServerMarket();
        Intent next = launch();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());

        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals("Please update", text(screen, R.id.updateDescription));
        screen.findViewById(R.id.updateButton).performClick();
        settle();
        // The store intent is read from the application's shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's own package id.
        assertEquals("market://details?id=bg.secondhand.remix", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyUpdateMessageKeepsTheDefault() {
        // An empty message falls back to the built-in update text.
        server.settings().setForceUpdate(true, "");
        useServerMarket();
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, launch()).setup().get();
        assertEquals(screen.getString(R.string.update_description),
                text(screen, R.id.updateDescription));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
