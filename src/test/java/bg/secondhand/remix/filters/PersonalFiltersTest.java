/*
 * Saves, renames, deletes and applies the products tab's personal filters against the test server.
 * After each step it reads the server's own list back through RemixService and checks it.
 * logInNewUser registers and activates a fresh account, stores its auth and user data in
 * PreferenceUtils, and sets service for the later server checks. The tests that need a user call
 * it before openListing. The dialog helpers work on the most recently shown dialog: they fill its
 * first EditText and press its positive button.
 */
package bg.secondhand.remix.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.filters.view.ProductsFiltersActivity;
import bg.secondhand.remix.filters.view.TagsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved personal filters of the products tab, for a logged-in user of its own. */
public class PersonalFiltersTest extends FiltersTestBase {

    /**
     * Set only by logInNewUser, so only the tests that log in may call savedNames or the service.
     */
    private RemixService service;

    /** A new account, activated and logged in the way the app's activation stores it. */
    private void logInNewUser() {
        useServerMarket();
        service = ServiceFactory.createRemixService();
        // nanoTime makes each run's address new, so registration never meets an account left by an
        // earlier run on the same server.
        String email = "filters" + System.nanoTime() + "@example.com";
        // toBlocking().first() waits for each call's single reply, so the account is registered
        // and activated before the app starts.
        service.registerUser(email, "Filter Tester", "female", "secret12", "0").toBlocking().first();
        // The activation code is read from the test server for this address, in place of the
        // message a user would receive.
        UserResponse user = service.activateAccount(server.activationCode(email)).toBlocking().first();
        PreferenceUtils.get().saveAuthData(user.getAuthKey(), user.getSessionToken());
        PreferenceUtils.get().saveUserData(user.getUserData());
    }

    /** The names of the user's filters as the server keeps them. */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        // Fetches from the server on every call, so it can be polled inside waitFor until a change
        // lands.
        for (PersonalFilter filter : service.getPersonalFilters(PreferenceUtils.get().getSessionToken())
                .toBlocking().first().getPersonalFilters()) {
            names.add(filter.getFilterName());
        }
        return names;
    }

    private static AlertDialog dialog() {
        // The helpers cast the latest dialog, so they expect it to be an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first EditText under root, or null if there is none.
     */
    private static EditText nameField(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // The instanceof test in the loop condition stops the loop at once for views that are not
        // groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = nameField(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void answer(String name) {
        nameField(dialog().getWindow().getDecorView()).setText(name);
        // settle lets the dialog's action and the screen's response run before the caller checks
        // anything.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theSelectionIsSavedRenamedAndDeleted() {
        logInNewUser();
        openListing();
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        View create = filters.get().findViewById(R.id.filters_personal_create);
        View modify = filters.get().findViewById(R.id.filters_personal_modify);
        View delete = filters.get().findViewById(R.id.filters_personal_delete);
        // Picks a condition so the saved filter holds a value.
        tap(filters.get(), "New with tags");

        create.performClick();
        answer("My dresses");
        // The save reaches the server asynchronously, so the name list is polled until it matches.
        waitFor("the saved filter", () -> savedNames().equals(Arrays.asList("My dresses")));
        assertEquals("Filter saved", ShadowToast.getTextOfLatestToast());
        // Once a filter is saved, create hides while modify and delete show.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE),
                Arrays.asList(create.getVisibility(), modify.getVisibility(), delete.getVisibility()));

        modify.performClick();
        // The rename dialog opens already filled with the current name.
        assertEquals("My dresses", nameField(dialog().getWindow().getDecorView()).getText().toString());
        answer("New dresses");
        waitFor("the renamed filter", () -> savedNames().equals(Arrays.asList("New dresses")));

        delete.performClick();
        // The confirmation dialog names the filter it will delete.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Delete the filter \"New dresses\"?"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deleted filter", () -> savedNames().isEmpty());
        // settle lets the screen update its buttons after the server confirms the deletion.
        settle();
        // The buttons return to the state they had before anything was saved.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(create.getVisibility(), modify.getVisibility(), delete.getVisibility()));
    }

    @Test
    public void aSavedFilterIsAppliedFromTheCategoryList() {
        logInNewUser();
        // Creates the filter directly through the service: category 1, subcategory 101 and
        // condition 1, with no brands.
        service.createPersonalFilter(PreferenceUtils.get().getSessionToken(), "{\"filterName\":\"New dresses\","
                + "\"category\":{\"value\":\"1\"},\"subCategories\":[{\"paramName\":\"subCategory[]\",\"value\":\"101\"}],"
                + "\"filters\":[{\"paramName\":\"condition[]\",\"value\":\"1\"}],\"brands\":[]}").toBlocking().first();
        openListing();
        // The category list that this label opens also shows the user's saved filters.
        main.get().findViewById(R.id.categoryLabel).performClick();
        waitFor("the saved filter in the list", () -> texts(main.get().findViewById(R.id.categoryList)).contains("New dresses"));
        tap(main.get(), "New dresses");
        // Applying the filter leaves only 1003 and puts its condition into the products selection.
        waitFor("the filter's products", () -> listedIds().equals(Arrays.asList("1003")));
        assertEquals(Arrays.asList("1"), ProductsFiltersSelectionManager.getInstance().getSelectedFilters().get("condition[]"));
    }

    @Test
    public void aGuestIsAskedToLogInBeforeSaving() {
        openListing();
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        // No account is logged in here, so create shows a login prompt instead of the name dialog.
        filters.get().findViewById(R.id.filters_personal_create).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Log in to save your filters."));
    }

    @Test
    public void noSavedFiltersGivenAsNullLeaveTheTagsAndTheirClearingWorking() {
        openListing();
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        // Setting the personal filters to null before the screen opens checks that the tags and
        // clearing keep working without any.
        ProductsFiltersSelectionManager.getInstance().setPersonalFilters(null);
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        tap(filters.get(), "All tags");
        ActivityController<TagsActivity> tags = open(TagsActivity.class, nextStarted(filters.get()), filters);
        assertTrue(texts(tags.get().findViewById(R.id.tags_list)).contains("Maxi"));

        // clearPersonalFilters also empties the selected subcategories.
        ProductsFiltersSelectionManager.getInstance().clearPersonalFilters();
        assertTrue(ProductsFiltersSelectionManager.getInstance().getSelectedSubcategories().isEmpty());
    }

    @Test
    public void anEmptyNameAndAFilterGoneFromTheServerAreRefused() {
        logInNewUser();
        openListing();
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        filters.get().findViewById(R.id.filters_personal_create).performClick();
        // A name of only spaces is refused with a message in the dialog, and nothing reaches the
        // server.
        answer("  ");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Please enter a name for the filter."));
        // Checked at once without waiting, because a refused name sends no request.
        assertTrue(savedNames().isEmpty());

        filters.get().findViewById(R.id.filters_personal_create).performClick();
        answer("Mine");
        waitFor("the saved filter", () -> savedNames().equals(Arrays.asList("Mine")));
        // Deleted meanwhile from another device.
        String id = service.getPersonalFilters(PreferenceUtils.get().getSessionToken()).toBlocking().first()
                .getPersonalFilters().get(0).getId();
        // Deleting through the service leaves the open screen still showing the filter as saved.
        service.deletePersonalFilter(PreferenceUtils.get().getSessionToken(), id).toBlocking().first();
        filters.get().findViewById(R.id.filters_personal_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal comes back asynchronously, so the latest dialog's type is checked before it
        // is cast and read.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && texts(dialog().getWindow().getDecorView()).contains("This filter no longer exists."));
    }
}
