package bg.secondhand.remix.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.products.presenter.ProductsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The filter screens as the app reaches them: the main screen's listing, its filter button, and
 * the screens it starts, with the listing stopped behind them and given their result on return.
 */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class FiltersTestBase extends RemixTestBase {

    protected ActivityController<MainActivity> main;

    /** The app launched through its splash (which stores the server's collections), products loaded. */
    protected void openListing() {
        useServerMarket();
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        readCollectionsAgain();
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash.get())).setup();
        waitFor("the products list", () -> !ProductsManager.getInstance().getProducts().isEmpty());
    }

    /** The listing's own request code of the last screen its filter button started. */
    protected int requestCode;

    /** Taps the listing's filter button and returns the intent it started for a result. */
    protected Intent tapFilterButton() {
        main.get().findViewById(R.id.filterBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // The support library keeps the fragment's index in the upper bits.
        requestCode = started.requestCode & 0xffff;
        return started.intent;
    }

    /** Starts the screen the intent names over the stopped one below it, and lets it load. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent,
                                                             ActivityController<?> below) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        below.pause().stop();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        settle();
        return screen;
    }

    /**
     * Closes the screen with its own control (a view, or the toolbar's home) and brings back the
     * one below; the listing gets the screen's result between its start and resume.
     */
    protected void close(ActivityController<? extends Activity> screen, int closeId, Intent request,
                         ActivityController<?> below) {
        if (closeId == android.R.id.home) {
            shadowOf(screen.get()).clickMenuItem(closeId);
        } else {
            screen.get().findViewById(closeId).performClick();
        }
        assertTrue(screen.get().isFinishing());
        screen.pause();
        below.restart();
        if (below == main) {
            shadowOf(main.get()).receiveResult(request, shadowOf(screen.get()).getResultCode(), null);
        }
        below.resume();
        screen.stop().destroy();
        settle();
    }

    /** The first visible view under root showing exactly this text. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the field as the keyboard would, and lets the screen react. */
    protected static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
        settle();
    }

    protected static void tap(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        settle();
    }

    /** The ids of the products the listing holds now. */
    protected static List<String> listedIds() {
        List<String> ids = new ArrayList<>();
        for (Product product : ProductsManager.getInstance().getProducts()) {
            ids.add(product.getId());
        }
        return ids;
    }
}
