/*
 * Checks that product events sent over the server's socket reach the app's in-memory listing while
 * MainActivity is in front. The server's page size is raised so every product is listed and
 * subscribed, then saved and restored around the test. Reservations, a sale and a launch event are
 * each triggered on the server and awaited in ProductsManager or on the EventBus. Screen-off and
 * unlock broadcasts, and then the activity's stop and start, must drop the socket and bring it
 * back with the listed ids subscribed again.
 */
package bg.secondhand.remix.socketio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.socketio.events.LaunchEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Live product events over the server's socket while the app is in front. */
public class LiveEventsTest extends RemixTestBase {

    /**
     * The server's page size before this test, put back after it.
     */
    private int pageSize;

    /** Receives the launch event, which the app's screens take without showing anything. */
    public static class LaunchTimes {
        /**
         * Launch times in the order the events arrived.
         */
        final List<Integer> times = new ArrayList<>();

        @Subscribe
        public void onEvent(LaunchEvent event) {
            times.add(event.getTime());
        }
    }

    @After
    public void restorePageSize() {
        server.settings().setPageSize(pageSize);
    }

    /**
     * A plain GET with the query in the path; the answer is parsed as one JSON object.
     */
    private static JsonObject api(String call) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "/api/" + call).openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /**
     * Reads the app's own copy of the listed product from the ProductsManager singleton, not the
     * server's.
     */
    private static Product listed(int id) {
        return ProductsManager.getInstance().getProductById(String.valueOf(id));
    }

    @Test
    public void serverEventsReachTheListingWhileTheAppIsInFront() throws Exception {
        pageSize = server.settings().getPageSize();
        server.settings().setPageSize(60); // the whole catalogue on one page, so the oldest product is listed
        useServerMarket();
        LaunchTimes launches = new LaunchTimes();
        // Registered before MainActivity starts, so no launch event is missed.
        EventBus.getDefault().register(launches);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Product 1047 being subscribed shows the whole page of listed ids has reached the server.
        waitFor("the listed products to be subscribed", () -> server.subscribedProductIds().contains(1047));

        // Another shopper reserves a listed product, then lets it go: "notify" both times.
        String token = api("user/login?email=maria%40example.com&password=maria123").get("sessionToken").getAsString();
        api("cart/add?id=1043&sessionToken=" + token);
        // The reserved time goes above zero on the reservation and back to zero when the product
        // is removed from the cart.
        waitFor("the reservation to show", () -> listed(1043).getReservations().getReservedTime() > 0);
        api("cart/remove?id=1043&sessionToken=" + token);
        waitFor("the reservation to end", () -> listed(1043).getReservations().getReservedTime() == 0);

        server.sellProduct(1047);
        waitFor("the product to show as sold", () -> listed(1047).isSold());
        // The launch event carries time 42, which the subscriber above records.
        server.emitLaunch(42);
        waitFor("the launch event", () -> launches.times.contains(42));

        // Screen off drops the socket; unlock connects again and the listed ids are subscribed anew.
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast must leave no socket client on the server.
        waitFor("the socket to close", () -> server.socketClientCount() == 0);
        context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // After unlock the socket connects again and product 1043 is subscribed anew.
        waitFor("the socket to subscribe again", () -> server.subscribedProductIds().contains(1043));

        main.pause().stop();
        // Stopping the activity closes the socket; starting it again brings back exactly one
        // client.
        waitFor("the socket to close in the background", () -> server.socketClientCount() == 0);
        main.start().resume();
        waitFor("the socket to come back", () -> server.socketClientCount() == 1);
    }
}
