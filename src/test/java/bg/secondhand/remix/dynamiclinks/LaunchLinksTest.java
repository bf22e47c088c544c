/*
 * Starts the app as the system would, through RemixSplashActivity, and follows the intent it hands
 * to MainActivity. The launch helper, SITE and assertListing are also used by DynamicLinksTest.
 * The tests check that site links open product details with their id and utm source, the scanner,
 * or the listing when the path is unknown. They also check that an activation link logs in once
 * and is refused the second time, and that a splash stopped mid-lookup still starts the app when
 * resumed.
 */
package bg.secondhand.remix.dynamiclinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.navigation.RemixWebActivity;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.scanner.view.ScanQRActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Site links and notification links the splash passes on to the main screen. */
public class LaunchLinksTest extends RemixTestBase {

    static final String SITE = "https://shop.example/bg/";

    /** The splash started as the system starts it, then the main screen with what it handed on. */
    static MainActivity launch(Intent start) {
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class, start).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        // The intent the splash started is the one the main screen is built with, so whatever the
        // splash passed on reaches it.
        Intent next = nextStarted(splash.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    static void assertListing(MainActivity main) {
        waitFor("the listing", () -> !ProductsManager.getInstance().getProducts().isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.drawer_content) instanceof ProductsTabFragment);
    }

    @Test
    public void siteLinksOpenTheirScreens() {
        useServerMarket();
        // The id and the utm_source query value become the product_id and utm_params extras.
        Intent product = nextStarted(launch(view(SITE + "product/view?id=1003&utm_source=newsletter")));
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1003", product.getStringExtra("product_id"));
        assertEquals("newsletter", product.getStringExtra("utm_params"));

        Intent scan = nextStarted(launch(view(SITE + "package/directScanCode")));
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());

        // A path with no screen of its own falls back to the listing, with no new screen started.
        MainActivity other = launch(view(SITE + "summer-sale.html"));
        assertNull(nextStarted(other));
        assertListing(other);
    }

    @Test
    public void activationLinkLogsTheNewUserInOnce() throws Exception {
        useServerMarket();
        String email = "link-" + System.nanoTime() + "@example.com";
        // The account is registered with a plain HTTP GET on the server's API, with the @ of the
        // address encoded as %40.
        try (InputStream in = new URL(server.baseUrl() + "/api/user/register?fullname=Lina&password=secret1&email="
                + email.replace("@", "%40")).openStream()) {
            // Reading one byte is enough to have the request sent and answered.
            in.read();
        }
        String link = SITE + "user/activate?code=" + server.activationCode(email);

        launch(view(link));
        // Opening the activation link alone logs the new user in, with the registered address
        // saved.
        waitFor("the activation", () -> PreferenceUtils.get().isUserLoggedIn());
        assertEquals(email, PreferenceUtils.get().getUserEmail());

        PreferenceUtils.get().logoutUser();
        // The welcome dialog from the first activation is kept, so the wait can tell when a new
        // dialog has appeared.
        Dialog welcome = ShadowDialog.getLatestDialog();
        launch(view(link));
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != welcome);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This activation link is not valid or has already been used."));
        assertFalse(PreferenceUtils.get().isUserLoggedIn());
    }

    @Test
    public void notificationLinksAreFollowed() {
        useServerMarket();
        Bundle payload = new Bundle();
        // The push payload holds JSON under u whose deepUrl is a dynamic link wrapping the site's
        // faq page, which must end on the FAQ web screen.
        payload.putString("u", "{\"deepUrl\":\"https://links.shop.example/?link=" + Uri.encode(SITE + "faq") + "\"}");
        Intent emarsys = new Intent(Intent.ACTION_MAIN).putExtra("payload", payload);
        Intent faq = nextStarted(launch(emarsys));
        assertEquals(RemixWebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(NavigationTarget.FAQ.getId(), faq.getIntExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, 0));

        // A plain rmx_dl_url extra holding a site link is followed too, and this path leads to the
        // listing.
        MainActivity plain = launch(new Intent(Intent.ACTION_MAIN).putExtra("rmx_dl_url", SITE + "sale"));
        assertNull(nextStarted(plain));
        assertListing(plain);
    }

    @Test
    public void aSplashStoppedDuringTheLinkLookupStartsTheAppWhenBack() throws Exception {
        useServerMarket();
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("rmx_dl_url", SITE + "sale")).setup();
        // One task at a time, until the lookup has its answer pending (or has started the app).
        while (splash.get().getSupportFragmentManager().getFragments().isEmpty() && !splash.get().isFinishing()) {
            // Short sleeps give work off the main thread time to post its answer between tasks.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // Stopping and restarting the splash while the answer is pending must not lose it: the
        // splash still finishes and starts MainActivity.
        splash.pause().stop();
        splash.restart().resume();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
    }
}
