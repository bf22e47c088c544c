package bg.secondhand.remix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * Replacement for the app's backend, for running the app here: the catalogue read from
 * stubs/server/data/catalogue.json (markets, categories with tags, filter values, brands,
 * campaigns, vouchers, promo banners, seed users and products), with the matching, sorting and
 * JSON building the listing, filter and deep-link answers are computed with.
 */
final class Catalogue {

    static final String ALL_CATEGORIES = "00000";
    static final String CATEGORY_PARAM = "category";
    static final String SUBCATEGORY_PARAM = "subCategory[]";
    static final String BRAND_PARAM = "brand[]";
    static final String TAG_PARAM = "tag[]";
    static final String SIZE_PARAM = "size[]";
    static final String SUB_SIZE_PARAM = "size_value[]";
    static final String COLOR_PARAM = "color[]";
    static final String CONDITION_PARAM = "condition[]";
    static final String PRICE_PARAM = "price";
    static final String DISCOUNT_PARAM = "discount[]";
    static final String SEARCH_PARAM = "search";
    static final String SORT_PARAM = "sort";
    static final List<String> COLLECTIONS = Arrays.asList("sale", "outlet", "pre");
    static final List<String> FILTER_PARAMS = Arrays.asList(BRAND_PARAM, TAG_PARAM, SIZE_PARAM,
            SUB_SIZE_PARAM, COLOR_PARAM, CONDITION_PARAM, PRICE_PARAM, DISCOUNT_PARAM, SEARCH_PARAM,
            "sale", "outlet", "pre");
    static final String RED = "E30613";

    Settings settings;
    List<Market> markets;
    List<Category> categories;
    List<SizeSystem> sizeSystems;
    List<List<String>> colors;
    List<List<String>> conditions;
    List<JsonArray> priceRanges;
    List<Integer> discountSteps;
    List<Brand> brands;
    List<Campaign> campaigns;
    List<Voucher> vouchers;
    List<Promo> promos;
    Map<String, String> texts;
    List<UserSeed> users;
    List<FbProfile> facebookProfiles;
    List<Product> products;

    private transient Map<Integer, Product> productsById;
    private transient Map<String, Category> subcategoriesById;
    private transient Map<String, String[]> sizesById;

    static final class Market {
        String id, countryName, langCode, countryCode, currencySymbol, currency;
        double rate;
        boolean remixScanBag;
    }

    static final class Category {
        String value, name, sectionName, universalName;
        List<Category> subcategories = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        transient String main;
    }

    static final class Tag {
        String id, name;
        List<Integer> related = new ArrayList<>();
    }

    static final class SizeSystem {
        String value, name;
        List<String> mains;
        List<List<String>> sizes;
    }

    static final class Brand {
        int id;
        String name;
    }

    static final class Campaign {
        String id, text, textColor, type, voucher, voucherText, voucherBackgroundColor, voucherTextColor;
        int position, percent, voucherTextSize;
    }

    static final class Voucher {
        String code;
        int percent;
        double amountEur, minEur;
    }

    static final class Promo {
        int id, buttonPadding;
        String category, text, image, backgroundColor, textColor, buttonText;
        PromoSpec filter;
    }

    /** A listing selection: what a promo banner or a decoded link opens. */
    static final class PromoSpec {
        String category = ALL_CATEGORIES;
        List<String> subCategories = new ArrayList<>();
        List<List<String>> filters = new ArrayList<>();
        List<String> brands = new ArrayList<>();
        String sort;
    }

    static final class UserSeed {
        String email, password, fullname, gender;
        boolean staff, sfp;
        List<Integer> favourites = new ArrayList<>();
    }

    static final class FbProfile {
        String accessToken, email, fullname, gender;
    }

    static final class Product {
        int id, brand, cond, promo, likes, days;
        String title, sub, size, color, coll, camp, season, mat, desc, meas;
        double eur;
        List<String> tags = new ArrayList<>();
        transient String main;
        transient boolean sold;
        transient long publishedAt;
    }

    static Catalogue load(Path file, long now) throws IOException {
        Catalogue catalogue;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(reader, Catalogue.class);
        }
        catalogue.index(now);
        return catalogue;
    }

    private void index(long now) {
        productsById = new LinkedHashMap<>();
        subcategoriesById = new HashMap<>();
        sizesById = new HashMap<>();
        for (Category main : categories) {
            for (Category sub : main.subcategories) {
                sub.main = main.value;
                subcategoriesById.put(sub.value, sub);
            }
        }
        for (SizeSystem system : sizeSystems) {
            for (List<String> size : system.sizes) {
                sizesById.put(size.get(0), new String[]{system.value, size.get(1), system.name});
            }
        }
        for (Product product : products) {
            if (product.coll == null) {
                product.coll = "";
            }
            product.main = subcategoriesById.get(product.sub).main;
            product.publishedAt = now - product.days * 86_400_000L - product.id;
            productsById.put(product.id, product);
        }
    }

    Product product(int id) {
        return productsById.get(id);
    }

    List<Product> allProducts() {
        return products;
    }

    // ---------------------------------------------------------------- markets and money

    Market marketByCountry(String countryCode) {
        for (Market market : markets) {
            if (market.countryCode.equalsIgnoreCase(countryCode == null ? "" : countryCode.trim())) {
                return market;
            }
        }
        return null;
    }

    Market marketByLang(String lang) {
        for (Market market : markets) {
            if (market.langCode.equalsIgnoreCase(lang)) {
                return market;
            }
        }
        return null;
    }

    Map<String, Object> marketJson(Market market, String baseUrl) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", market.id);
        json.put("countryName", market.countryName);
        json.put("langCode", market.langCode);
        json.put("countryCode", market.countryCode);
        json.put("domain", baseUrl);
        json.put("currencySymbol", market.currencySymbol);
        json.put("currency", market.currency);
        json.put("segmentKey", "");
        json.put("remixScanBag", market.remixScanBag);
        json.put("webviewUrl", baseUrl + "/" + market.langCode);
        return json;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Display form used by every price string: two decimals with a comma, e.g. "12,90". */
    static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value).replace('.', ',');
    }

    double basePrice(Product product, Market market) {
        return round(product.eur * market.rate);
    }

    double promoPrice(Product product, Market market) {
        return round(basePrice(product, market) * (100 - product.promo) / 100.0);
    }

    Campaign campaign(Product product) {
        if (product.camp == null) {
            return null;
        }
        for (Campaign campaign : campaigns) {
            if (campaign.id.equals(product.camp)) {
                return campaign;
            }
        }
        return null;
    }

    /** What the buyer pays: after the promo and the campaign. */
    double finalPrice(Product product, Market market) {
        Campaign campaign = campaign(product);
        double price = promoPrice(product, market);
        return campaign == null ? price : round(price * (100 - campaign.percent) / 100.0);
    }

    int totalDiscount(Product product) {
        Campaign campaign = campaign(product);
        double left = (100 - product.promo) / 100.0 * (campaign == null ? 1 : (100 - campaign.percent) / 100.0);
        return (int) Math.round((1 - left) * 100);
    }

    // ---------------------------------------------------------------- categories and filters

    List<Object> categoriesJson() {
        List<Object> list = new ArrayList<>();
        for (Category main : categories) {
            list.add(categoryJson(main, CATEGORY_PARAM));
        }
        return list;
    }

    private Map<String, Object> categoryJson(Category category, String paramName) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", category.name);
        json.put("sectionName", category.sectionName == null ? category.name : category.sectionName);
        json.put("paramName", paramName);
        json.put("value", category.value);
        json.put("universalName", category.universalName);
        List<Object> subs = new ArrayList<>();
        for (Category sub : category.subcategories) {
            subs.add(categoryJson(sub, SUBCATEGORY_PARAM));
        }
        json.put("subcategories", subs);
        List<Object> tags = new ArrayList<>();
        for (Tag tag : category.tags) {
            tags.add(RemixServer.map("id", tag.id, "name", tag.name, "related", tag.related,
                    "headerRow", false));
        }
        json.put("tags", tags);
        return json;
    }

    Category mainCategory(String value) {
        for (Category main : categories) {
            if (main.value.equals(value)) {
                return main;
            }
        }
        return null;
    }

    /** The products a listing of these collections starts from ("" = the main list). */
    static boolean inCollections(Product product, Set<String> collections) {
        if (collections.isEmpty()) {
            return product.coll.isEmpty() || product.coll.equals("sale");
        }
        return collections.contains(product.coll);
    }

    /**
     * Builds the filter sections of a main category (0 = all) for one listing type, offering only
     * values that some unsold product of that listing has.
     */
    List<Object> filtersJson(int mainCategory, String type, Market market) {
        Set<String> collections = new LinkedHashSet<>();
        boolean all = "favourites".equals(type);
        if ("sale".equals(type)) {
            collections.add("sale");
        } else if ("outlet".equals(type)) {
            collections.add("outlet");
        } else if ("pre_collection".equals(type) || "pre".equals(type)) {
            collections.add("pre");
        }
        List<Product> candidates = new ArrayList<>();
        for (Product product : products) {
            if ((mainCategory == 0 || product.main.equals(String.valueOf(mainCategory)))
                    && (all || (!product.sold && inCollections(product, collections)))) {
                candidates.add(product);
            }
        }
        List<Object> sections = new ArrayList<>();

        List<Object> sizeItems = new ArrayList<>();
        for (SizeSystem system : sizeSystems) {
            List<Object> subItems = new ArrayList<>();
            for (List<String> size : system.sizes) {
                if (has(candidates, p -> p.size.equals(size.get(0)))) {
                    subItems.add(item("sizebox", SUB_SIZE_PARAM, size.get(0), size.get(1)));
                }
            }
            if (!subItems.isEmpty()) {
                Map<String, Object> layered = item("layeredsizebox", SIZE_PARAM, system.value, system.name);
                layered.put("items", subItems);
                sizeItems.add(layered);
            }
        }
        addSection(sections, "Size", sizeItems);

        List<Object> conditionItems = new ArrayList<>();
        for (List<String> condition : conditions) {
            if (has(candidates, p -> String.valueOf(p.cond).equals(condition.get(0)))) {
                conditionItems.add(item("conditionbox", CONDITION_PARAM, condition.get(0), condition.get(1)));
            }
        }
        addSection(sections, "Condition", conditionItems);

        List<Object> colorItems = new ArrayList<>();
        for (List<String> color : colors) {
            if (has(candidates, p -> p.color.equals(color.get(0)))) {
                Map<String, Object> item = item("colorbox", COLOR_PARAM, color.get(0), color.get(1));
                item.put("hex", color.get(2));
                colorItems.add(item);
            }
        }
        addSection(sections, "Colour", colorItems);

        List<Object> priceItems = new ArrayList<>();
        for (JsonArray range : priceRanges) {
            String value = range.get(0).getAsString();
            if (has(candidates, p -> inPriceRange(p, market, value))) {
                double from = range.get(1).getAsDouble();
                double to = range.get(2).getAsDouble();
                String name = to > 0 ? (int) from + " - " + (int) to + " " + market.currencySymbol
                        : "over " + (int) from + " " + market.currencySymbol;
                priceItems.add(item("radiobox", PRICE_PARAM, value, name));
            }
        }
        addSection(sections, "Price", priceItems);

        List<Object> discountItems = new ArrayList<>();
        for (Integer step : discountSteps) {
            if (has(candidates, p -> totalDiscount(p) >= step)) {
                Map<String, Object> item = item("formattedtextbox", DISCOUNT_PARAM, String.valueOf(step), step + "%");
                item.put("formatPosition", "suffix");
                item.put("formatText", "or more");
                item.put("formatColor", "#" + RED);
                discountItems.add(item);
            }
        }
        addSection(sections, "Discount", discountItems);

        if (collections.isEmpty() && !all) {
            List<Object> collectionItems = new ArrayList<>();
            String[][] names = {{"sale", "Sale"}, {"outlet", "Outlet"}, {"pre", "Next season"}};
            boolean[] active = {settings.isSaleCollection(), settings.isOutletCollection(), settings.isPreCollection()};
            for (int i = 0; i < names.length; i++) {
                String collection = names[i][0];
                if (active[i] && has(products, p -> !p.sold && p.coll.equals(collection)
                        && (mainCategory == 0 || p.main.equals(String.valueOf(mainCategory))))) {
                    collectionItems.add(item("promotionbox", collection, "1", names[i][1]));
                }
            }
            addSection(sections, "Collections", collectionItems);
        }
        return sections;
    }

    private static boolean has(List<Product> list, java.util.function.Predicate<Product> test) {
        return list.stream().anyMatch(test);
    }

    private static void addSection(List<Object> sections, String name, List<Object> items) {
        if (!items.isEmpty()) {
            sections.add(RemixServer.map("sectionName", name, "items", items));
        }
    }

    private static Map<String, Object> item(String type, String paramName, String value, String name) {
        return RemixServer.map("type", type, "paramName", paramName, "value", value, "name", name,
                "universalName", name, "selected", false);
    }

    // ---------------------------------------------------------------- matching and sorting

    private boolean inPriceRange(Product product, Market market, String value) {
        for (JsonArray range : priceRanges) {
            if (range.get(0).getAsString().equals(value)) {
                double price = finalPrice(product, market);
                double from = range.get(1).getAsDouble();
                double to = range.get(2).getAsDouble();
                return price >= from && (to <= 0 || price < to);
            }
        }
        return true;
    }

    /**
     * True when the product passes every catalogue parameter of a listing request. Unknown
     * parameters are ignored; values of one parameter are alternatives.
     */
    boolean matches(Product product, Map<String, List<String>> params, Market market) {
        String main = first(params, CATEGORY_PARAM);
        if (main != null && !main.isEmpty() && !main.equals(ALL_CATEGORIES) && !main.equals("0")
                && !main.equals(product.main)) {
            return false;
        }
        if (!anyOf(params, SUBCATEGORY_PARAM, product.sub)
                || !anyOf(params, BRAND_PARAM, String.valueOf(product.brand))
                || !anyOf(params, COLOR_PARAM, product.color)
                || !anyOf(params, CONDITION_PARAM, String.valueOf(product.cond))) {
            return false;
        }
        List<String> tags = expandTags(values(params, TAG_PARAM));
        if (!tags.isEmpty() && Collections.disjoint(tags, product.tags)) {
            return false;
        }
        String[] size = sizesById.get(product.size);
        List<String> mains = values(params, SIZE_PARAM);
        List<String> subs = values(params, SUB_SIZE_PARAM);
        if (!mains.isEmpty() || !subs.isEmpty()) {
            boolean subsOfSystem = false;
            for (String sub : subs) {
                String[] other = sizesById.get(sub);
                subsOfSystem |= other != null && other[0].equals(size[0]);
            }
            boolean ok = subs.contains(product.size) || (mains.contains(size[0]) && !subsOfSystem);
            if (!ok) {
                return false;
            }
        }
        String price = first(params, PRICE_PARAM);
        if (price != null && !price.isEmpty() && !inPriceRange(product, market, price)) {
            return false;
        }
        List<String> discounts = values(params, DISCOUNT_PARAM);
        if (!discounts.isEmpty()) {
            int min = Integer.MAX_VALUE;
            for (String discount : discounts) {
                min = Math.min(min, RemixServer.toInt(discount, 0));
            }
            if (totalDiscount(product) < min) {
                return false;
            }
        }
        String search = first(params, SEARCH_PARAM);
        if (search != null && !search.trim().isEmpty()) {
            String text = (product.title + " " + brandName(product.brand) + " "
                    + subcategoriesById.get(product.sub).name).toLowerCase(Locale.ROOT);
            for (String word : search.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                if (!text.contains(word)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A selected tag that has related tags stands for them. */
    private List<String> expandTags(List<String> selected) {
        List<String> result = new ArrayList<>(selected);
        for (Category sub : subcategoriesById.values()) {
            for (Tag tag : sub.tags) {
                if (selected.contains(tag.id)) {
                    for (Integer related : tag.related) {
                        result.add(String.valueOf(related));
                    }
                }
            }
        }
        return result;
    }

    static List<String> values(Map<String, List<String>> params, String key) {
        List<String> list = new ArrayList<>();
        for (String value : params.getOrDefault(key, Collections.<String>emptyList())) {
            if (!value.isEmpty()) {
                list.add(value);
            }
        }
        return list;
    }

    static String first(Map<String, List<String>> params, String key) {
        List<String> list = params.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static boolean anyOf(Map<String, List<String>> params, String key, String value) {
        List<String> list = values(params, key);
        return list.isEmpty() || list.contains(value);
    }

    /**
     * Orders a listing. Sort values are matched loosely (e.g. "price_asc", "price-desc",
     * "popular", "discount", "oldest"); anything else means newest first.
     */
    void sort(List<Product> list, String sort, Market market, ToIntFunction<Product> likes) {
        String key = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        Comparator<Product> newest = Comparator.comparingLong((Product p) -> -p.publishedAt);
        Comparator<Product> order;
        if (key.contains("price")) {
            order = Comparator.comparingDouble((Product p) -> finalPrice(p, market));
            if (key.contains("desc") || key.contains("high")) {
                order = order.reversed();
            }
        } else if (key.contains("like") || key.contains("popular") || key.contains("fav")) {
            order = Comparator.comparingInt((Product p) -> -likes.applyAsInt(p));
        } else if (key.contains("discount") || key.contains("promo")) {
            order = Comparator.comparingInt((Product p) -> -totalDiscount(p));
        } else if (key.contains("old")) {
            order = newest.reversed();
        } else {
            order = newest;
        }
        list.sort(order.thenComparing(newest));
    }

    // ---------------------------------------------------------------- promo banners and links

    /** The first promo of this main category whose selection still finds unsold products. */
    Promo promoFor(String mainCategory, Market market) {
        String main = mainCategory == null || mainCategory.isEmpty() ? ALL_CATEGORIES : mainCategory;
        for (Promo promo : promos) {
            if (!promo.category.equals(main)) {
                continue;
            }
            Map<String, List<String>> params = specParams(promo.filter);
            Set<String> collections = new LinkedHashSet<>();
            for (String collection : COLLECTIONS) {
                if (params.containsKey(collection)) {
                    collections.add(collection);
                }
            }
            if (collections.contains("sale") && !settings.isSaleCollection()
                    || collections.contains("outlet") && !settings.isOutletCollection()
                    || collections.contains("pre") && !settings.isPreCollection()) {
                continue;
            }
            for (Product product : products) {
                if (!product.sold && inCollections(product, collections) && matches(product, params, market)) {
                    return promo;
                }
            }
        }
        return null;
    }

    Map<String, Object> promoJson(Promo promo) {
        return RemixServer.map("id", promo.id, "text", promo.text, "image", promo.image,
                "filter", promoFilterJson(promo.filter), "background_color", promo.backgroundColor,
                "text_color", promo.textColor, "button_text", promo.buttonText,
                "button_padding", promo.buttonPadding);
    }

    static Map<String, List<String>> specParams(PromoSpec spec) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        params.put(CATEGORY_PARAM, new ArrayList<>(Collections.singletonList(spec.category)));
        params.put(SUBCATEGORY_PARAM, new ArrayList<>(spec.subCategories));
        params.put(BRAND_PARAM, new ArrayList<>(spec.brands));
        for (List<String> filter : spec.filters) {
            params.computeIfAbsent(filter.get(0), k -> new ArrayList<>()).add(filter.get(1));
        }
        return params;
    }

    static Map<String, Object> promoFilterJson(PromoSpec spec) {
        List<Object> subs = new ArrayList<>();
        for (String sub : spec.subCategories) {
            subs.add(pair(SUBCATEGORY_PARAM, sub));
        }
        List<Object> filters = new ArrayList<>();
        for (List<String> filter : spec.filters) {
            filters.add(pair(filter.get(0), filter.get(1)));
        }
        List<Object> brands = new ArrayList<>();
        for (String brand : spec.brands) {
            brands.add(pair(BRAND_PARAM, brand));
        }
        return RemixServer.map("category", pair(CATEGORY_PARAM, spec.category), "subCategories", subs,
                "filters", filters, "brands", brands,
                "sort", spec.sort == null ? null : pair(SORT_PARAM, spec.sort));
    }

    private static Map<String, Object> pair(String paramName, String value) {
        return RemixServer.map("paramName", paramName, "value", value);
    }

    /**
     * Reads a listing link such as "&lt;webview&gt;/women/dresses?brand[]=4&amp;sort=price_asc" or
     * "&lt;webview&gt;/products?sale=1&amp;category=1" into a selection; null when it names no
     * known category, filter, brand or sort.
     */
    PromoSpec decodeUrl(String url) {
        URI uri;
        try {
            uri = new URI(url.trim().replace("[", "%5B").replace("]", "%5D").replace(" ", "%20"));
        } catch (Exception e) {
            return null;
        }
        PromoSpec spec = new PromoSpec();
        boolean known = false;
        Category main = null;
        for (String segment : (uri.getPath() == null ? "" : uri.getPath()).split("/")) {
            if (segment.isEmpty() || marketByLang(segment) != null || segment.equals("products")) {
                continue;
            }
            if (COLLECTIONS.contains(segment) || segment.equals("pre_collection")) {
                spec.filters.add(Arrays.asList(segment.startsWith("pre") ? "pre" : segment, "1"));
                known = true;
                continue;
            }
            Category found = null;
            if (main == null) {
                for (Category category : categories) {
                    if (segment.equalsIgnoreCase(category.universalName)) {
                        found = category;
                    }
                }
                if (found != null) {
                    main = found;
                    spec.category = found.value;
                    known = true;
                    continue;
                }
            } else {
                for (Category sub : main.subcategories) {
                    if (segment.equalsIgnoreCase(sub.universalName)) {
                        found = sub;
                    }
                }
                if (found != null) {
                    spec.subCategories.add(found.value);
                    continue;
                }
            }
            return null;
        }
        String query = uri.getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String key = decode(eq < 0 ? part : part.substring(0, eq));
                String value = eq < 0 ? "" : decode(part.substring(eq + 1));
                if (key.equals(CATEGORY_PARAM)) {
                    if (mainCategory(value) == null) {
                        return null;
                    }
                    spec.category = value;
                    known = true;
                } else if (key.equals(SUBCATEGORY_PARAM)) {
                    if (!subcategoriesById.containsKey(value)) {
                        return null;
                    }
                    spec.subCategories.add(value);
                    known = true;
                } else if (key.equals(BRAND_PARAM)) {
                    spec.brands.add(value);
                    known = true;
                } else if (key.equals(SORT_PARAM)) {
                    spec.sort = value;
                    known = true;
                } else if (FILTER_PARAMS.contains(key)) {
                    spec.filters.add(Arrays.asList(key, value));
                    known = true;
                }
            }
        }
        if (!spec.subCategories.isEmpty() && ALL_CATEGORIES.equals(spec.category)) {
            spec.category = subcategoriesById.get(spec.subCategories.get(0)).main;
        }
        return known ? spec : null;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    // ---------------------------------------------------------------- products

    String brandName(int id) {
        for (Brand brand : brands) {
            if (brand.id == id) {
                return brand.name;
            }
        }
        return "";
    }

    private List<String> condition(int value) {
        for (List<String> condition : conditions) {
            if (condition.get(0).equals(String.valueOf(value))) {
                return condition;
            }
        }
        return Arrays.asList(String.valueOf(value), "", "");
    }

    private String colorName(String id) {
        for (List<String> color : colors) {
            if (color.get(0).equals(id)) {
                return color.get(1);
            }
        }
        return "";
    }

    static String slug(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    /**
     * One product as the listing (details false) or the product page (details true) shows it,
     * for the asking market and viewer: likes, reservation seconds left and whether the viewer
     * holds it are passed in from the shop's state.
     */
    Map<String, Object> productJson(Product p, Market market, int likes, long reservedSeconds,
                                    boolean reservedByMe, boolean details, String baseUrl,
                                    long saleEndsAt, long now) {
        Campaign campaign = campaign(p);
        boolean red = p.promo > 0 || campaign != null;
        String[] size = sizesById.get(p.size);
        List<String> condition = condition(p.cond);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", String.valueOf(p.id));
        json.put("title", p.title);
        json.put("universalName", p.title);
        json.put("sku", "RX" + p.id);
        json.put("brand", brandName(p.brand));
        json.put("mainCategory", p.main);
        json.put("sizeName", size[1]);
        json.put("condition", condition.get(1));
        json.put("isNew", p.cond == 1);
        json.put("imagePath", "products/" + p.id + "/");
        json.put("imageName", p.id + "_1.jpg");
        json.put("imageArchive", "products/" + p.id + "/archive/");
        json.put("priceOriginal", format(basePrice(p, market)));
        json.put("price", format(promoPrice(p, market)));
        json.put("sourcePrice", format(round(basePrice(p, market) * 4)));
        json.put("priceEur", String.format(Locale.ROOT, "%.2f", round(p.eur * (100 - p.promo) / 100.0)));
        if (p.promo > 0) {
            json.put("promo", String.valueOf(p.promo));
        }
        boolean sale = p.coll.equals("sale");
        json.put("lifetime", sale ? Math.max(0, (saleEndsAt - now) / 1000) : 0);
        if (p.promo > 0 || sale) {
            json.put("promoTextColor", "FFFFFF");
            json.put("promoBackgroundColor", RED);
        }
        if (red) {
            json.put("redPriceTextColor", RED);
            json.put("redPriceBackgroundColor", "FFFFFF");
            json.put("redPriceBorderColor", RED);
        }
        List<Object> campaignList = new ArrayList<>();
        if (campaign != null) {
            campaignList.add(campaignJson(campaign, baseUrl, format(finalPrice(p, market))));
        }
        json.put("campaigns", campaignList);
        if (sale) {
            json.put("campaign", texts.get("saleName"));
        }
        json.put("outlet", p.coll.equals("outlet"));
        json.put("rate", p.coll.equals("pre") ? 1 : 0);
        if (p.coll.equals("pre")) {
            json.put("preCollectionIcon", p.season == null ? "summer" : p.season);
        }
        if (p.days <= 1) {
            json.put("badgeText", "NEW IN");
            json.put("badgeTextColor", "FFFFFF");
            json.put("badgeBackgroundColor", "1E88E5");
        }
        json.put("productLikes", String.valueOf(likes));
        json.put("isActiveFavouriteCounter", false);
        json.put("reservations", RemixServer.map("reserved_time", reservedSeconds, "reserved_by_me", reservedByMe));
        json.put("isSold", p.sold);
        json.put("discountDetails", discountDetails(p, campaign));
        if (details) {
            Category sub = subcategoriesById.get(p.sub);
            json.put("season", p.season == null ? "all seasons" : p.season);
            json.put("archive", "0");
            json.put("quantity", p.sold ? "0" : "1");
            json.put("available", p.sold ? "0" : "1");
            json.put("weight", "0.4");
            json.put("label", size[2] + " " + size[1]);
            json.put("sizes_id", p.size);
            json.put("publish_date", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                    .format(new java.util.Date(p.publishedAt)));
            List<String> tagNames = new ArrayList<>();
            for (Tag tag : sub.tags) {
                if (p.tags.contains(tag.id)) {
                    tagNames.add(tag.name);
                }
            }
            json.put("tag", String.join(", ", tagNames));
            json.put("discount", totalDiscount(p) > 0 ? "-" + totalDiscount(p) + "%" : "");
            json.put("sub_category1", mainCategory(p.main).name);
            json.put("sub_category2", sub.name);
            json.put("sub_category3", tagNames.isEmpty() ? "" : tagNames.get(0));
            json.put("size_display_name", size[2] + " " + size[1]);
            List<Object> photos = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                photos.add(RemixServer.map("path", "products/" + p.id + "/", "imageName", p.id + "_" + i + ".jpg"));
            }
            json.put("photos", photos);
            json.put("condition_text", condition.get(2));
            json.put("deliveryText", texts.get("deliveryText"));
            json.put("returnText", texts.get("returnText"));
            json.put("extraText", texts.get("extraText"));
            json.put("options", RemixServer.map("contents", p.mat == null ? "" : p.mat,
                    "conditionReason1", condition.get(2), "conditionReason2", "",
                    "description", p.desc == null ? "" : p.desc,
                    "measure", p.meas == null ? "" : p.meas,
                    "color1", colorName(p.color), "color2", ""));
            json.put("underwear", false);
        }
        return json;
    }

    private List<Object> discountDetails(Product p, Campaign campaign) {
        List<Object> list = new ArrayList<>();
        if (p.promo > 0) {
            boolean falling = p.coll.equals("outlet");
            list.add(RemixServer.map("type", falling ? "falling" : "promo",
                    "message", falling ? "Falling price" : "Daily promotion",
                    "discount", "-" + p.promo + "%", "discountBadge", "-" + p.promo + "%"));
        }
        if (campaign != null) {
            list.add(RemixServer.map("type", "campaign", "message", campaign.text,
                    "discount", "-" + campaign.percent + "%", "discountBadge", "-" + campaign.percent + "%"));
        }
        if (p.promo > 0 && campaign != null) {
            list.add(RemixServer.map("type", "total", "message", "Total discount",
                    "discount", "-" + totalDiscount(p) + "%"));
        }
        return list;
    }

    /** A campaign badge; priceValue is the product's price after it, null in campaign/get. */
    Map<String, Object> campaignJson(Campaign campaign, String baseUrl, String priceValue) {
        String image = "media/campaigns/" + campaign.id;
        Map<String, Object> images = RemixServer.map("1x", baseUrl + "/" + image + "@1x.png",
                "1.5x", baseUrl + "/" + image + "@1.5x.png", "2x", baseUrl + "/" + image + "@2x.png",
                "3x", baseUrl + "/" + image + "@3x.png", "4x", baseUrl + "/" + image + "@4x.png");
        return RemixServer.map("position", campaign.position, "text", campaign.text,
                "text_color", campaign.textColor, "imageURL", image + ".png", "images", images,
                "type", campaign.type, "price_promo_discount", "-" + campaign.percent + "%",
                "price_promo_value", priceValue, "voucher_text", campaign.voucherText,
                "voucher", campaign.voucher, "voucher_background_color", campaign.voucherBackgroundColor,
                "voucher_text_color", campaign.voucherTextColor, "voucher_text_size", campaign.voucherTextSize);
    }

    List<Object> brandsJson() {
        List<Object> list = new ArrayList<>();
        for (Brand brand : brands) {
            list.add(RemixServer.map("id", brand.id, "name", brand.name));
        }
        return list;
    }
}
