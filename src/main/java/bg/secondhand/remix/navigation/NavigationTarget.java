/*
 * Defines each navigation destination with a numeric id and how to reach it: an activity class to
 * launch, an optional fragment, and, for web-backed destinations, a site path. Targets can be
 * found again from an id or a path, which lets an intent extra or a link be mapped back to a
 * destination. NavigationCenter uses getFragmentInstance, getActivityClass, getId and getTag to
 * perform the navigation.
 */
package bg.secondhand.remix.navigation;

import android.support.v4.app.Fragment;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.cart.view.CartActivity;
import bg.secondhand.remix.cart.view.CartWebActivity;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.scanner.view.ScanQRActivity;
import bg.secondhand.remix.settings.view.UserSettingsActivity;

public enum NavigationTarget {

    /**
     * The only target with a fragment; its null activity class makes an activity launch through
     * NavigationCenter return without doing anything.
     */
    PRODUCTS(1) {
        @Override
        public Fragment getFragmentInstance() {
            // A new fragment is made on every call, so each navigation replaces the container with
            // a fresh instance.
            return new ProductsTabFragment();
        }
        @Override
        public Class getActivityClass() {
            return null;
        }
    },
    /**
     * Has no path, so getNavigationTarget(String) can never return CART.
     */
    CART(2) {
        @Override
        public Class getActivityClass() {
            return CartActivity.class;
        }
    },
    CART_CHECKOUT(3) {
        @Override
        public Class getActivityClass() {
            return CartWebActivity.class;
        }
        // Opens a separate cart web activity rather than RemixWebActivity, though it is looked up
        // by path the same way.
        @Override
        public String getUrl() {
            return "/cart/first";
        }
    },
    ORDERS(4) {
        // Most targets open RemixWebActivity and differ only by the path they return.
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/user/orderHistory";
        }
    },
    ADDRESSES(5) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/addresses";
        }
    },
    /**
     * Ids are not in declaration order and must stay unique, since lookup by id returns the first
     * constant that matches.
     */
    BILLING_DATA(25) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/billingData";
        }
    },
    IBAN_LIST(26) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/iban/list";
        }
    },
    WALLET(6) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/wallet";
        }
    },
    VOUCHERS(22) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/voucher/index";
        }
    },
    RETURNS(7) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/reclamation/create";
        }
    },
    RETURNS_HISTORY(8) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/reclamation/finished";
        }
    },
    FAQ(10) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/faq";
        }
    },
    USAGE_CONDITIONS(11) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            // Path lookup compares the whole string, query included, so "/site/policyDocuments"
            // alone matches neither this nor COOKIE_POLICY.
            return "/site/policyDocuments?type=TC";
        }
    },
    COOKIE_POLICY(23) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/site/policyDocuments?type=CP";
        }
    },
    CONTACT(12) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/page/contact";
        }
    },
    PROMOTION(13) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/page/discount";
        }
    },
    DONATE(28) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/site/sosDonations";
        }
    },
    MY_SELLS(14) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/packageHistory/list";
        }
    },
    MY_DONATIONS(27) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/sos/index";
        }
    },
    SELL_OPTION(15) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/sell";
        }
    },
    HOW_IT_WORKS(16) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/site/fallingPrices";
        }
    },
    SFP_HOW_IT_WORKS(9) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/sell/howItWorks";
        }
    },
    BRANDS(17) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/sell/brand";
        }
    },
    CALCULATOR(18) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/sell/calculator";
        }
    },
    ORDER_BAG(20) {
        @Override
        public Class getActivityClass() {
            return RemixWebActivity.class;
        }
        @Override
        public String getUrl() {
            return "/package/first";
        }
    },
    /**
     * Opens a native settings screen and has no path.
     */
    SETTINGS(21) {
        @Override
        public Class getActivityClass() {
            return UserSettingsActivity.class;
        }
    },
    /**
     * Launches the QR scanner activity but also has a path, so a link to that path maps to the
     * scanner.
     */
    SFP_BAG(24) {
        @Override
        public Class getActivityClass() {
            return ScanQRActivity.class;
        }
        @Override
        public String getUrl() {
            return "/package/directScanCode";
        }
    };

    /**
     * Intent extra key under which NavigationCenter stores getId() for activity targets.
     */
    public static final String NAVIGATION_TARGET_EXTRA = "navigation_target_extra";
    public static final String SFP_BAG_EXTRA = "code";

    /**
     * Stable numeric id; unlike ordinal(), it does not change when constants are reordered.
     */
    private int id;

    NavigationTarget(int id) {
        this.id = id;
    }

    /**
     * Builds the back stack name from the package and constant name, for example
     * <package>.navigation.PRODUCTS; renaming a constant changes its tag.
     */
    public String getTag()
    {
       return RemixApplication.getInstance().getPackageName() + ".navigation." + name();
    }

    /**
     * Abstract, so each constant must say which activity it opens, or return null as PRODUCTS
     * does.
     */
    public abstract Class getActivityClass();

    /**
     * Null for all targets but PRODUCTS, which makes NavigationCenter's fragment navigation clear
     * the back stack and stop.
     */
    public Fragment getFragmentInstance() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    /**
     * Linear scan over values(): 25 returns BILLING_DATA, and an id that no constant has, such as
     * 0, returns null.
     */
    public static NavigationTarget getNavigationTarget(int id) {
        for (NavigationTarget target : values()) {
            if (target.getId() == id) {
                return target;
            }
        }
        return null;
    }
    /**
     * Skips targets without a path and ignores case, so "/FAQ" returns FAQ; a null or unknown path
     * returns null.
     */
    public static NavigationTarget getNavigationTarget(String url) {
        for (NavigationTarget target : values()) {
            if (target.getUrl() != null && target.getUrl().equalsIgnoreCase(url)) {
                return target;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }
}
