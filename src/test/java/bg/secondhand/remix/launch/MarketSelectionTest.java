/*
 * Tests market selection on a first launch against the test server. The splash hands over to
 * MarketSelectionActivity, which lists the server's two markets with the first one checked.
 * Choosing the second and continuing must save that market's country, language, currency and web
 * address in PreferenceUtils, start MainActivity and finish the screen. A second test clears the
 * active network and checks that the no-internet dialog's OK finishes the screen.
 */
package bg.secondhand.remix.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Market selection on first launch: the server's markets, the choice saved, MainActivity next. */
public class MarketSelectionTest extends RemixTestBase {

    @Test
    public void choosingTheSecondMarketSavesItAndOpensTheMainScreen() {
        useServerFirstLaunch();
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        MarketSelectionActivity screen = Robolectric.buildActivity(MarketSelectionActivity.class,
                nextStarted(splash.get())).setup().get();
        RecyclerView list = screen.findViewById(R.id.markets_recycler_view);
        // The wait is on the adapter's item count. Laying out afterwards turns those items into
        // child views so getChildAt can reach them.
        waitFor("the markets", () -> list.getAdapter().getItemCount() == 2);
        layOutPhone(screen.findViewById(android.R.id.content));

        CheckedTextView first = (CheckedTextView) list.getChildAt(0);
        CheckedTextView second = (CheckedTextView) list.getChildAt(1);
        assertTrue(first.isChecked());
        // endsWith leaves unchecked whatever comes before the spaced country name in the first
        // row.
        assertTrue(first.getText().toString().endsWith("   Bulgaria"));
        assertFalse(second.isChecked());
        assertEquals("Romania", second.getText().toString());

        // Each click is followed by settle, so the change of selection is handled before the
        // continue button acts on it.
        second.performClick();
        settle();
        screen.findViewById(R.id.markets_button_continue).performClick();
        settle();
        PreferenceUtils preferences = PreferenceUtils.get();
        assertEquals("RO", preferences.getAppCountryCode());
        assertEquals("ro", preferences.getAppLanguageCode());
        assertEquals("RON", preferences.getAppCurrency());
        // The saved web view address must sit under the test server's base URL, with the chosen
        // market's path.
        assertEquals(server.baseUrl() + "/ro", preferences.getAppWebviewUrl());
        Intent next = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with default 0, so a missing extra fails the check instead of passing
        // as 1.
        assertEquals(1, next.getIntExtra("settings_change_lang", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndOkCloses() {
        useServerFirstLaunch();
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before setup, so the screen finds no connection while it is being
        // created.
        shadowOf(manager).setActiveNetworkInfo(null);
        MarketSelectionActivity screen = Robolectric.buildActivity(MarketSelectionActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.general_error_no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
    }
}
