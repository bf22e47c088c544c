/*
 * Robolectric tests of the version check and info pop-up run when the main activity starts. On
 * Wi-Fi a newer published version raises an update dialog, at most once per day, and off Wi-Fi
 * only the pop-up appears. Each test sets server values before startMain, and restoreServer puts
 * the latest version, pop-up text and version file back after each test.
 */
package bg.secondhand.remix.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import bg.secondhand.remix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The daily version check on Wi-Fi and the info pop-up of general/init. */
public class VersionCheckTest extends NavigationTestSupport {

    @After
    public void restoreServer() {
        // Back to 1.0; the tests publish 1.1 to make the update dialog appear.
        server.settings().apply("latestVersion", "1.0");
        server.settings().setPopUpText(null);
        // Null drops the raw version file, so later tests get the server's normal answer.
        server.setVersionFile(null);
    }

    private static void useWifi() {
        // The shadowed connectivity manager reports a connected Wi-Fi network, the condition the
        // update check needs.
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The dialogs shown so far with this message (progress dialogs of the listing come and go). */
    private static List<AlertDialog> shown(String message) {
        List<AlertDialog> found = new ArrayList<>();
        // Scans every dialog shown so far, not just the latest, since listing progress dialogs can
        // open after the one under test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // Dialogs that are not AlertDialogs or have no standard message view are skipped.
            if (dialog instanceof AlertDialog && text != null && message.equals(text.getText().toString())) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void onWifiAnotherPublishedVersionOffersTheUpdateOnceADay() throws Exception {
        server.settings().apply("latestVersion", "1.1");
        useServerMarket();
        useWifi();
        MainActivity main = startMain().get();

        List<AlertDialog> updates = shown(main.getString(R.string.update_description));
        assertEquals(1, updates.size());
        AlertDialog update = updates.get(0);
        assertEquals("Later", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button starts a store intent for the app's package, read from the
        // application's shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=bg.secondhand.remix"), store.getData());

        // A second launch in the same run; the count stays at one because shown counts all dialogs
        // so far, so no new update dialog was added.
        startMain();
        assertEquals("no second check on the same day", 1, shown(main.getString(R.string.update_description)).size());
    }

    @Test
    public void aHandWrittenVersionFileIsReadLeniently() throws Exception {
        // Single-quoted JSON that a strict parser rejects; the check must still read 1.1 from it
        // and offer the update.
        server.setVersionFile("{'version': '1.1'}");
        useServerMarket();
        useWifi();
        MainActivity main = startMain().get();
        assertEquals(1, shown(main.getString(R.string.update_description)).size());
    }

    @Test
    public void sameVersionShowsTheInfoPopUpOnlyOnce() throws Exception {
        server.settings().setPopUpText("Free delivery this weekend");
        useServerMarket();
        useWifi();
        startMain();
        assertEquals(1, shown("Free delivery this weekend").size());

        // Second launch with the same version; the pop-up count must stay at one.
        startMain();
        assertEquals(1, shown("Free delivery this weekend").size());
    }

    @Test
    public void offWifiNoCheckButThePopUp() throws Exception {
        server.settings().apply("latestVersion", "1.1");
        server.settings().setPopUpText("New brands every day");
        useServerMarket();
        // No useWifi here, so the update check is skipped while the pop-up still shows.
        MainActivity main = startMain().get();
        assertEquals(1, shown("New brands every day").size());
        assertEquals(0, shown(main.getString(R.string.update_description)).size());
    }
}
