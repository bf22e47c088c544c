package bg.secondhand.remix.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;


import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the main screen the way the splash does and logs users in through the login screen. */
abstract class NavigationTestSupport extends RemixTestBase {

    /** Static screen state of the app that outlives an activity; a new process starts without it. */
    @After
    public void resetStaticScreenState() {
        ProductsTabFragment.setActiveTab(0);
        BaseActivity.loadedState = 0;
        RemixWebActivity.IS_CONFIGURED_CHANGED = false;
        Utils.POP_UP_INFO_MESSAGE = null;
    }

    /** Logs in on the app's login screen, as a user who tapped "Log in" would. */
    protected static void logIn(String email, String password) {
        Intent intent = new Intent(context(), AuthenticationActivity.class)
                .putExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA, AuthenticationUtils.AUTH_MODE_LOGIN);
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
        ((EditText) login.get().findViewById(R.id.login_email_input)).setText(email);
        ((EditText) login.get().findViewById(R.id.login_password_input)).setText(password);
        login.get().findViewById(R.id.login_button).performClick();
        waitFor("the login answer", () -> PreferenceUtils.get().isUserLoggedIn());
        login.pause().stop().destroy();
    }

    /** Reserves a product into the logged-in user's cart on the server, as another device would. */
    protected static void addToServerCart(int productId) {
        ServiceFactory.createRemixService().addToCart(PreferenceUtils.get().getSessionToken(), productId, 1)
                .toBlocking().first();
    }

    protected static void removeFromServerCart(int productId) {
        ServiceFactory.createRemixService().removeFromCart(PreferenceUtils.get().getSessionToken(), productId, 1)
                .toBlocking().first();
    }

    /**
     * The splash, then the main screen with the intent the splash sends, laid out so the drawer
     * list has rows. The collection singletons are made anew after the splash, as a fresh process
     * first makes them there.
     */
    protected static ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        Intent next = nextStarted(splash.get());
        readCollectionsAgain();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        layOut(main.get());
        return main;
    }

    protected static void layOut(MainActivity activity) {
        layOutPhone(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row at the given position, as the list reports a tap. */
    protected static void tapRow(MainActivity activity, int position) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        layOut(activity);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        layOut(activity);
    }
}
