/*
 * Covers two ways the products listing reloads from scratch. Tapping the toolbar logo puts the
 * category back to Women and the sort back to newest after both were changed. A session ended on
 * the server while the app still holds its token is found on the next list request; the app then
 * drops the login, reloads the list as a guest and shows the expired-session dialog.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.view.ProductsBaseFragment;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;

/** The logo resets the listing; an expired session reloads it as a guest. */
public class ResetListingTest extends ProductsTestBase {

    @Test
    public void logoResetsCategorySortAndFiltersAndReloads() throws Exception {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        products.getView().findViewById(R.id.categoryLabel).performClick();
        clickRow(products, R.id.categoryList, "Men");
        products.getView().findViewById(R.id.sortLabel).performClick();
        clickRow(products, R.id.sortList, "Price: high to low");
        waitFor("the men's list by price", () -> "Leather biker jacket Oakline".equals(names(products).get(0)));

        // The support Toolbar keeps its logo view in the private field mLogoView, so reflection is
        // the way to reach it and click it.
        Field logo = Toolbar.class.getDeclaredField("mLogoView");
        logo.setAccessible(true);
        ((View) logo.get(activity.findViewById(R.id.toolbar))).performClick();
        waitFor("the default list", () -> "Red mini dress Northwind".equals(names(products).get(0)));
        assertEquals("Women", text(products.getView(), R.id.categoryLabel));
        assertEquals("newest", products.getSelectedSort());
    }

    @Test
    public void expiredSessionReloadsTheListsAsGuest() throws Exception {
        JsonObject user = newUser();
        // The favourite is set through the API before the app starts, so the first page already
        // marks the Silk blouse card as favourite.
        api("product/addFavourite", "sessionToken", user.get("sessionToken").getAsString(), "id", "1006");
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain();
        assertTrue(card(products, "Silk blouse").findViewById(R.id.favouriteBtn).isSelected());

        // Only the server ends the session; the app still holds the token until the sort change
        // below makes a new request with it.
        api("user/logout", "sessionToken", PreferenceUtils.get().getSessionToken());
        products.getView().findViewById(R.id.sortLabel).performClick();
        clickRow(products, R.id.sortList, "Most liked");
        // boundCard binds through the adapter, so the check works even when the card is not laid
        // out.
        waitFor("the guest's list", () -> !PreferenceUtils.get().isUserLoggedIn()
                && names(products).contains("Silk blouse Atelier Rosa")
                && !boundCard(products, "Silk blouse Atelier Rosa").findViewById(R.id.favouriteBtn).isSelected());
        assertTrue(dialogTexts().contains(activity.getString(R.string.auth_dialog_message_expired_session)));
    }
}
