package bg.secondhand.remix.server;

import bg.secondhand.remix.server.Catalogue.Campaign;
import bg.secondhand.remix.server.Catalogue.Market;
import bg.secondhand.remix.server.Catalogue.Product;
import bg.secondhand.remix.server.Catalogue.Voucher;
import bg.secondhand.remix.server.RemixServer.HttpError;
import bg.secondhand.remix.server.RemixServer.Request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the app's backend, for running the app here: the shop's live state (users,
 * credentials, favourites, carts, reservations, vouchers, personal filters, sold products) and
 * the answer of every API call, computed from that state and the request. All methods run under
 * the instance lock; socket events go out through the SocketHub.
 */
final class Shop {

    private static final String LOGIN_NEEDED = "Please log in first.";
    private static final long WEEK = 7 * 86_400_000L;

    private final Catalogue catalogue;
    private final Settings settings;
    private final SocketHub sockets;
    private final String baseUrl;
    private final long saleEndsAt;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, User> authKeys = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Reservation> reservations = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private int nextUserId = 1;
    private int nextFilterId = 1;

    static final class User {
        String id, email, password, fullname, gender = "", activationCode, fbToken, resetCode;
        String voucher = "";
        boolean active, staff, sfp, mobileNotifications = true, unsubscribedEmails, unsubscribedMobile;
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Set<Integer> cart = new LinkedHashSet<>();
        final Map<String, JsonObject> filters = new LinkedHashMap<>();
        final Map<String, Long> filterSeen = new HashMap<>();
        final Set<String> devices = new LinkedHashSet<>();
    }

    private static final class Session {
        User user;
        String authKey;
        long expiresAt;
    }

    private static final class Reservation {
        User user;
        long expiresAt;
    }

    Shop(Catalogue catalogue, SocketHub sockets, String baseUrl, long now) {
        this.catalogue = catalogue;
        this.settings = catalogue.settings;
        this.sockets = sockets;
        this.baseUrl = baseUrl;
        this.saleEndsAt = now + settings.getSaleHours() * 3_600_000L;
        for (Catalogue.UserSeed seed : catalogue.users) {
            User user = newUser(seed.email, seed.password, seed.fullname, seed.gender);
            user.active = true;
            user.staff = seed.staff;
            user.sfp = seed.sfp;
            user.favourites.addAll(seed.favourites);
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    private User newUser(String email, String password, String fullname, String gender) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.email = email.trim().toLowerCase(Locale.ROOT);
        user.password = password;
        user.fullname = fullname;
        user.gender = gender == null ? "" : gender;
        usersByEmail.put(user.email, user);
        return user;
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    static Map<String, Object> ok(String message, Object... keyValues) {
        Map<String, Object> map = RemixServer.map(keyValues);
        map.put("success", true);
        map.put("messageToDisplay", message);
        return map;
    }

    static Map<String, Object> fail(String message, Object... keyValues) {
        Map<String, Object> map = RemixServer.map(keyValues);
        map.put("success", false);
        map.put("messageToDisplay", message);
        return map;
    }

    Market market(Request request) {
        Market market = catalogue.marketByCountry(request.header("X-Country-Code"));
        return market == null ? catalogue.markets.get(0) : market;
    }

    // ---------------------------------------------------------------- credentials

    /**
     * The caller of a request: null for a guest (no or empty sessionToken); a 401 for a token
     * that is unknown or has expired, so the app refreshes it with its authKey.
     */
    synchronized User caller(Request request) {
        String token = request.param("sessionToken");
        if (token == null || token.isEmpty()) {
            return null;
        }
        Session session = sessions.get(token);
        if (session == null || session.expiresAt <= now()) {
            sessions.remove(token);
            throw new HttpError(401, fail("Your session has expired."));
        }
        return session.user;
    }

    private String newSession(User user, String authKey) {
        Session session = new Session();
        session.user = user;
        session.authKey = authKey;
        session.expiresAt = now() + settings.getSessionTokenTtl() * 1000L;
        String token = randomHex(16);
        sessions.put(token, session);
        return token;
    }

    private void rememberDevice(User user, Request request) {
        String token = request.param("token");
        if (token != null && !token.isEmpty()) {
            user.devices.add(token + "/" + request.param("hardware_id"));
        }
    }

    Map<String, Object> userData(User user, boolean registration) {
        return RemixServer.map("success", true, "id", user.id, "email", user.email,
                "fullname", user.fullname, "mobile_notifications", user.mobileNotifications,
                "unsubscribed_from_emails", user.unsubscribedEmails,
                "unsubscribed_from_mobile", user.unsubscribedMobile, "isRegistration", registration,
                "sfp", user.sfp, "is_staff", user.staff);
    }

    /** Logs the user in: a new authKey and session token, kept as a cookie for web pages too. */
    private Map<String, Object> login(User user, Request request, String message, boolean registration) {
        String authKey = randomHex(20);
        authKeys.put(authKey, user);
        rememberDevice(user, request);
        request.setCookie = RemixServer.AUTH_COOKIE + "=" + authKey + "; Path=/";
        return ok(message, "sessionToken", newSession(user, authKey), "authKey", authKey,
                "userData", userData(user, registration), "registration", registration,
                "showConfirm", false, "showGender", false);
    }

    synchronized Map<String, Object> loginUser(Request request) {
        String email = request.param("email", "").trim().toLowerCase(Locale.ROOT);
        User user = usersByEmail.get(email);
        if (user == null || !user.password.equals(request.param("password"))) {
            return fail("Wrong e-mail or password.");
        }
        if (!user.active) {
            return fail("Please activate your account first: open the link we sent to " + user.email + ".");
        }
        return login(user, request, "Welcome back, " + user.fullname + "!", false);
    }

    synchronized Map<String, Object> register(Request request) {
        String email = request.param("email", "").trim().toLowerCase(Locale.ROOT);
        String password = request.param("password", "");
        String fullname = request.param("fullname", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Please enter a valid e-mail address.");
        }
        if (password.length() < 6 || password.length() > 40) {
            return fail("The password must be 6 to 40 characters long.");
        }
        if (fullname.isEmpty()) {
            return fail("Please enter your name.");
        }
        if (usersByEmail.containsKey(email)) {
            return fail("An account with this e-mail already exists.");
        }
        User user = newUser(email, password, fullname, request.param("gender"));
        user.unsubscribedEmails = !"1".equals(request.param("nl_subscribe"));
        user.activationCode = randomHex(8);
        return ok("We sent an activation link to " + email + ". Open it to activate your account.",
                "trails", userData(user, true));
    }

    synchronized Map<String, Object> activate(Request request) {
        String code = request.param("code", "");
        for (User user : usersByEmail.values()) {
            if (!code.isEmpty() && code.equals(user.activationCode)) {
                user.activationCode = null;
                user.active = true;
                return login(user, request, "Your account is active. Welcome, " + user.fullname + "!", true);
            }
        }
        return fail("This activation link is not valid or has already been used.");
    }

    /**
     * Facebook login keyed by the access token: a known token logs in; a new one is first asked
     * to confirm the terms (and gender when the profile has none), then registered.
     */
    synchronized Map<String, Object> facebookLogin(Request request) {
        String accessToken = request.param("accessToken", "");
        if (accessToken.isEmpty()) {
            return fail("Facebook did not give an access token.");
        }
        for (User user : usersByEmail.values()) {
            if (accessToken.equals(user.fbToken)) {
                return login(user, request, "Welcome back, " + user.fullname + "!", false);
            }
        }
        Catalogue.FbProfile profile = null;
        for (Catalogue.FbProfile known : catalogue.facebookProfiles) {
            if (known.accessToken.equals(accessToken)) {
                profile = known;
            }
        }
        if (profile == null) {
            profile = new Catalogue.FbProfile();
            profile.email = "fb." + Integer.toHexString(accessToken.hashCode()) + "@facebook.example";
            profile.fullname = "Facebook user";
            profile.gender = "";
        }
        User existing = usersByEmail.get(profile.email);
        if (existing != null) {
            existing.fbToken = accessToken;
            existing.active = true;
            return login(existing, request, "Welcome back, " + existing.fullname + "!", false);
        }
        if (!"1".equals(request.param("confirmTerms"))) {
            return ok("Please accept the terms to continue.", "sessionToken", "", "authKey", "",
                    "showConfirm", true, "showGender", profile.gender == null || profile.gender.isEmpty());
        }
        String gender = request.param("gender", "");
        User user = newUser(profile.email, randomHex(8), profile.fullname,
                gender.isEmpty() ? profile.gender : gender);
        user.active = true;
        user.fbToken = accessToken;
        user.unsubscribedEmails = !"1".equals(request.param("confirmPromo"));
        return login(user, request, "Welcome, " + user.fullname + "!", true);
    }

    synchronized Map<String, Object> sessionValidity(Request request) {
        User user = authKeys.get(request.param("authKey", ""));
        if (user == null) {
            return fail("Your session has expired. Please log in again.");
        }
        String authKey = request.param("authKey");
        String token = request.param("sessionToken", "");
        Session session = sessions.get(token);
        if (session == null || session.expiresAt <= now() || !authKey.equals(session.authKey)) {
            token = newSession(user, authKey);
        }
        return ok(null, "sessionToken", token, "authKey", authKey, "userData", userData(user, false));
    }

    synchronized Map<String, Object> requestSessionToken(Request request) {
        String authKey = request.param("authKey", "");
        User user = authKeys.get(authKey);
        if (user == null) {
            throw new HttpError(401, fail("Your session has expired. Please log in again."));
        }
        rememberDevice(user, request);
        return ok(null, "sessionToken", newSession(user, authKey), "authKey", authKey,
                "userData", userData(user, false));
    }

    synchronized Map<String, Object> logout(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        String authKey = sessions.get(request.param("sessionToken")).authKey;
        authKeys.remove(authKey);
        sessions.values().removeIf(session -> session.authKey.equals(authKey));
        return ok("You have been logged out.");
    }

    synchronized Map<String, Object> getUserData(Request request) {
        User user = caller(request);
        return user == null ? fail(LOGIN_NEEDED) : userData(user, false);
    }

    synchronized Map<String, Object> updateUserData(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        boolean changed = false;
        String fullname = request.param("fullname");
        if (fullname != null) {
            if (fullname.trim().isEmpty()) {
                return fail("Please enter your name.");
            }
            user.fullname = fullname.trim();
            changed = true;
        }
        String newPassword = request.param("new_password");
        if (newPassword != null) {
            if (!user.password.equals(request.param("old_password"))) {
                return fail("The current password is wrong.");
            }
            if (newPassword.length() < 6 || newPassword.length() > 40) {
                return fail("The password must be 6 to 40 characters long.");
            }
            user.password = newPassword;
            changed = true;
        }
        if (request.param("unsubscribed_from_emails") != null) {
            user.unsubscribedEmails = "1".equals(request.param("unsubscribed_from_emails"));
            changed = true;
        }
        if (request.param("unsubscribed_from_mobile") != null) {
            user.unsubscribedMobile = "1".equals(request.param("unsubscribed_from_mobile"));
            changed = true;
        }
        if (request.param("mobile_notifications") != null) {
            user.mobileNotifications = "1".equals(request.param("mobile_notifications"));
            changed = true;
        }
        return changed ? ok("Your details are saved.") : fail("Nothing to update.");
    }

    synchronized Map<String, Object> resetPassword(Request request) {
        User user = usersByEmail.get(request.param("email", "").trim().toLowerCase(Locale.ROOT));
        if (user == null) {
            return fail("There is no account with this e-mail.");
        }
        user.resetCode = randomHex(8);
        return ok("We sent instructions for a new password to " + user.email + ".");
    }

    synchronized String activationCode(String email) {
        User user = usersByEmail.get(email.trim().toLowerCase(Locale.ROOT));
        return user == null ? null : user.activationCode;
    }

    synchronized String passwordResetCode(String email) {
        User user = usersByEmail.get(email.trim().toLowerCase(Locale.ROOT));
        return user == null ? null : user.resetCode;
    }

    /** What the reset page does with the code from the e-mail. */
    synchronized boolean completePasswordReset(String code, String newPassword) {
        for (User user : usersByEmail.values()) {
            if (code != null && code.equals(user.resetCode) && newPassword.length() >= 6) {
                user.password = newPassword;
                user.resetCode = null;
                return true;
            }
        }
        return false;
    }

    synchronized void expireSessionTokens() {
        for (Session session : sessions.values()) {
            session.expiresAt = 0;
        }
    }

    synchronized User userByAuthKey(String authKey) {
        return authKey == null ? null : authKeys.get(authKey);
    }

    // ---------------------------------------------------------------- general

    private boolean collectionHasProducts(String collection) {
        for (Product product : catalogue.allProducts()) {
            if (!product.sold && product.coll.equals(collection)) {
                return true;
            }
        }
        return false;
    }

    synchronized Map<String, Object> init() {
        return ok(null, "maintenance", settings.isMaintenance(),
                "mMessage", settings.getMaintenanceMessage(),
                "pre_collection", settings.isPreCollection() && collectionHasProducts("pre"),
                "sale_collection", settings.isSaleCollection() && collectionHasProducts("sale"),
                "outlet", settings.isOutletCollection() && collectionHasProducts("outlet"),
                "product_lock_time", settings.getProductLockTime(),
                "pop_up_text", settings.getPopUpText());
    }

    Map<String, Object> update(Request request) {
        int version = RemixServer.toInt(request.param("version"), 0);
        boolean update = settings.isForceUpdate() || version < settings.getMinVersionCode();
        return ok(null, "update", update, "updateMessage", update ? settings.getUpdateMessage() : "");
    }

    Object markets(Request request) {
        String countryCode = request.param("country_code");
        if (countryCode == null) {
            List<Object> list = new ArrayList<>();
            for (Market market : catalogue.markets) {
                list.add(catalogue.marketJson(market, baseUrl));
            }
            return list;
        }
        Market market = catalogue.marketByCountry(countryCode);
        if (market == null) {
            throw new HttpError(404, fail("No market for " + countryCode + "."));
        }
        return catalogue.marketJson(market, baseUrl);
    }

    List<Object> campaigns() {
        List<Object> list = new ArrayList<>();
        for (Campaign campaign : catalogue.campaigns) {
            list.add(catalogue.campaignJson(campaign, baseUrl, null));
        }
        return list;
    }

    synchronized Map<String, Object> decodeUrl(Request request) {
        Catalogue.PromoSpec spec = catalogue.decodeUrl(request.param("url", ""));
        return spec == null ? fail("This link cannot be opened in the app.")
                : ok(null, "filter", Catalogue.promoFilterJson(spec));
    }

    // ---------------------------------------------------------------- products

    private int likes(Product product) {
        int likes = product.likes;
        for (User user : usersByEmail.values()) {
            likes += user.favourites.contains(product.id) ? 1 : 0;
        }
        return likes;
    }

    private Reservation activeReservation(int productId) {
        Reservation reservation = reservations.get(productId);
        return reservation != null && reservation.expiresAt > now() ? reservation : null;
    }

    private Map<String, Object> productJson(Product product, Market market, User viewer, boolean details) {
        Reservation reservation = activeReservation(product.id);
        long seconds = reservation == null ? 0 : (reservation.expiresAt - now() + 999) / 1000;
        return catalogue.productJson(product, market, likes(product), seconds,
                reservation != null && reservation.user == viewer, details, baseUrl, saleEndsAt, now());
    }

    synchronized Map<String, Object> productList(Request request) {
        User user = caller(request);
        Market market = market(request);
        Map<String, List<String>> params = request.params;
        boolean favourites = "1".equals(request.param("fav"));
        Set<String> collections = new LinkedHashSet<>();
        for (String collection : Catalogue.COLLECTIONS) {
            if ("1".equals(request.param(collection))) {
                collections.add(collection);
            }
        }
        boolean inactive = collections.contains("sale") && !settings.isSaleCollection()
                || collections.contains("outlet") && !settings.isOutletCollection()
                || collections.contains("pre") && !settings.isPreCollection();
        List<Product> found = new ArrayList<>();
        for (Product product : catalogue.allProducts()) {
            boolean candidate = favourites ? user != null && user.favourites.contains(product.id)
                    && (collections.isEmpty() || collections.contains(product.coll))
                    : !inactive && !product.sold && Catalogue.inCollections(product, collections);
            if (candidate && catalogue.matches(product, params, market)) {
                found.add(product);
            }
        }
        catalogue.sort(found, request.param("sort"), market, this::likes);

        String filterId = request.param("userFilter");
        if (user != null && filterId != null && user.filters.containsKey(filterId)) {
            user.filterSeen.put(filterId, now());
        }
        int pageSize = settings.getPageSize();
        int lastPage = Math.max(1, (found.size() + pageSize - 1) / pageSize);
        int page = Math.max(1, RemixServer.toInt(request.param("page"), 1));
        List<Object> products = new ArrayList<>();
        List<Integer> favouriteIds = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            Product product = found.get(i);
            products.add(productJson(product, market, user, false));
            if (user != null && user.favourites.contains(product.id)) {
                favouriteIds.add(product.id);
            }
        }
        Catalogue.Promo promo = favourites || !collections.isEmpty() ? null
                : catalogue.promoFor(request.param(Catalogue.CATEGORY_PARAM), market);
        return ok(null, "products", products, "favourites", favouriteIds, "currentPage", page,
                "lastPage", lastPage, "promo", promo == null ? null : catalogue.promoJson(promo));
    }

    synchronized Map<String, Object> productView(Request request) {
        User user = caller(request);
        Product product = catalogue.product(RemixServer.toInt(request.param("id"), -1));
        if (product == null) {
            throw new HttpError(404, fail("Product not found."));
        }
        return ok(null, "product", productJson(product, market(request), user, true));
    }

    synchronized Map<String, Object> productUrl(String id, Market market) {
        Product product = catalogue.product(RemixServer.toInt(id, -1));
        if (product == null) {
            return fail("Product not found.");
        }
        return ok(null, "url", baseUrl + "/" + market.langCode + "/product/"
                + Catalogue.slug(product.title) + "-" + product.id);
    }

    synchronized Map<String, Object> favourite(Request request, Boolean add) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        Product product = catalogue.product(RemixServer.toInt(request.param("id"), -1));
        if (product == null) {
            return fail("Product not found.");
        }
        boolean adding = add == null ? !user.favourites.contains(product.id) : add;
        if (adding) {
            user.favourites.add(product.id);
            return ok("Added to your favourites.");
        }
        user.favourites.remove(product.id);
        return ok("Removed from your favourites.");
    }

    // ---------------------------------------------------------------- cart

    private Voucher voucher(String code) {
        for (Voucher voucher : catalogue.vouchers) {
            if (voucher.code.equalsIgnoreCase(code.trim())) {
                return voucher;
            }
        }
        return null;
    }

    /** {sum of the unsold items, voucher discount, total to pay} in the market's currency. */
    private double[] totals(User user, Market market) {
        return totals(user.cart, user.voucher, market);
    }

    private double[] totals(Iterable<Integer> ids, String voucherCode, Market market) {
        double items = 0;
        for (Integer id : ids) {
            Product product = catalogue.product(id);
            if (!product.sold) {
                items += catalogue.finalPrice(product, market);
            }
        }
        items = Catalogue.round(items);
        double discount = 0;
        Voucher voucher = voucherCode.isEmpty() ? null : voucher(voucherCode);
        if (voucher != null && items >= voucher.minEur * market.rate) {
            discount = voucher.percent > 0 ? items * voucher.percent / 100.0
                    : Math.min(items, voucher.amountEur * market.rate);
        }
        discount = Catalogue.round(discount);
        return new double[]{items, discount, Catalogue.round(items - discount)};
    }

    private Map<String, Object> cartJson(User user, Market market) {
        List<Object> items = new ArrayList<>();
        for (Integer id : user.cart) {
            items.add(productJson(catalogue.product(id), market, user, false));
        }
        double[] totals = totals(user, market);
        Voucher voucher = user.voucher.isEmpty() ? null : voucher(user.voucher);
        String label = voucher == null ? "Have a voucher code?"
                : "Voucher " + voucher.code + (voucher.percent > 0 ? " -" + voucher.percent + "%"
                : " -" + Catalogue.format(voucher.amountEur * market.rate) + " " + market.currencySymbol);
        return RemixServer.map("total", Catalogue.format(totals[2]), "discount", Catalogue.format(totals[1]),
                "discountLabel", label, "totalItems", Catalogue.format(totals[0]),
                "voucherCode", user.voucher, "items", items, "isEmpty", user.cart.isEmpty(),
                "expandable", totals[1] > 0, "red_text_color", Catalogue.RED);
    }

    synchronized Map<String, Object> cartGet(Request request) {
        User user = caller(request);
        return user == null ? fail(LOGIN_NEEDED) : ok(null, "cart", cartJson(user, market(request)));
    }

    synchronized Map<String, Object> cartAdd(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail("Please log in to reserve products.");
        }
        Product product = catalogue.product(RemixServer.toInt(request.param("id"), -1));
        if (product == null) {
            return fail("Product not found.");
        }
        if (product.sold) {
            return fail("Sorry, this product has already been sold.");
        }
        Reservation reservation = activeReservation(product.id);
        int lockTime = settings.getProductLockTime();
        String message;
        if (reservation != null && reservation.user != user) {
            return fail("Someone else has reserved this product. It is free again in "
                    + minutes(reservation.expiresAt - now()) + " if they do not buy it.");
        } else if (reservation != null) {
            message = "This product is already reserved for you.";
        } else {
            reservation = new Reservation();
            reservation.user = user;
            reservation.expiresAt = now() + lockTime * 1000L;
            reservations.put(product.id, reservation);
            if (sockets != null) {
                sockets.notifyReservation(product.id, lockTime);
            }
            message = "Reserved for you for " + minutes(lockTime * 1000L) + ".";
        }
        user.cart.add(product.id);
        long seconds = (reservation.expiresAt - now() + 999) / 1000;
        return ok(message, "reservations", RemixServer.map("reserved_time", seconds, "reserved_by_me", true),
                "itemsCount", user.cart.size(), "itemsPrice", Catalogue.format(totals(user, market(request))[2]),
                "type", "add");
    }

    private static String minutes(long millis) {
        long minutes = Math.max(1, (millis + 59_999) / 60_000);
        return minutes + (minutes == 1 ? " minute" : " minutes");
    }

    synchronized Map<String, Object> cartRemove(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        int id = RemixServer.toInt(request.param("id"), -1);
        if (!user.cart.remove(id)) {
            return fail("This product is not in your cart.");
        }
        Reservation reservation = activeReservation(id);
        if (reservation != null && reservation.user == user) {
            reservations.remove(id);
            if (sockets != null) {
                sockets.notifyReservation(id, -1);
            }
        }
        return ok("Removed from your cart.");
    }

    synchronized Map<String, Object> applyVoucher(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        Market market = market(request);
        String code = request.param("code", "").trim();
        if (code.isEmpty()) {
            user.voucher = "";
            double[] totals = totals(user, market);
            return ok("The voucher was removed.", "total", Catalogue.format(totals[2]), "discount",
                    Catalogue.format(0), "voucherCode", "", "totalItems", Catalogue.format(totals[0]));
        }
        Voucher voucher = voucher(code);
        if (voucher == null) {
            return fail("This voucher code is not valid.");
        }
        double[] before = totals(user, market);
        if (before[0] <= 0) {
            return fail("Add products to your cart first.");
        }
        if (before[0] < voucher.minEur * market.rate) {
            return fail("This voucher needs an order of at least "
                    + Catalogue.format(voucher.minEur * market.rate) + " " + market.currencySymbol);
        }
        user.voucher = voucher.code;
        double[] totals = totals(user, market);
        return ok("Voucher " + voucher.code + " applied: -" + Catalogue.format(totals[1]) + " "
                        + market.currencySymbol, "total", Catalogue.format(totals[2]),
                "discount", Catalogue.format(totals[1]), "voucherCode", user.voucher,
                "totalItems", Catalogue.format(totals[0]));
    }

    /** Ends every reservation whose time is up and tells the subscribed sockets. */
    synchronized void expireDue(long now) {
        Iterator<Map.Entry<Integer, Reservation>> it = reservations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Reservation> entry = it.next();
            if (entry.getValue().expiresAt <= now) {
                it.remove();
                if (sockets != null) {
                    sockets.notifyReservation(entry.getKey(), -1);
                }
            }
        }
    }

    synchronized void expireReservations() {
        for (Reservation reservation : reservations.values()) {
            reservation.expiresAt = 0;
        }
        expireDue(now());
    }

    synchronized List<Integer> reservedProductIds() {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Reservation> entry : reservations.entrySet()) {
            if (entry.getValue().expiresAt > now()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** Marks a product sold (what the site's checkout does) and tells the sockets. */
    synchronized boolean sell(int id) {
        Product product = catalogue.product(id);
        if (product == null || product.sold) {
            return false;
        }
        product.sold = true;
        reservations.remove(id);
        if (sockets != null) {
            sockets.sold(id);
        }
        return true;
    }

    /** Buys every product of the cart the user holds a reservation on; null when there is none. */
    synchronized Map<String, Object> checkout(User user, Market market) {
        List<Integer> bought = new ArrayList<>();
        for (Integer id : user.cart) {
            Reservation reservation = activeReservation(id);
            if (reservation != null && reservation.user == user && !catalogue.product(id).sold) {
                bought.add(id);
            }
        }
        if (bought.isEmpty()) {
            return null;
        }
        double[] totals = totals(bought, user.voucher, market);
        for (Integer id : bought) {
            sell(id);
            user.cart.remove(id);
        }
        user.voucher = "";
        Map<String, Object> order = RemixServer.map("order", orders.size() + 1, "email", user.email,
                "products", bought, "total", Catalogue.format(totals[2]) + " " + market.currencySymbol);
        orders.add(order);
        return order;
    }

    synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    /** Rows of the cart page: title, price and whether the user holds the reservation. */
    synchronized List<String[]> cartRows(User user, Market market) {
        List<String[]> rows = new ArrayList<>();
        for (Integer id : user.cart) {
            Product product = catalogue.product(id);
            Reservation reservation = activeReservation(id);
            String state = product.sold ? "sold" : reservation != null && reservation.user == user
                    ? "reserved for you" : reservation != null ? "reserved by someone else" : "not reserved";
            rows.add(new String[]{product.title, Catalogue.format(catalogue.finalPrice(product, market))
                    + " " + market.currencySymbol, state});
        }
        rows.add(new String[]{"Total", Catalogue.format(totals(user, market)[2]) + " " + market.currencySymbol, ""});
        return rows;
    }

    // ---------------------------------------------------------------- personal filters

    private static String value(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private Map<String, List<String>> filterParams(JsonObject filter) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        JsonElement category = filter.get("category");
        if (category != null && category.isJsonObject()) {
            params.put(Catalogue.CATEGORY_PARAM, new ArrayList<>(Collections.singletonList(
                    value(category.getAsJsonObject(), "value"))));
        }
        for (String list : Arrays.asList("subCategories", "filters", "brands")) {
            JsonElement items = filter.get(list);
            if (items != null && items.isJsonArray()) {
                for (JsonElement item : items.getAsJsonArray()) {
                    params.computeIfAbsent(value(item.getAsJsonObject(), "paramName"), k -> new ArrayList<>())
                            .add(value(item.getAsJsonObject(), "value"));
                }
            }
        }
        return params;
    }

    /** Matching unsold products of the main list published since the user last opened the filter. */
    private int newProducts(User user, String id, JsonObject filter) {
        long since = Math.max(user.filterSeen.getOrDefault(id, 0L), now() - WEEK);
        Map<String, List<String>> params = filterParams(filter);
        Market market = catalogue.markets.get(0);
        int count = 0;
        for (Product product : catalogue.allProducts()) {
            if (!product.sold && product.publishedAt > since
                    && Catalogue.inCollections(product, Collections.<String>emptySet())
                    && catalogue.matches(product, params, market)) {
                count++;
            }
        }
        return count;
    }

    synchronized Map<String, Object> personalFilters(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : user.filters.entrySet()) {
            JsonObject filter = entry.getValue().deepCopy();
            filter.addProperty("newProducts", String.valueOf(newProducts(user, entry.getKey(), filter)));
            list.add(filter);
        }
        return ok(null, "personalFilters", list);
    }

    private JsonObject parseFilter(Request request) {
        try {
            JsonElement element = new JsonParser().parse(request.param("personal_filter", ""));
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // answered below as an invalid filter
        }
        return null;
    }

    private String checkFilter(JsonObject filter) {
        if (filter == null) {
            return "The filter could not be read.";
        }
        if (value(filter, "filterName").trim().isEmpty()) {
            return "Please give the filter a name.";
        }
        JsonElement category = filter.get("category");
        if (category == null || !category.isJsonObject()
                || catalogue.mainCategory(value(category.getAsJsonObject(), "value")) == null) {
            return "Please choose a category for the filter.";
        }
        return null;
    }

    /** personalFilter/create (a new id, answered as filterId) and personalFilter/update (by the id inside). */
    synchronized Map<String, Object> savePersonalFilter(Request request, boolean create) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        JsonObject filter = parseFilter(request);
        String problem = checkFilter(filter);
        if (problem != null) {
            return fail(problem);
        }
        String id = create ? String.valueOf(nextFilterId++) : value(filter, "id");
        if (!create && !user.filters.containsKey(id)) {
            return fail("This filter no longer exists.");
        }
        filter.addProperty("id", id);
        user.filters.put(id, filter);
        return create ? ok("The filter \"" + value(filter, "filterName") + "\" is saved.", "filterId", id)
                : ok("The filter is updated.");
    }

    synchronized Map<String, Object> deletePersonalFilter(Request request) {
        User user = caller(request);
        if (user == null) {
            return fail(LOGIN_NEEDED);
        }
        String id = request.param("id", "");
        if (user.filters.remove(id) == null) {
            return fail("This filter no longer exists.");
        }
        user.filterSeen.remove(id);
        return ok("The filter is deleted.");
    }
}
