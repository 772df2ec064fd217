// Stand-in for the retailer's back end, which can't be had here: a plain HTTP server on 127.0.0.1
// (the JDK's com.sun.net.httpserver, Gson for JSON) with only the endpoints the app's repositories
// call. Its data lies in the JSON files beside this one; its state lives in memory. Every answer is
// computed from the request and that data.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int PORT = 8787;
    /** Stores farther than this from the searched place are left out. */
    static final double RADIUS_MILES = 60;

    interface Route {
        Object handle(Request request) throws ApiError, IOException;
    }

    static class Request {
        final Matcher path;
        final Map<String, String> query;
        final JsonObject body;

        Request(Matcher path, Map<String, String> query, JsonObject body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String param(String name) {
            String value = query.get(name);
            if (value == null && body != null && body.has(name) && !body.get(name).isJsonNull()) value = body.get(name).getAsString();
            return value;
        }
    }

    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An answer sent as a page or a file rather than JSON. */
    record Page(byte[] body, String type) {
        Page(String html) {
            this(html.getBytes(StandardCharsets.UTF_8), "text/html");
        }
    }

    private static BackendServer running;

    final Gson gson = new Gson();
    final Path dataDir;
    final JsonArray stores;
    final Map<Integer, JsonObject> events = new HashMap<>();
    public final JsonObject account;
    /** The message center's content blocks, by id. */
    final JsonObject contentBlocks;
    /** The stores' in-store mode: their settings, pickup locations and scannable products. */
    final JsonObject storeMode;
    /** The try-on requests, by id; a run moves their status on. */
    public final Map<String, JsonObject> tryOns = new ConcurrentHashMap<>();
    static final Set<String> TRY_ON_STATUSES = Set.of("received", "in_progress", "picked", "fulfilled", "not_found", "error");
    /** The member's loyalty status, rewards wallet, catalog offers and purchases. */
    public final JsonObject loyalty;
    /** The current cart: its items with quantity and unit price in cents. */
    public final JsonArray cart;
    /** The SMS codes sent, by phone number: a run reads them here, as a phone would show them. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Set<String> verifiedPhones = ConcurrentHashMap.newKeySet();
    final Set<String> recaptchaTokens = ConcurrentHashMap.newKeySet();
    /** The reservation entries, by entry id: the sample user's, and those made. */
    public final Map<String, JsonObject> entries = new ConcurrentHashMap<>();
    /** Every request received, as "METHOD /path", in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The analytics events the app logged, in order. */
    public final List<String> analytics = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private HttpServer server;

    BackendServer(Path dataDir) {
        this.dataDir = dataDir;
        stores = read("stores.json").getAsJsonArray();
        for (JsonElement event : read("events.json").getAsJsonArray())
            events.put(event.getAsJsonObject().get("eventId").getAsInt(), event.getAsJsonObject());
        for (JsonElement entry : read("entries.json").getAsJsonArray())
            entries.put(entry.getAsJsonObject().get("entryId").getAsString(), entry.getAsJsonObject());
        account = read("account.json").getAsJsonObject();
        cart = read("cart.json").getAsJsonArray();
        loyalty = read("loyalty.json").getAsJsonObject();
        storeMode = read("storemode.json").getAsJsonObject();
        contentBlocks = read("content_blocks.json").getAsJsonObject();
        route("GET /pages/(\\w+)\\.html", request -> new Page(Files.readString(dataDir.resolve("pages/" + request.path.group(1) + ".html"))));
        route("GET /images/([\\w-]+)\\.png", request -> new Page(Files.readAllBytes(dataDir.resolve("images/" + request.path.group(1) + ".png")), "image/png"));
        route("POST /checkout/paypal", request -> Map.of("paypalUrl", checkoutUrl("paypal")));
        route("POST /checkout/afterpay", request -> {
            long total = cartTotal();
            if (total < 3500 || total > 100000) return Map.of("redirectCheckoutUrl", "");
            return Map.of("redirectCheckoutUrl", checkoutUrl("afterpay"), "afterPayToken", "ap-" + Long.toHexString(random.nextLong()));
        });
        route("GET /loyalty/status", request -> loyalty.get("status"));
        route("GET /loyalty/wallet", request -> loyalty.get("wallet"));
        route("GET /loyalty/offers", request -> Map.of("offers", loyalty.get("offers")));
        route("POST /loyalty/offers/([\\w-]+)/link", this::offerLink);
        route("GET /loyalty/catalog", request -> Map.of("link", "http://127.0.0.1:" + PORT + "/pages/catalog.html?member=" + member()));
        route("GET /purchases", request -> {
            JsonArray orders = new JsonArray();
            for (JsonElement purchase : loyalty.getAsJsonArray("purchases")) {
                JsonObject order = purchase.getAsJsonObject().deepCopy();
                order.remove("details");
                orders.add(order);
            }
            return Map.of("orders", orders);
        });
        route("GET /purchases/([\\w-]+)", request -> {
            for (JsonElement purchase : loyalty.getAsJsonArray("purchases"))
                if (purchase.getAsJsonObject().get("orderId").getAsString().equals(request.path.group(1))) return purchase.getAsJsonObject().get("details");
            throw new ApiError(404, "No such purchase");
        });
        route("GET /storemode/stores/(\\w+)/config", this::storeConfig);
        route("GET /storemode/stores/(\\w+)/products/(\\w+)", this::storeProduct);
        route("POST /storemode/tryons", this::requestTryOn);
        route("GET /storemode/tryons/([\\w-]+)", request -> tryOn(request.path.group(1)));
        route("POST /storemode/tryons/([\\w-]+)/status", request -> {
            JsonObject tryOn = tryOn(request.path.group(1));
            String status = request.param("status");
            if (!TRY_ON_STATUSES.contains(status)) throw new ApiError(400, "Unknown status " + status);
            tryOn.addProperty("status", status);
            return tryOn;
        });
        route("GET /braze/content-blocks/([\\w-]+)", request -> {
            JsonElement block = contentBlocks.get(request.path.group(1));
            if (block == null) throw new ApiError(404, "No such content block");
            return block;
        });
        route("GET /account", request -> publicAccount());
        route("PUT /account/addresses", this::saveAddress);
        route("PUT /account/password", this::changePassword);
        route("POST /account/password-reset", request -> {
            if (!account.get("email").getAsString().equalsIgnoreCase(String.valueOf(request.param("email"))))
                throw new ApiError(404, "No account uses " + request.param("email"));
            return Map.of("message", "We sent a link to reset your password to " + request.param("email") + ".");
        });
        route("GET /stores", this::searchStores);
        // Unlike reCAPTCHA, where the token comes from Google's client-side widget and the back
        // end verifies it with Google, this stub makes the token itself as 32 or fewer random hex
        // characters and asks nothing of the app first.
        route("POST /recaptcha/token", request -> {
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            recaptchaTokens.add(token);
            return Map.of("token", token);
        });
        route("POST /analytics/events", request -> {
            analytics.add(request.param("name"));
            return Map.of("logged", true);
        });
        route("GET /reservations/events/(\\d+)/sizes", this::eventSizes);
        route("POST /reservations/verification", this::sendCode);
        route("POST /reservations/verification/check", request -> {
            String phone = request.param("phoneNumber");
            boolean verified = request.param("code").equals(smsCodes.get(phone));
            if (verified) verifiedPhones.add(phone);
            return Map.of("verified", verified);
        });
        route("POST /reservations/entries", this::submitEntry);
        route("PUT /reservations/entries/([\\w-]+)", this::modifyEntry);
        route("POST /reservations/entries/([\\w-]+)/reveal", this::revealEntry);
        route("POST /reservations/entries/([\\w-]+)/confirmation", this::confirmEntry);
        route("POST /reservations/events/(\\d+)/stores", this::searchEventStores);
    }

    /** Starts the server once per process on 127.0.0.1:[PORT]; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            Path dir = Path.of("stubs", "backend");
            running = new BackendServer(Files.isDirectory(dir) ? dir : Path.of(System.getProperty("backend.data", "stubs/backend")));
            running.listen(PORT);
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Back-end stand-in on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    JsonElement read(String file) {
        try {
            return JsonParser.parseString(Files.readString(dataDir.resolve(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void route(String spec, Route route) {
        routes.put(Pattern.compile(spec), route);
    }

    void listen(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        received.add(target);
        int status = 200;
        Object answer;
        try {
            answer = dispatch(target, exchange);
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (IOException e) {
            status = 404;
            answer = Map.of("error", "No such page");
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", "Bad request: " + e.getMessage());
            answer = error;
        }
        byte[] bytes = answer instanceof Page page ? page.body() : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof Page page ? page.type() : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String target, HttpExchange exchange) throws ApiError, IOException {
        for (Map.Entry<Pattern, Route> entry : routes.entrySet()) {
            Matcher matcher = entry.getKey().matcher(target);
            if (matcher.matches()) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isBlank() ? null : JsonParser.parseString(text).getAsJsonObject();
                return entry.getValue().handle(new Request(matcher, query(exchange.getRequestURI().getRawQuery()), body));
            }
        }
        throw new ApiError(404, "No such endpoint: " + target);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    /**
     * Verifies an address (a known state, a 5-digit zip, the required lines) and saves it on the
     * account, in place of the one with the same first line; answers the account.
     */
    Object saveAddress(Request request) throws ApiError {
        JsonObject address = request.body;
        for (String field : List.of("firstName", "lastName", "address1", "city", "state", "postalCode"))
            if (!address.has(field) || address.get(field).isJsonNull() || address.get(field).getAsString().isBlank())
                throw new ApiError(422, "We could not verify this address: " + field + " is missing");
        if (!address.get("postalCode").getAsString().matches("\\d{5}")) throw new ApiError(422, "We could not verify this address: the zip code must have 5 digits");
        if (!STATES.contains(address.get("state").getAsString().toUpperCase())) throw new ApiError(422, "We could not verify this address: unknown state");
        JsonArray addresses = account.has("addresses") ? account.getAsJsonArray("addresses") : new JsonArray();
        for (int i = addresses.size() - 1; i >= 0; i--)
            if (addresses.get(i).getAsJsonObject().get("address1").getAsString().equalsIgnoreCase(address.get("address1").getAsString())) addresses.remove(i);
        addresses.add(address);
        account.add("addresses", addresses);
        return publicAccount();
    }

    static final Set<String> STATES = Set.of("AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN", "IA", "KS",
        "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI",
        "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV", "WI", "WY");

    /** Changes the password when the current one is given and the new one meets the rules. */
    Object changePassword(Request request) throws ApiError {
        if (!account.get("password").getAsString().equals(request.param("currentPassword"))) throw new ApiError(403, "The current password is not right");
        String password = String.valueOf(request.param("newPassword"));
        if (!password.matches("(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[^A-Za-z0-9]).{8,20}")) throw new ApiError(400, "The new password does not meet the rules");
        account.addProperty("password", password);
        return Map.of("changed", true);
    }

    JsonObject storeModeOf(String storeNumber) throws ApiError {
        if (!storeMode.has(storeNumber)) throw new ApiError(404, "Store " + storeNumber + " has no in-store mode");
        return storeMode.getAsJsonObject(storeNumber);
    }

    /** The store's in-store settings with the store itself. */
    Object storeConfig(Request request) throws ApiError {
        JsonObject config = storeModeOf(request.path.group(1)).getAsJsonObject("config").deepCopy();
        for (JsonElement store : stores)
            if (store.getAsJsonObject().get("storeNumber").getAsString().equals(request.path.group(1))) config.add("thisStore", store);
        return config;
    }

    /** The product a scanned code stands for in the store, with the store's pickup locations. */
    Object storeProduct(Request request) throws ApiError {
        JsonObject store = storeModeOf(request.path.group(1));
        JsonObject product = store.getAsJsonObject("products").getAsJsonObject(request.path.group(2));
        if (product == null) throw new ApiError(404, "No product matches this code");
        product = product.deepCopy();
        product.addProperty("storeNumber", request.path.group(1));
        product.add("pickupLocations", store.getAsJsonObject("config").get("storePickupLocations"));
        return product;
    }

    /** A new try-on request for a product at a pickup location of the store; it starts received. */
    Object requestTryOn(Request request) throws ApiError {
        JsonObject store = storeModeOf(String.valueOf(request.param("storeNumber")));
        String locationName = null;
        for (JsonElement location : store.getAsJsonObject("config").getAsJsonArray("storePickupLocations"))
            if (location.getAsJsonObject().get("locationID").getAsString().equals(request.param("locationID")))
                locationName = location.getAsJsonObject().get("locationName").getAsString();
        if (locationName == null) throw new ApiError(404, "No such pickup location");
        JsonObject tryOn = new JsonObject();
        tryOn.addProperty("tryOnId", "T-" + (1000 + tryOns.size()));
        tryOn.addProperty("locationName", locationName);
        tryOn.addProperty("status", "received");
        tryOn.addProperty("productId", request.param("productId"));
        tryOns.put(tryOn.get("tryOnId").getAsString(), tryOn);
        return tryOn;
    }

    JsonObject tryOn(String id) throws ApiError {
        JsonObject tryOn = tryOns.get(id);
        if (tryOn == null) throw new ApiError(404, "No such try-on request");
        return tryOn;
    }

    String member() {
        return loyalty.getAsJsonObject("status").get("loyaltyNumber").getAsString();
    }

    /**
     * The page that redeems a catalog offer for the member: none for an offer no longer on offer,
     * refused when the member lacks the points.
     */
    Object offerLink(Request request) throws ApiError {
        for (JsonElement element : loyalty.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (!offer.get("offerId").getAsString().equals(request.path.group(1))) continue;
            if (!offer.get("available").getAsBoolean()) return new JsonObject();
            if (offer.get("points").getAsDouble() > loyalty.getAsJsonObject("status").get("availablePointsBalance").getAsDouble())
                throw new ApiError(403, "Not enough points for this offer");
            return Map.of("link", "http://127.0.0.1:" + PORT + "/pages/offer.html?offer=" + offer.get("offerId").getAsString() + "&member=" + member());
        }
        throw new ApiError(404, "No such offer");
    }

    long cartTotal() {
        long total = 0;
        for (JsonElement item : cart)
            total += item.getAsJsonObject().get("quantity").getAsLong() * item.getAsJsonObject().get("priceCents").getAsLong();
        return total;
    }

    /** Starts a checkout of the cart with [service]: the address of its payment page. */
    String checkoutUrl(String service) throws ApiError {
        long total = cartTotal();
        if (total == 0) throw new ApiError(409, "Your cart is empty");
        return "http://127.0.0.1:" + PORT + "/pay/" + service + "/C-" + (1000 + random.nextInt(9000)) + "?amount=" + String.format("%d.%02d", total / 100, total % 100);
    }

    /** The signed-in member as the app sees it: without the password. */
    JsonObject publicAccount() {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }

    // Stores

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The place a search is about: the given coordinates, or the first store whose zip, city or
     * name matches the query (a zip match first). Null when nothing matches.
     */
    double[] center(Request request) {
        String lat = request.param("latitude"), lng = request.param("longitude");
        if (lat != null && lng != null && !(Double.parseDouble(lat) == 0 && Double.parseDouble(lng) == 0))
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        String query = request.param("query");
        if (query == null || query.isBlank()) return null;
        String q = query.trim().toLowerCase();
        JsonObject best = null;
        for (JsonElement element : stores) {
            JsonObject store = element.getAsJsonObject();
            if (store.get("zip").getAsString().startsWith(q)) {
                best = store;
                break;
            }
            if (best == null && (store.get("city").getAsString().equalsIgnoreCase(q) || store.get("name").getAsString().toLowerCase().contains(q)))
                best = store;
        }
        return best == null ? null : new double[]{best.get("latitude").getAsDouble(), best.get("longitude").getAsDouble()};
    }

    /** The stores near [center] (none without one), nearest first, each with its distance in miles. */
    List<JsonObject> nearby(double[] center) {
        List<JsonObject> found = new ArrayList<>();
        if (center == null) return found;
        for (JsonElement element : stores) {
            JsonObject store = element.getAsJsonObject().deepCopy();
            double distance = miles(center[0], center[1], store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble());
            if (distance <= RADIUS_MILES) {
                store.addProperty("currentDistance", Math.round(distance * 10) / 10.0);
                found.add(store);
            }
        }
        found.sort(Comparator.comparingDouble(s -> s.get("currentDistance").getAsDouble()));
        return found;
    }

    Object searchStores(Request request) {
        return nearby(center(request));
    }

    JsonObject event(Request request) throws ApiError {
        JsonObject event = events.get(Integer.parseInt(request.path.group(1)));
        if (event == null) throw new ApiError(404, "No such event");
        return event;
    }

    /** The event's stores near the searched place, each with the sizes it has for the event. */
    Object searchEventStores(Request request) throws ApiError {
        JsonObject sizes = event(request).getAsJsonObject("stores");
        JsonArray found = new JsonArray();
        double[] center = center(request);
        for (JsonObject store : nearby(center)) {
            String number = store.get("storeNumber").getAsString();
            if (sizes.has(number)) {
                store.add("availableSizes", sizes.get(number));
                store.add("type", store.get("banner"));
                found.add(store);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("reservationsStores", found);
        if (center != null) {
            answer.addProperty("requestLatitude", center[0]);
            answer.addProperty("requestLongitude", center[1]);
        }
        return answer;
    }

    // Reservations

    /** Every size the event's stores have, in size order. */
    Object eventSizes(Request request) throws ApiError {
        java.util.TreeSet<String> sizes = new java.util.TreeSet<>(Comparator.comparingDouble(Double::parseDouble));
        for (Map.Entry<String, JsonElement> store : event(request).getAsJsonObject("stores").entrySet())
            for (JsonElement size : store.getValue().getAsJsonArray()) sizes.add(size.getAsString());
        return sizes;
    }

    boolean hasSize(JsonObject event, String store, String size) {
        JsonObject stores = event.getAsJsonObject("stores");
        return stores.has(store) && stores.getAsJsonArray(store).contains(new com.google.gson.JsonPrimitive(size));
    }

    static String digits(String phone) throws ApiError {
        if (phone == null || !phone.matches("\\d{10}")) throw new ApiError(400, "Enter a 10-digit phone number");
        return phone;
    }

    /** "Sends" a new 6-digit code to the phone: it is kept in [smsCodes] for the run to read. */
    Object sendCode(Request request) throws ApiError {
        String phone = digits(request.param("phoneNumber"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        // No SMS is sent. The code only goes to standard output and into smsCodes, where a real
        // provider would deliver it to the phone.
        System.out.println("SMS to " + phone + ": your code is " + code);
        return Map.of("sent", true);
    }

    JsonObject entry(Request request) throws ApiError {
        JsonObject entry = entries.get(request.path.group(1));
        if (entry == null) throw new ApiError(404, "No such entry");
        return entry;
    }

    /**
     * Takes an entry for a verified phone with a reCAPTCHA token the stand-in issued (each token
     * once), for a size the chosen store has for the event.
     */
    Object submitEntry(Request request) throws ApiError {
        // The only check is that this server issued the token and it has not been used yet. There
        // is no call to Google's siteverify and no score or action check, as a back end using
        // reCAPTCHA would do.
        if (!recaptchaTokens.remove(String.valueOf(request.param("token")))) throw new ApiError(403, "The reCAPTCHA check failed");
        String phone = digits(request.param("phoneNumber"));
        if (!verifiedPhones.contains(phone)) throw new ApiError(403, "The phone number is not verified");
        JsonObject event = events.get(Integer.parseInt(request.param("eventId")));
        if (event == null) throw new ApiError(404, "No such event");
        String store = request.param("storeNumber"), size = request.param("size");
        for (JsonObject entry : entries.values())
            if (entry.get("phoneNumber").getAsString().equals(phone) && entry.get("eventId").getAsInt() == event.get("eventId").getAsInt())
                return Map.of("entryId", entry.get("entryId").getAsString(), "success", false);
        if (!hasSize(event, store, size)) return Map.of("entryId", "", "success", false);
        JsonObject entry = request.body.deepCopy();
        entry.remove("token");
        entry.addProperty("entryId", "E-" + (1000 + entries.size()));
        entry.addProperty("revealed", false);
        entry.addProperty("selected", false);
        entry.addProperty("confirmationStatus", "None");
        entries.put(entry.get("entryId").getAsString(), entry);
        return Map.of("entryId", entry.get("entryId").getAsString(), "success", true);
    }

    /** Moves an entry to another size or store; refused when that store lacks the size. */
    Object modifyEntry(Request request) throws ApiError {
        JsonObject entry = entry(request);
        if (!entry.get("phoneNumber").getAsString().equals(request.param("phoneNumber"))) throw new ApiError(403, "Not your entry");
        String store = request.param("storeNumber"), size = request.param("size");
        if (!hasSize(events.get(entry.get("eventId").getAsInt()), store, size)) return Map.of("success", false);
        entry.addProperty("storeNumber", store);
        entry.addProperty("size", size);
        return Map.of("success", true);
    }

    /**
     * Reveals whether the entry won: the entries of an event are drawn in turn, so the first one
     * revealed at each store wins and later ones at that store lose.
     */
    Object revealEntry(Request request) throws ApiError {
        JsonObject entry = entry(request);
        if (!entry.get("revealed").getAsBoolean()) {
            boolean taken = entries.values().stream().anyMatch(other -> other != entry && other.get("selected").getAsBoolean()
                && other.get("eventId").equals(entry.get("eventId")) && other.get("storeNumber").equals(entry.get("storeNumber")));
            entry.addProperty("revealed", true);
            entry.addProperty("selected", !taken);
        }
        return Map.of("revealed", true, "selected", entry.get("selected").getAsBoolean());
    }

    /** Records a winner's answer: Confirmed or Declined. */
    Object confirmEntry(Request request) throws ApiError {
        JsonObject entry = entry(request);
        String status = request.param("status");
        if (!entry.get("selected").getAsBoolean()) throw new ApiError(409, "Only a selected entry can be confirmed");
        if (!status.equals("Confirmed") && !status.equals("Declined")) throw new ApiError(400, "Unknown status " + status);
        entry.addProperty("confirmationStatus", status);
        return Map.of("confirmationStatus", status);
    }
}
