package bg.secondhand.remix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import bg.secondhand.remix.base.MaintenanceActivity;
import bg.secondhand.remix.base.UpdateActivity;
import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launch flow: the splash's init and update calls decide the first screen. */
public class LaunchTest extends RemixTestBase {

    @After
    public void restoreServer() {
        server.settings().setMaintenance(false, null);
        server.settings().setForceUpdate(false, null);
    }

    private Intent launch() {
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        return nextStarted(splash.get());
    }

    @Test
    public void savedMarketLaunchesTheMainScreen() {
        useServerMarket();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsTheServersMessage() {
        server.settings().setMaintenance(true, "Back at noon");
        useServerMarket();
        Intent next = launch();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Back at noon", next.getStringExtra(MaintenanceActivity.intentParam));
    }

    @Test
    public void firstLaunchGoesToMarketSelection() {
        useServerFirstLaunch();
        assertEquals(MarketSelectionActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateShowsTheUpdateScreen() {
        server.settings().setForceUpdate(true, "Please update");
        useServerMarket();
        Intent next = launch();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Please update", next.getStringExtra(UpdateActivity.intentParam));
    }
}
