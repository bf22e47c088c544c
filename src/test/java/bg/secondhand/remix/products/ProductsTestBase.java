package bg.secondhand.remix.products;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.dynamiclinks.DynamicLinks;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.products.view.ProductsBaseFragment;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The products tab as MainActivity shows it, on a phone-sized window so the grids lay out. */
@Config(qualifiers = "w360dp-h640dp")
public abstract class ProductsTestBase extends RemixTestBase {

    private static int users;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Static state of the listing a new process starts without. */
    @Before
    public void freshListingState() {
        ProductsTabFragment.setActiveTab(0);
        DynamicLinks.resetAll();
        DynamicLinks.resetActiveTab();
        BaseActivity.loadedState = 0;
        MainActivity.setIsOpening(false);
    }

    /** The collections general/init reported at an earlier launch, read when the process starts. */
    protected void savedCollections(boolean sale, boolean outlet, boolean pre) throws Exception {
        PreferenceUtils.get().setSaleCollection(sale);
        PreferenceUtils.get().setOutletCollection(outlet);
        PreferenceUtils.get().setPreCollection(pre);
        readCollectionsAgain();
    }

    /** Starts the main screen and waits for the products list to show its first page. */
    protected ProductsBaseFragment startMain() {
        return startMain(new Intent(context(), MainActivity.class));
    }

    protected ProductsBaseFragment startMain(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor("the products list", () -> tabs() != null && tabs().getTabCount() > 0
                && list(0) != null && grid(list(0)).getAdapter() != null && grid(list(0)).getChildCount() > 0);
        return list(0);
    }

    protected TabLayout tabs() {
        return activity.findViewById(R.id.productsTabLayout);
    }

    /** Taps the tab's view in the strip. */
    protected void clickTab(int position) {
        ((ViewGroup) tabs().getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    protected ProductsTabFragment tabFragment() {
        return (ProductsTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer_content);
    }

    /** The list fragment shown at a tab position. */
    protected ProductsBaseFragment list(int position) {
        ProductsTabFragment host = tabFragment();
        if (host == null) {
            return null;
        }
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + position)) {
                return (ProductsBaseFragment) fragment;
            }
        }
        return null;
    }

    protected static RecyclerView grid(ProductsBaseFragment list) {
        return list.getView().findViewById(R.id.productsList);
    }

    /** The names on the cards of a list, in order (every loaded card, bound through the adapter). */
    protected static List<String> names(ProductsBaseFragment list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid(list).getAdapter() != null && i < grid(list).getAdapter().getItemCount(); i++) {
            names.add(text(boundCard(list, i), R.id.name));
        }
        return names;
    }

    /** A card bound through the list's adapter, laid out or not (for reading only; its timer ticked once). */
    protected static View boundCard(ProductsBaseFragment list, int position) {
        RecyclerView grid = grid(list);
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        idle();
        return holder.itemView;
    }

    protected static View boundCard(ProductsBaseFragment list, String name) {
        return boundCard(list, names(list).indexOf(name));
    }

    /** The laid-out card whose name starts with the text. */
    protected static View card(ProductsBaseFragment list, String name) {
        RecyclerView grid = grid(list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView nameView = child.findViewById(R.id.name);
            if (nameView != null && nameView.getText().toString().startsWith(name)) {
                return child;
            }
        }
        throw new AssertionError("no card " + name + " in " + texts(grid));
    }

    /** Taps the row showing the text in a laid-out drop-down list of the list fragment. */
    protected static void clickRow(ProductsBaseFragment list, int listId, String rowText) {
        idle();
        RecyclerView rows = list.getView().findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(rowText)) {
                rows.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText + " in " + texts(rows));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A call to the server's API as another client would make it (form fields). */
    protected static JsonObject api(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new Gson().fromJson(scanner.useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** A new activated account of its own; the answer of user/activate (sessionToken, authKey, userData). */
    protected static JsonObject newUser() throws Exception {
        String email = "products" + (++users) + "." + System.nanoTime() + "@example.com";
        api("user/register", "email", email, "password", "secret123", "fullname", "Lista Tester");
        return api("user/activate", "code", server.activationCode(email));
    }

    /** Keeps the login as the app's login screen does. */
    protected static void saveLogin(JsonObject login) {
        PreferenceUtils.get().saveAuthData(login.get("authKey").getAsString(), login.get("sessionToken").getAsString());
        PreferenceUtils.get().saveUserData(new Gson().fromJson(login.get("userData"), UserData.class));
    }

    /** Every text of the dialog shown last. */
    protected static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
