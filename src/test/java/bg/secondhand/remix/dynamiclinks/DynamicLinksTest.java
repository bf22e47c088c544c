/*
 * Opens the app through dynamic links and checks where they lead. A link carrying a deep link in
 * its link parameter is followed like the site link it wraps: a listing path fills the main
 * screen's listing, and a page path starts the web screen. Links that carry no deep link, whether
 * from the browser or from a push extra, still end on the listing.
 */
package bg.secondhand.remix.dynamiclinks;

import static bg.secondhand.remix.dynamiclinks.LaunchLinksTest.SITE;
import static bg.secondhand.remix.dynamiclinks.LaunchLinksTest.assertListing;
import static bg.secondhand.remix.dynamiclinks.LaunchLinksTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.navigation.RemixWebActivity;
import bg.secondhand.remix.products.presenter.ProductsManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Dynamic links: resolved to the deep link they carry, then followed like a site link. */
public class DynamicLinksTest extends RemixTestBase {

    private static final String LINKS = "https://links.shop.example/";

    /** A dynamic link opened from the browser, which names itself in the intent's extras. */
    private static Intent fromBrowser(String deepLink) {
        // The deep link is URL-encoded into the link parameter next to apn, and the browser's
        // application id marks where the intent came from.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(LINKS + "?link=" + Uri.encode(deepLink) + "&apn=bg.secondhand.remix"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
    }

    @Test
    public void dynamicLinksOpenTheListingOrThePageTheyCarry() {
        useServerMarket();
        MainActivity shirts = launch(fromBrowser(SITE + "men/shirts"));
        // A listing path starts no further screen; the main screen shows the listing itself.
        assertNull(nextStarted(shirts));
        List<String> menShirts = Arrays.asList("1019", "1020", "1031");
        waitFor("the men's shirts", () -> ProductsManager.getInstance().getProducts().size() == menShirts.size());
        for (Product product : ProductsManager.getInstance().getProducts()) {
            // Each listed product must be one of the three shirt ids, and together with the size
            // wait this checks the listing holds only those.
            assertTrue(product.getId(), menShirts.contains(product.getId()));
        }

        Intent contact = nextStarted(launch(fromBrowser(SITE + "page/contact")));
        assertEquals(RemixWebActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(NavigationTarget.CONTACT.getId(), contact.getIntExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, 0));
    }

    @Test
    public void linksResolvingToNothingStillOpenTheListing() {
        useServerMarket();
        MainActivity fromBrowser = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINKS + "summer"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome"));
        assertListing(fromBrowser);

        // Clearing the products first stops assertListing from passing on what the first launch
        // loaded.
        ProductsManager.getInstance().getProducts().clear();
        MainActivity fromPush = launch(new Intent(Intent.ACTION_MAIN).putExtra("rmx_dl_url", LINKS + "summer"));
        assertNull(nextStarted(fromPush));
        assertListing(fromPush);
    }
}
