/*
 * Checks the heart button on product cards against three things: the server's favourites for the
 * user, the card's selected state and like count, and the favourites tab, which is list(1) in
 * these tests. serverFavourites asks the API directly for the user's favourite ids, so the check
 * does not depend on what the app shows. A guest's click goes through the login dialog, and the
 * toggle runs once the login result arrives. The last test filters the favourites tab to one
 * category and expects that un-hearting a product outside that filtered list removes no rows from
 * it.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The heart on a card adds or removes the favourite on every list and the favourites tab. */
public class FavouriteToggleTest extends ProductsTestBase {

    /**
     * Lists the products that have fav set to 1 for the user's session and collects their numeric
     * ids. A user with no favourites gives an empty list.
     */
    private static List<Integer> serverFavourites(JsonObject user) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement product : api("product/list", "sessionToken", user.get("sessionToken").getAsString(),
                "fav", "1").getAsJsonArray("products")) {
            ids.add(product.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static String likes(View card) {
        return text(card, R.id.tvFavouriteCircleCount);
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteOnTheListAndTheFavouritesTab() throws Exception {
        JsonObject user = newUser();
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain();
        ProductsBaseFragment favourites = list(1);
        // Taken before the first click, so the count can be compared: one more after adding, and
        // back to this value after removing.
        String likes = likes(card(products, "Tailored blazer"));

        card(products, "Tailored blazer").findViewById(R.id.favouriteBtn).performClick();
        waitFor("the favourites tab", () -> names(favourites).contains("Tailored blazer Atelier Rosa"));
        assertTrue(card(products, "Tailored blazer").findViewById(R.id.favouriteBtn).isSelected());
        // For example, a count of "4" must read "5" after the click.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), likes(card(products, "Tailored blazer")));
        assertTrue(serverFavourites(user).contains(1015));

        card(products, "Tailored blazer").findViewById(R.id.favouriteBtn).performClick();
        waitFor("the removal", () -> !names(favourites).contains("Tailored blazer Atelier Rosa"));
        assertFalse(card(products, "Tailored blazer").findViewById(R.id.favouriteBtn).isSelected());
        assertEquals(likes, likes(card(products, "Tailored blazer")));
        assertFalse(serverFavourites(user).contains(1015));
    }

    @Test
    public void guestIsAskedToLogInAndTheToggleRunsAfterLogin() throws Exception {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        card(products, "Floral maxi dress").findViewById(R.id.favouriteBtn).performClick();
        idle();
        assertTrue(dialogTexts().contains(activity.getString(R.string.auth_dialog_message_favorite_product)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The negative button opens AuthenticationActivity for result, so the toggle can continue
        // after login.
        assertEquals(AuthenticationActivity.class.getName(), login.intent.getComponent().getClassName());
        // Masking with 0xffff drops the fragment index that the support library puts in the upper
        // bits of the request code.
        assertEquals(AuthenticationActivity.TOGGLE_FAVOURITE_REQUEST_CODE, login.requestCode & 0xffff);

        JsonObject user = newUser();
        saveLogin(user);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        // serverFavourites declares Exception, so the lambda turns any failure into an
        // AssertionError.
        waitFor("the favourite on the server", () -> {
            try {
                return serverFavourites(user).contains(1001);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void removingAFavouriteTheLoadedFavouritesLackLeavesThatListAlone() throws Exception {
        JsonObject user = newUser();
        // Two favourites exist before the app starts, and the wait below counts both in the
        // unfiltered tab.
        api("product/addFavourite", "sessionToken", user.get("sessionToken").getAsString(), "id", "1015");
        api("product/addFavourite", "sessionToken", user.get("sessionToken").getAsString(), "id", "1019");
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain();
        ProductsBaseFragment favourites = list(1);
        waitFor("both favourites", () -> names(favourites).size() == 2);
        favourites.getView().findViewById(R.id.categoryLabel).performClick();
        clickRow(favourites, R.id.categoryList, "Men");
        // After Men is chosen, only one favourite stays loaded, so the blazer is not in this list.
        waitFor("the men's favourites", () -> names(favourites).equals(Arrays.asList("Flannel shirt Urban Fox")));
        List<String> removed = new ArrayList<>();
        // Records each removal as "start+count", so the final check shows exactly what was
        // removed.
        grid(favourites).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart + "+" + itemCount);
            }
        });

        card(products, "Tailored blazer").findViewById(R.id.favouriteBtn).performClick();
        waitFor("the removal", () -> !card(products, "Tailored blazer").findViewById(R.id.favouriteBtn).isSelected());
        // settle runs before the check, so a late removal from the favourites adapter would still
        // be recorded.
        settle();
        // An empty record means the favourites adapter took no removal for a product it did not
        // hold.
        assertEquals(new ArrayList<String>(), removed);
        assertEquals(Arrays.asList("Flannel shirt Urban Fox"), names(favourites));
    }
}
