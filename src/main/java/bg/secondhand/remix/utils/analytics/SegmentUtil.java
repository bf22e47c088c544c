/*
 * Sends Segment analytics events for product lists, filters, products, cart, favourites, sharing,
 * UTM links and user identity, all through Analytics.with(RemixApplication.getInstance()). Every
 * public method first returns without sending when PreferenceUtils holds no Segment key, so
 * nothing is tracked until that key is stored. Product events share getProductProperties, and some
 * then add currency or a ProductPosition. trackProductListFiltered reads the current state of the
 * ProductsFiltersSelectionManager singleton. identifyUser builds traits by reflection over
 * UserData fields and keys the user by an MD5 hex of the id.
 */
package bg.secondhand.remix.utils.analytics;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.data.model.Cart;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Helper class for Segment.com customer engagement tool.
 * It saves user navigation events (product views, filters, cart and favourites).
 */
public class SegmentUtil {

    public static void trackProductListViewed(Category universalCategory) {
        // TextUtils.isEmpty is true for both null and zero length, so either case skips tracking.
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }

        // A category whose universal name is null produces no event at all.
        if (universalCategory.getUniversalName() != null) {
            Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_LIST_VIEWED,
                    new Properties().putValue(Constants.PARAMETER_CATEGORY,
                            universalCategory.getUniversalName()));
        }
    }

    /**
     * selectedSort carries the sort type in first and its value in second. It is always sent under
     * sorts, while filters appears only when at least one selected filter matches a known item.
     */
    public static void trackProductListFiltered(Pair<String, String> selectedSort) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Properties properties = new Properties();
        List<Map<String, String>> segmentFilters = new ArrayList<>();

        // Flattens the items of every category filter that carry a universal name into one lookup
        // list of (param name, value, universal name).
        List<FilterSegmentItem> filtersMap = Stream.of(ProductsFiltersSelectionManager.getInstance().getCategoryFilters())
                .flatMap(filter -> Stream.of(filter.getItems())
                        .filter(item -> item.getUniversalName() != null)
                        .map(item -> new FilterSegmentItem(item.getParamName(), item.getValue(), item.getUniversalName())))
                .collect(Collectors.toList());

        // Expands each selected entry into one pair per value. For example, key color with values
        // red and blue gives (color, red) and (color, blue).
        List<Pair<String, String>> appliedFilters = Stream.of(ProductsFiltersSelectionManager.getInstance().getSelectedFilters())
                .flatMap(entry -> Stream.of(entry.getValue())
                        .map(value -> new Pair<>(entry.getKey(), value)))
                .collect(Collectors.toList());

        // Keep only applied filters that have a universal name and report that name
        List<Pair<String, String>> contextFilters = Stream.of(appliedFilters)
                .flatMap(pair -> Stream.of(filtersMap)
                                .filter(item -> pair.first.equals(item.getParamName()) &&
                                        pair.second.equals(item.getValue()))
                                .map(item -> new Pair<>(item.getParamName(), item.getUniversalName()))
                ).collect(Collectors.toList());

        // Continuing the example, if only (color, red) has a lookup item, with universal name Red,
        // the result is filters = [{type: color, value: Red}]. A pair matching two lookup items
        // yields two entries.
        if (contextFilters.size() > 0) {
            for (Pair<String, String> contextFilter : contextFilters) {
                Map<String, String> filter = new HashMap<>();
                filter.put(Constants.FILTER_TYPE, contextFilter.first);
                filter.put(Constants.FILTER_VALUE, contextFilter.second);
                segmentFilters.add(filter);
            }
            properties.putValue(Constants.PARAMETER_FILTERS, segmentFilters);
        }

        // Uses the same type/value keys as the filter entries.
        Map<String, String> sort = new HashMap<>();
        sort.put(Constants.FILTER_TYPE, selectedSort.first);
        sort.put(Constants.FILTER_VALUE, selectedSort.second);

        properties.putValue(Constants.PARAMETER_SORTS, sort);

        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_LIST_FILTERED, properties);
    }

    public static void trackProductViewed(Product product) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Properties properties = getProductProperties(product);
        // Only this event adds currency; the price comes from getPriceEur, so EUR names its unit.
        properties.putValue(Constants.PARAMETER_CURRENCY, "EUR");

        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_VIEWED, properties);
    }

    public static void trackProductAdded(Product product) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }

        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_ADDED, getProductProperties(product));
    }

    public static void trackProductRemoved(Product product) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_REMOVED,
                getProductProperties(product));
    }

    public static void trackPersonalFilterCreated() {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PERSONAL_FILTER_CREATED);
    }

    public static void trackCheckoutStarted(Cart cart) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_CHECKOUT_STARTED);
    }

    public static void trackProductAddedToFavourites(Product product, ProductPosition position) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Properties properties = getProductProperties(product);
        // For example, ProductPosition.FAVOURITES sends position = favourites.
        properties.putValue(Constants.PARAMETER_POSITION, position.getPosition());
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_ADDED_TO_FAVOURITES, properties);
    }

    public static void trackProductRemovedFromFavourites(Product product, ProductPosition position) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Properties properties = getProductProperties(product);
        properties.putValue(Constants.PARAMETER_POSITION, position.getPosition());
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_PRODUCT_REMOVED_FROM_FAVOURITES, properties);
    }

    public static void trackFavouriteProductAddedToCart(Product product, ProductPosition position) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Properties properties = getProductProperties(product);
        properties.putValue(Constants.PARAMETER_POSITION, position.getPosition());
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_FAVOURITE_PRODUCT_ADDED_TO_CART, properties);
    }

    public static void trackLead() {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_LEAD);
    }

    public static void trackRegistration() {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_REGISTRATION);
    }

    /**
     * The Segment traits are every declared field of the runtime UserData class, keyed by field
     * name, plus platform.
     */
    public static void identifyUser(UserData userData) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Map<String, Object> userMap = new HashMap<>();
        // getDeclaredFields returns fields declared on that class only, not inherited ones, and it
        // includes static fields, which is why serialVersionUID is excluded.
        for (Field field : userData.getClass().getDeclaredFields()) {
            // This lets field.get read private fields. If a read still throws
            // IllegalAccessException, that field is simply left out of the traits.
            field.setAccessible(true);
            // These field names are never sent. declineEmailTerms is also held back while
            // isRegistration() is true.
            if (!field.getName().equals("$change") && !field.getName().equals("serialVersionUID") &&
                    !field.getName().equals("isRegistration")) {
                if (field.getName().equals("declineEmailTerms") && userData.isRegistration()) {
                    continue;
                }
                try {
                    userMap.put(field.getName(), field.get(userData));
                } catch (IllegalAccessException e) {
                } // ignore
            }
        }
        // Put after the loop, so it replaces any field value that is also named platform.
        userMap.put("platform", "Android");
        Traits segmentUser = new Traits();
        segmentUser.putAll(userMap);

        // The Segment user id is the 32-character lowercase hex of the MD5 of getId(), so the same
        // id always maps to the same Segment user.
        final String globalSourceUniqueID = new String(Hex.encodeHex(DigestUtils.md5(userData.getId())));
        // A null options argument makes Segment use its default options.
        Analytics.with(RemixApplication.getInstance()).identify(globalSourceUniqueID, segmentUser, null);
    }

    /**
     * Shared by the product events. category holds the universal name, and brand is left out when
     * hasBrand() is false. Callers may add further keys to the returned Properties before
     * tracking.
     */
    private static Properties getProductProperties(Product product) {
        Properties productProperties = new Properties();
        productProperties.putValue(Constants.PARAMETER_PRODUCT_ID, product.getSku());
        productProperties.putValue(Constants.PARAMETER_CATEGORY, product.getUniversalName());
        if(product.hasBrand()) {
            productProperties.putValue(Constants.PARAMETER_BRAND, product.getBrand());
        }
        productProperties.putValue(Constants.PARAMETER_PRICE, product.getPriceEur());
        return productProperties;
    }

    public static void trackShareProduct() {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        // Sharing events carry only the event name, with no product properties.
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_SHARE_PRODUCT);
    }

    public static void trackOpenShareProduct() {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_OPEN_SHARE_PRODUCT);
    }

    public static void trackUtmCampaign(String link) {
        if (TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            return;
        }
        Properties properties = new Properties();
        // The whole link is sent as one unparsed string.
        properties.putValue(Constants.PARAMETER_UTM, link);
        Analytics.with(RemixApplication.getInstance()).track(Constants.ACTION_UTM_OPENED, properties);
    }
}
