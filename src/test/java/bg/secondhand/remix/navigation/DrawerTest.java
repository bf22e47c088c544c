/*
 * Tests the contents of MainActivity's drawer for a guest, a logged-in user and a seller, and
 * which screen and NavigationTarget each tapped row opens. Each test starts the main screen with
 * startMain, taps rows by flat position with tapRow, and reads each started intent with
 * nextStarted. A position counts every visible row, group headers and the children of any expanded
 * group alike, so expanding a group shifts the rows after it. recycled checks that a group view
 * reused for another group takes on that group's look.
 */
package bg.secondhand.remix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.scanner.view.ScanQRActivity;
import bg.secondhand.remix.settings.view.UserSettingsActivity;

import java.util.Arrays;

import org.junit.Test;

/** The navigation drawer: header and groups by login state, and what each entry opens. */
public class DrawerTest extends NavigationTestSupport {

    /**
     * The target is compared by its id under NAVIGATION_TARGET_EXTRA. The default of -1 makes a
     * missing extra fail, unless some target happens to have that id.
     */
    private static void assertOpens(Intent intent, Class<?> screen, NavigationTarget target) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(target.getId(), intent.getIntExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, -1));
    }

    /** The row of one group as the list gives it back, reused, for another group. */
    private static View recycled(MainActivity main, int from, int to) {
        ExpandableListView list = main.findViewById(R.id.left_drawer);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The view built for group from is passed as convertView when group to is asked for, as
        // the list does when it recycles rows.
        return adapter.getGroupView(to, false, adapter.getGroupView(from, false, null, list), list);
    }

    @Test
    public void guestGetsLoginRegisterAndTheInformationPages() throws Exception {
        useServerMarket();
        MainActivity main = startMain().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_header_initial).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_header_authenticated).getVisibility());
        assertEquals(Arrays.asList("Log in", "Register", "Information"), texts(main.findViewById(R.id.left_drawer)));

        // Row 0 is Log in and row 1 Register. Both open AuthenticationActivity and differ only in
        // the auth-mode extra.
        tapRow(main, 0);
        Intent login = nextStarted(main);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthenticationUtils.AUTH_MODE_LOGIN, login.getStringExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA));
        tapRow(main, 1);
        assertEquals(AuthenticationUtils.AUTH_MODE_REGISTER,
                nextStarted(main).getStringExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA));

        // Tapping Information at position 2 expands it and puts its six children right after it,
        // so positions 3 to 8 now name those pages.
        tapRow(main, 2);
        assertEquals(Arrays.asList("Log in", "Register", "Information", "Questions and answers", "Promotions",
                "Donate", "Terms of use", "Privacy policy", "Contact us"), texts(main.findViewById(R.id.left_drawer)));
        // Position 7 is Privacy policy, which must open the web screen with COOKIE_POLICY.
        tapRow(main, 7);
        assertOpens(nextStarted(main), RemixWebActivity.class, NavigationTarget.COOKIE_POLICY);
        assertEquals("the open group keeps its rows", 9, texts(main.findViewById(R.id.left_drawer)).size());

        // A centred row the list hands back for another group takes that group's own look.
        View information = recycled(main, 0, 2);
        // The reused view must show the parent image and a left text padding, whatever the view it
        // came from had set.
        assertEquals(View.VISIBLE, information.findViewById(R.id.parent_img).getVisibility());
        assertNotEquals(0, information.findViewById(R.id.parent_text).getPaddingLeft());
        // Information is still expanded, so position 3 is its first child, Questions and answers,
        // which opens FAQ.
        tapRow(main, 3);
        assertOpens(nextStarted(main), RemixWebActivity.class, NavigationTarget.FAQ);
    }

    @Test
    public void loggedInUserSeesHerEmailAndAccountPages() throws Exception {
        useServerMarket();
        logIn("maria@example.com", "maria123");
        MainActivity main = startMain().get();

        // The only text in the authenticated header is the logged-in email.
        assertEquals(Arrays.asList("maria@example.com"), texts(main.findViewById(R.id.nav_header_authenticated)));
        assertEquals(View.GONE, main.findViewById(R.id.nav_header_initial).getVisibility());
        // For this user the sfp_bag_button area is hidden. The seller test finds the order-bag
        // button in it.
        assertEquals(View.GONE, main.findViewById(R.id.sfp_bag_button).getVisibility());
        assertEquals(Arrays.asList("My orders", "Addresses", "Billing details", "Bank accounts", "Wallet", "Vouchers",
                "Returns", "Return history", "My donations", "Settings", "Information"),
                texts(main.findViewById(R.id.left_drawer)));

        tapRow(main, 0);
        assertOpens(nextStarted(main), RemixWebActivity.class, NavigationTarget.ORDERS);
        // Position 9 is Settings, which opens UserSettingsActivity rather than the web screen.
        tapRow(main, 9);
        assertOpens(nextStarted(main), UserSettingsActivity.class, NavigationTarget.SETTINGS);
    }

    @Test
    public void sellerGetsTheSellGroupWithTheBagScanAndTheOrderBagButton() throws Exception {
        useServerMarket();
        logIn("seller@example.com", "seller123");
        MainActivity main = startMain().get();

        // A seller's list has two more rows than this user's: My sold bags after Return history,
        // and the Sell group before Information.
        assertEquals(Arrays.asList("My orders", "Addresses", "Billing details", "Bank accounts", "Wallet", "Vouchers",
                "Returns", "Return history", "My sold bags", "My donations", "Settings", "Sell", "Information"),
                texts(main.findViewById(R.id.left_drawer)));
        tapRow(main, 8);
        assertOpens(nextStarted(main), RemixWebActivity.class, NavigationTarget.MY_SELLS);

        // The Sell row, reused for Information, must come back with no drawable in its right-side
        // image.
        assertNull(((ImageView) recycled(main, 11, 12).findViewById(R.id.right_img)).getDrawable());

        // Expanding Sell at 11 puts its four children at 12 to 15 and moves Information to 16,
        // hence subList(12, 17).
        tapRow(main, 11);
        assertEquals(Arrays.asList("Scan a bag code", "Sell", "Brands we buy", "Price calculator", "Information"),
                texts(main.findViewById(R.id.left_drawer)).subList(12, 17));
        tapRow(main, 12);
        assertOpens(nextStarted(main), ScanQRActivity.class, NavigationTarget.SFP_BAG);
        tapRow(main, 15);
        assertOpens(nextStarted(main), RemixWebActivity.class, NavigationTarget.CALCULATOR);

        assertEquals(Arrays.asList("Order a selling bag"), texts(main.findViewById(R.id.sfp_bag_button)));
        main.findViewById(R.id.sfp_order_bag_button).performClick();
        settle(); // lets ButterKnife's click debouncing enable clicks again
        assertOpens(nextStarted(main), RemixWebActivity.class, NavigationTarget.ORDER_BAG);
        // A second read that finds nothing shows the button click started one screen, not two.
        assertNull(nextStarted(main));
    }
}
