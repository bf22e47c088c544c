/*
 * Lists the entries of the navigation menu. Each has a string resource for its label and per-entry
 * overrides of display rules: whether it needs a signed-in user, its icons, centering, whether it
 * is a child and which children it has. The defaults at the bottom apply wherever a constant does
 * not override them. getName turns the stored resource into a label with only its first letter
 * capitalized.
 */
package bg.secondhand.remix.navigation;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.utils.NavigationUtils;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public enum NavigationMenu {

    /**
     * Login and registration are the only entries shown without authentication, and they are
     * centered.
     */
    LOGIN(R.string.nav_button_login) {
        @Override
        public boolean showOnlyAuthenticated() {
            return false;
        }

        @Override
        public boolean alignCenter() {
            return true;
        }
    },
    REGISTRATION(R.string.nav_button_register) {
        @Override
        public boolean showOnlyAuthenticated() {
            return false;
        }
        @Override
        public boolean alignCenter() {
            return true;
        }
    },

    /**
     * Account entries keep the default of needing authentication and differ only by their left
     * icon.
     */
    ORDERS(R.string.navigation_item_orders) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_orders;
        }
    },
    ADDRESSES(R.string.navigation_item_addresses) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_addresses;
        }
    },
    BILLING_DATA(R.string.navigation_item_billing_data) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_receipt;
        }
    },
    IBAN_LIST(R.string.navigation_item_iban_list) {
        @Override
        public int icon() {
            return R.drawable.ic_account_balance;
        }
    },
    WALLET(R.string.navigation_item_wallet) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_pocket;
        }
    },
    VOUCHERS(R.string.navigation_item_voucher) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_giftcard;
        }
    },
    RETURNS(R.string.navigation_item_returns) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_back;
        }
    },
    RETURNS_HISTORY(R.string.navigation_item_return_history) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_back_history;
        }
    },
    MY_SELLS(R.string.navigation_item_my_sells) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_sell;
        }
    },
    MY_DONATIONS(R.string.navigation_item_my_donations) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_donations;
        }
    },
    SETTINGS(R.string.navigation_item_settings) {
        @Override
        public int icon() {
            return R.drawable.ic_navigation_settings;
        }
    },

    /**
     * SELL shares its label resource with SELL_OPTION and has a right icon; its children are
     * rebuilt on each call.
     */
    SELL(R.string.navigation_item_sell) {
        @Override
        public int rightIcon() {
            return R.drawable.ic_fiber_new_black_24dp;
        }
        @Override
        public List<NavigationMenu> childrens() {
            // Double-brace initialization builds an anonymous ArrayList subclass that is filled in
            // its instance initializer.
            return new ArrayList<NavigationMenu>(){{
                // The preference is read at call time, so SFP_BAG appears first only while
                // scan-bag is enabled; otherwise the list is SELL_OPTION, BRANDS, CALCULATOR.
                if (PreferenceUtils.get().isScanRemixBag()) { add(SFP_BAG); }
                add(SELL_OPTION);
                add(BRANDS);
                add(CALCULATOR);
            }};
        }
    },

    INFORMATION(R.string.navigation_item_information) {
        @Override
        public boolean alwaysShow() {
            return true;
        }
        @Override
        public List<NavigationMenu> childrens() {
            return new ArrayList<NavigationMenu>(){{
                add(FAQ);
                add(PROMOTION);
                // DONATE is left out for countries that NavigationUtils flags, giving five
                // children instead of six.
                if(!NavigationUtils.skipDonationByCountry()) { add(DONATE); }
                add(USAGE_CONDITIONS);
                add(PRIVACY_POLICY);
                add(CONTACT);
            }};
        }
    },
    /**
     * Child entries override only isChild and keep the default zero icon.
     */
    FAQ(R.string.navigation_item_faq) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    PROMOTION(R.string.navigation_item_promotion) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    DONATE(R.string.navigation_item_donate) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    USAGE_CONDITIONS(R.string.navigation_item_conditions) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    PRIVACY_POLICY(R.string.navigation_item_privacy_policy) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    CONTACT(R.string.navigation_item_contact) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    SELL_OPTION(R.string.navigation_item_sell) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    BRANDS(R.string.navigation_item_brands) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    CALCULATOR(R.string.navigation_item_calculator) {
        @Override
        public boolean isChild() {
            return true;
        }
    },

    ORDER_BAG(R.string.navigation_item_order_remix_bag) {
        @Override
        public boolean isChild() {
            return true;
        }
    },
    SFP_BAG(R.string.navigation_item_qr_scan) {
        @Override
        public boolean isChild() {
            return true;
        }
    };

    /**
     * String resource id for the label; it can be changed through setName.
     */
    private int name;

    NavigationMenu(int name) {
        this.name = name;
    }

    /**
     * Enum constants are shared, so a new resource set here changes the label everywhere the
     * constant is used.
     */
    public void setName(int name) {
        this.name = name;
    }

    /**
     * Lower-cases the whole string, then upper-cases the first character, so "MY ORDERS" becomes
     * "My orders". The resource string must be non-empty, as substring(0, 1) throws on an empty
     * one.
     */
    private static String getNameFromResource(int name) {
        String string = RemixApplication.getInstance().getString(name).toLowerCase();
        return string.substring(0, 1).toUpperCase().concat(string.substring(1));
    }

    /**
     * Looks up the resource on each call, so the label follows the application's current
     * resources.
     */
    public String getName() {
        return getNameFromResource(this.name);
    }

    /**
     * Null, not an empty list, means the entry has no children.
     */
    public List<NavigationMenu> childrens() { return null; }
    public boolean showOnlyAuthenticated() { return true; }
    public boolean isChild() { return false; }
    /**
     * Zero is returned by every entry that sets no icon of its own.
     */
    public int icon() { return 0; }
    public int rightIcon() { return 0; }
    public boolean alignCenter() { return false; }
    public boolean alwaysShow() { return false; }

}
