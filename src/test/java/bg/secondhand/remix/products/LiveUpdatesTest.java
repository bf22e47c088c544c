/*
 * Checks that socket messages reach every list holding a product. Another user's reservation shows
 * a countdown on each list, and a sale made on the server marks the card sold. The other user is
 * kept in a field, so the @After method frees that reservation only when the user was created. A
 * second test turns the screen off and back on through broadcasts and expects the socket to close
 * and the listed ids to be subscribed again.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Socket notify and soldProduct update every list holding the product. */
public class LiveUpdatesTest extends ProductsTestBase {

    private JsonObject other;

    @After
    public void freeReservation() throws Exception {
        if (other != null) {
            api("cart/remove", "sessionToken", other.get("sessionToken").getAsString(), "id", "1035", "quantity", "1");
        }
    }

    @Test
    public void reservationAndSaleReachEveryListHoldingTheProduct() throws Exception {
        useServerMarket();
        // Only the sale collection is saved, so list(1) is the Sale tab.
        savedCollections(true, false, false);
        ProductsBaseFragment products = startMain();
        products.getView().findViewById(R.id.categoryLabel).performClick();
        clickRow(products, R.id.categoryList, "Kids");
        waitFor("the kids' list", () -> names(products).contains("Boys dino t-shirt Kiddo"));
        ProductsBaseFragment sale = list(1);
        // The reservation is made only after the server has these ids subscribed; otherwise its
        // notify could reach no client.
        waitFor("the listed ids subscribed", () -> server.subscribedProductIds().containsAll(Arrays.asList(1035, 1036, 1037)));

        other = newUser();
        api("cart/add", "sessionToken", other.get("sessionToken").getAsString(), "id", "1035", "quantity", "1");
        // Someone else's reservation reads "Add to cart - " with a countdown, while the user's own
        // reads "In your cart - ".
        waitFor("the countdown on both lists", () -> text(boundCard(products, "Boys dino t-shirt Kiddo"), R.id.reservedBtn).startsWith("Add to cart - 1")
                && text(boundCard(sale, "Boys dino t-shirt Kiddo"), R.id.reservedBtn).startsWith("Add to cart - 1"));

        server.sellProduct(1036);
        waitFor("the sold card", () -> "Sold".equals(text(card(products, "Boys jogger trousers"), R.id.reservedBtn)));
        View sold = card(products, "Boys jogger trousers");
        // A sold card dims its overlay to 0.3 alpha and disables its button.
        assertEquals(0.3f, sold.findViewById(R.id.soldOverlay).getAlpha(), 0.001f);
        assertFalse(sold.findViewById(R.id.reservedBtn).isEnabled());
    }

    @Test
    public void socketReconnectingWhenTheScreenIsBackSubscribesTheListedIdsAgain() {
        useServerMarket();
        startMain();
        waitFor("the listed ids subscribed", () -> server.subscribedProductIds().contains(1003));

        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("the socket closed", () -> server.socketClientCount() == 0);
        assertFalse(server.subscribedProductIds().contains(1003));
        context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor("the ids subscribed again", () -> server.subscribedProductIds().contains(1003));
    }
}
