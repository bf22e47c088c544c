package bg.secondhand.remix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's backend, for running the app here (the real one cannot be reached).
 * Serves on 127.0.0.1 only: the API under &lt;base&gt;/api/, the web-view pages and
 * product/getProductUrl under &lt;base&gt;/&lt;langCode&gt;/, brandslist.json and app_version.json
 * under &lt;base&gt;/assets/, placeholder images under &lt;base&gt;/media/, switches for a run under
 * &lt;base&gt;/server/, and socket.io on its own port. Everything is computed from the catalogue
 * in stubs/server/data/catalogue.json and the state the requests build up.
 *
 * <pre>
 * RemixServer server = RemixServer.start();      // free ports
 * server.baseUrl();  server.socketUrl();  server.settings().setMaintenance(true, "Back soon");
 * server.sellProduct(1001);  server.stop();
 * </pre>
 */
public final class RemixServer {

    static final String AUTH_COOKIE = "remix_auth";
    private static final String DATA_FILE = "stubs/server/data/catalogue.json";
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Path dataFile;
    private final Catalogue catalogue;
    private final Settings settings;
    private final SocketHub sockets;
    private final Shop shop;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(8, RemixServer::daemon);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(RemixServer::daemon);
    private final String baseUrl;
    private final long brandsModified;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private long versionModified;
    private String versionSeen;
    private volatile String versionFile;
    private volatile String heldPath;
    private final Semaphore held = new Semaphore(0);
    private final Semaphore released = new Semaphore(0);

    /** An answer other than 200: its status and JSON body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final Object body;

        HttpError(int status, Object body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    /** One parsed request: query and form parameters (repeated keys kept), headers, cookie out. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        String setCookie;

        Request(String method, String path, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        String param(String key) {
            return Catalogue.first(params, key);
        }

        String param(String key, String fallback) {
            String value = param(key);
            return value == null ? fallback : value;
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        /** Reads a cookie from every Cookie line, tolerating stored "; Path=/" fragments. */
        String cookie(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Cookie")) {
                    for (String line : entry.getValue()) {
                        for (String part : line.split(";")) {
                            String[] pair = part.trim().split("=", 2);
                            if (pair.length == 2 && pair[0].equals(name)) {
                                return pair[1];
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    private RemixServer(int httpPort, int socketPort, Path dataFile) throws IOException {
        long now = Shop.now();
        this.dataFile = dataFile;
        this.catalogue = Catalogue.load(dataFile, now);
        this.settings = catalogue.settings == null ? new Settings() : catalogue.settings;
        catalogue.settings = settings;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 50);
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.sockets = new SocketHub(socketPort == 0 ? freePort() : socketPort);
        this.shop = new Shop(catalogue, sockets, baseUrl, now);
        this.brandsModified = Files.getLastModifiedTime(dataFile).toMillis() / 1000 * 1000;
        this.versionModified = brandsModified;
        this.versionSeen = settings.getLatestVersion();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static RemixServer start() throws IOException {
        return start(0, 0);
    }

    /** Ports 0 = any free port. */
    public static RemixServer start(int httpPort, int socketPort) throws IOException {
        return start(httpPort, socketPort, findDataFile());
    }

    public static RemixServer start(int httpPort, int socketPort, Path dataFile) throws IOException {
        RemixServer server = new RemixServer(httpPort, socketPort, dataFile);
        server.sockets.start();
        server.http.start();
        server.timer.scheduleAtFixedRate(() -> server.shop.expireDue(Shop.now()), 1, 1, TimeUnit.SECONDS);
        return server;
    }

    /**
     * The data file: system property remix.server.data (file or folder), else
     * stubs/server/data/catalogue.json in the working directory or one of its parents.
     */
    static Path findDataFile() {
        String property = System.getProperty("remix.server.data");
        if (property != null) {
            Path path = Paths.get(property);
            return Files.isDirectory(path) ? path.resolve("catalogue.json") : path;
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.exists(dir.resolve(DATA_FILE))) {
                return dir.resolve(DATA_FILE);
            }
        }
        throw new IllegalStateException("No " + DATA_FILE + " above " + Paths.get("").toAbsolutePath()
                + "; set -Dremix.server.data=<folder>");
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    public void stop() {
        timer.shutdownNow();
        http.stop(0);
        executor.shutdownNow();
        sockets.stop();
    }

    // ---------------------------------------------------------------- Java API for tests and runs

    /** http://127.0.0.1:PORT, the domain of every market. */
    public String baseUrl() {
        return baseUrl;
    }

    /** http://127.0.0.1:SOCKETPORT, the developer socket the app connects to. */
    public String socketUrl() {
        return "http://127.0.0.1:" + sockets.port();
    }

    /** The web-view base of a market, e.g. webviewUrl("BG") = baseUrl + "/bg". */
    public String webviewUrl(String countryCode) {
        return baseUrl + "/" + catalogue.marketByCountry(countryCode).langCode;
    }

    public Settings settings() {
        return settings;
    }

    /** The code of the activation link sent at registration; null once used or unknown. */
    public String activationCode(String email) {
        return shop.activationCode(email);
    }

    public String passwordResetCode(String email) {
        return shop.passwordResetCode(email);
    }

    public boolean completePasswordReset(String code, String newPassword) {
        return shop.completePasswordReset(code, newPassword);
    }

    /** Sells a product as the site's checkout would: sockets get "soldProduct". */
    public boolean sellProduct(int productId) {
        return shop.sell(productId);
    }

    public void emitLaunch(int time) {
        sockets.launch(time);
    }

    /** Ends every reservation now: sockets get "notify" with time -1. */
    public void expireReservations() {
        shop.expireReservations();
    }

    /** Makes every session token expired, so the next call answers 401 and the app refreshes. */
    public void expireSessionTokens() {
        shop.expireSessionTokens();
    }

    /** Serves app_version.json as this text, as a hand-edited file reads; null serves it computed. */
    public void setVersionFile(String text) {
        versionFile = text;
    }

    /** The next call to this API path, e.g. "user/getUserData", waits in the server (see whileHeld). */
    public void hold(String apiPath) {
        heldPath = apiPath;
    }

    /** Waits until the held call has arrived, runs the action, then lets the held call be answered. */
    public void whileHeld(Runnable action) throws InterruptedException {
        held.acquire();
        try {
            action.run();
        } finally {
            released.release();
        }
    }

    /** Sets the colours a promo banner is sent with, in the data file's form (e.g. "FFF"). */
    public void setPromoColors(int promoId, String backgroundColor, String textColor) {
        synchronized (shop) {
            for (Catalogue.Promo promo : catalogue.promos) {
                if (promo.id == promoId) {
                    promo.backgroundColor = backgroundColor;
                    promo.textColor = textColor;
                }
            }
        }
    }

    public List<Integer> reservedProductIds() {
        return shop.reservedProductIds();
    }

    public List<Map<String, Object>> orders() {
        return shop.orders();
    }

    public int socketClientCount() {
        return sockets.clientCount();
    }

    public Set<Integer> subscribedProductIds() {
        return sockets.subscribedIds();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Request request = null;
        try {
            request = parse(exchange);
            String path = request.path;
            if (path.startsWith("/api/")) {
                if (path.substring(5).equals(heldPath)) {
                    heldPath = null;
                    held.release();
                    released.acquireUninterruptibly();
                }
                send(exchange, 200, api(path.substring(5), request), request);
            } else if (path.startsWith("/assets/")) {
                asset(exchange, request, path.substring(8));
            } else if (path.startsWith("/media/")) {
                image(exchange, path);
            } else if (path.startsWith("/server/")) {
                send(exchange, 200, admin(path.substring(8), request), request);
            } else {
                String[] parts = path.substring(1).split("/", 2);
                Catalogue.Market market = catalogue.marketByLang(parts[0]);
                if (market == null) {
                    throw new HttpError(404, Shop.fail("Not found: " + path));
                }
                web(exchange, request, market, parts.length > 1 ? parts[1] : "");
            }
        } catch (HttpError e) {
            send(exchange, e.status, e.body, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, Shop.fail("Server error: " + e), request);
        } finally {
            exchange.close();
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestHeaders());
        addParams(request.params, exchange.getRequestURI().getRawQuery());
        // Bodies are plain form fields; the app's "Content-Encoding: gzip, deflate" header is ignored.
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String type = request.header("Content-Type");
            if (body.size() > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                addParams(request.params, new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return request;
    }

    private static void addParams(Map<String, List<String>> params, String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                String key = Catalogue.decode(eq < 0 ? part : part.substring(0, eq));
                params.computeIfAbsent(key, k -> new ArrayList<>())
                        .add(eq < 0 ? "" : Catalogue.decode(part.substring(eq + 1)));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, Object body, Request request) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (request != null && request.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
        }
        sendBytes(exchange, status, bytes);
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The RemixService endpoints, by path relative to /api/. */
    private Object api(String path, Request request) {
        switch (path) {
            case "general/init": return shop.init();
            case "general/update": return shop.update(request);
            case "general/getMarkets": return shop.markets(request);
            case "general/decodeUrl": return shop.decodeUrl(request);
            case "product/getCategories": return catalogue.categoriesJson();
            case "product/getFilters":
                synchronized (shop) {
                    return catalogue.filtersJson(toInt(request.param("mainCategory"), 0),
                            request.param("type", "products"), shop.market(request));
                }
            case "product/list": return shop.productList(request);
            case "product/view": return shop.productView(request);
            case "product/addFavourite": return shop.favourite(request, true);
            case "product/removeFavourite": return shop.favourite(request, false);
            case "product/toggleFavourite": return shop.favourite(request, null);
            case "cart/get": return shop.cartGet(request);
            case "cart/add": return shop.cartAdd(request);
            case "cart/remove": return shop.cartRemove(request);
            case "cart/applyVoucherCode": return shop.applyVoucher(request);
            case "campaign/get": return shop.campaigns();
            case "user/facebookLogin": return shop.facebookLogin(request);
            case "user/login": return shop.loginUser(request);
            case "user/register": return shop.register(request);
            case "user/activate": return shop.activate(request);
            case "user/updateUserData": return shop.updateUserData(request);
            case "user/logout": return shop.logout(request);
            case "user/getUserData": return shop.getUserData(request);
            case "user/resetPassword": return shop.resetPassword(request);
            case "user/sessionValidity": return shop.sessionValidity(request);
            case "user/requestSessionToken": return shop.requestSessionToken(request);
            case "personalFilter/get": return shop.personalFilters(request);
            case "personalFilter/create": return shop.savePersonalFilter(request, true);
            case "personalFilter/update": return shop.savePersonalFilter(request, false);
            case "personalFilter/delete": return shop.deletePersonalFilter(request);
            default: throw new HttpError(404, Shop.fail("Unknown endpoint " + path));
        }
    }

    /**
     * brandslist.json and app_version.json with Last-Modified; an If-Modified-Since at or after
     * that stamp gets 304. An empty or unreadable If-Modified-Since counts as absent.
     */
    private void asset(HttpExchange exchange, Request request, String name) throws IOException {
        long modified;
        Object body;
        if (name.equals("brandslist.json")) {
            modified = brandsModified;
            body = catalogue.brandsJson();
        } else if (name.equals("app_version.json")) {
            synchronized (this) {
                if (!settings.getLatestVersion().equals(versionSeen)) {
                    versionSeen = settings.getLatestVersion();
                    versionModified = Shop.now() / 1000 * 1000;
                }
                modified = versionModified;
            }
            body = map("version", versionSeen);
        } else {
            throw new HttpError(404, Shop.fail("Unknown asset " + name));
        }
        exchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(modified)));
        Long since = parseHttpDate(request.header("If-Modified-Since"));
        if (since != null && since >= modified) {
            sendBytes(exchange, 304, new byte[0]);
            return;
        }
        String text = versionFile;
        if (text != null && name.equals("app_version.json")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            sendBytes(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, body, request);
    }

    private static Long parseHttpDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return ZonedDateTime.parse(text.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A one-colour PNG per path, standing in for campaign and promo pictures. */
    private void image(HttpExchange exchange, String path) throws IOException {
        byte[] png = images.computeIfAbsent(path, key -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int color = 0x404040 | (key.hashCode() & 0xBFBFBF);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, color);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        sendBytes(exchange, 200, png);
    }

    /** Switches and actions for a run, e.g. /server/settings?maintenance=1, /server/sell?id=1001. */
    private Object admin(String action, Request request) {
        switch (action) {
            case "settings":
                List<String> unknown = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : request.params.entrySet()) {
                    if (!settings.apply(entry.getKey(), entry.getValue().get(0))) {
                        unknown.add(entry.getKey());
                    }
                }
                if (!unknown.isEmpty()) {
                    throw new HttpError(400, Shop.fail("Unknown settings " + unknown));
                }
                return settings.toMap();
            case "sell":
                return map("success", sellProduct(toInt(request.param("id"), -1)));
            case "launch":
                emitLaunch(toInt(request.param("time"), 0));
                return map("success", true);
            case "expireReservations":
                expireReservations();
                return map("success", true);
            case "expireSessions":
                expireSessionTokens();
                return map("success", true);
            case "activationCode":
                return map("code", activationCode(request.param("email", "")));
            case "state":
                return map("baseUrl", baseUrl, "socketUrl", socketUrl(), "settings", settings.toMap(),
                        "reserved", reservedProductIds(), "orders", orders(),
                        "sockets", socketClientCount(), "subscribed", subscribedProductIds());
            default:
                throw new HttpError(404, Shop.fail("Unknown action " + action));
        }
    }

    // ---------------------------------------------------------------- web-view pages

    private void web(HttpExchange exchange, Request request, Catalogue.Market market, String page) throws IOException {
        if (page.equals("product/getProductUrl")) {
            send(exchange, 200, shop.productUrl(request.param("id", ""), market), request);
            return;
        }
        Shop.User user = shop.userByAuthKey(request.cookie(AUTH_COOKIE));
        String root = "/" + market.langCode + "/";
        StringBuilder html = new StringBuilder();
        if (page.equals("cart/checkout") && user != null) {
            Map<String, Object> order = shop.checkout(user, market);
            if (order != null) {
                exchange.getResponseHeaders().set("Location", root + "paymentNotification/success?order=" + order.get("order"));
                sendBytes(exchange, 302, new byte[0]);
                return;
            }
            html.append("<p>Nothing to pay: no product of your cart is reserved for you.</p>");
        }
        if (page.startsWith("cart/") && user != null) {
            html.append("<h1>Your cart</h1><table>");
            for (String[] row : shop.cartRows(user, market)) {
                html.append("<tr><td>").append(escape(row[0])).append("</td><td>").append(escape(row[1]))
                        .append("</td><td>").append(escape(row[2])).append("</td></tr>");
            }
            html.append("</table><p><a href=\"").append(root).append("cart/checkout\">Pay now</a></p>");
        } else if (page.startsWith("paymentNotification/success")) {
            html.append("<h1>Thank you!</h1><p>Order ").append(escape(request.param("order", "")))
                    .append(" is paid.</p>");
        } else if (html.length() == 0) {
            html.append("<h1>").append(escape(page.isEmpty() ? market.countryName : page)).append("</h1>")
                    .append("<p>This page of the shop's website is stood in for by the local server.</p>");
            if (page.startsWith("cart/")) {
                html.append("<p><a href=\"").append(root).append("user/login\">Log in</a> to see your cart.</p>");
            }
        }
        String document = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shop</title></head><body>"
                + (user == null ? "" : "<p>Logged in as " + escape(user.email) + "</p>") + html + "</body></html>";
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        sendBytes(exchange, 200, document.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    /** An ordered JSON object from key, value pairs; null values are left out by Gson. */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "remix-server");
        thread.setDaemon(true);
        return thread;
    }

    static int toInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Runs the server on its own. Arguments (or system properties remix.NAME): port (default
     * 8080), socketPort (default 9000), data (data file or folder), and any setting, e.g.
     * maintenance=1 popUpText=Hello forceUpdate=1 productLockTime=60. Port 0 = any free port.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new LinkedHashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("remix.") && !name.equals("remix.server.data")) {
                options.put(name.substring(6), System.getProperty(name));
            }
        }
        for (String arg : args) {
            String[] pair = arg.replaceFirst("^--", "").split("=", 2);
            options.put(pair[0], pair.length > 1 ? pair[1] : "1");
        }
        int port = toInt(options.remove("port"), 8080);
        int socketPort = toInt(options.remove("socketPort"), 9000);
        String data = options.remove("data");
        if (data != null) {
            System.setProperty("remix.server.data", data);
        }
        RemixServer server = start(port, socketPort, findDataFile());
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (!server.settings.apply(option.getKey(), option.getValue())) {
                System.err.println("Unknown setting ignored: " + option.getKey());
            }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Local shop backend (replacement for the app's backend) on " + server.baseUrl()
                + ", socket.io on " + server.socketUrl() + ", data " + server.dataFile);
        System.out.println("Markets: " + server.webviewUrl("BG") + ", " + server.webviewUrl("RO")
                + "; settings: " + server.settings.toMap());
        System.out.println("Switch for this run: " + server.baseUrl() + "/server/settings?maintenance=1 ; sell: "
                + server.baseUrl() + "/server/sell?id=1001 ; state: " + server.baseUrl() + "/server/state");
        Thread.currentThread().join();
    }
}
