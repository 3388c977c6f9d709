/*
 * A stand-in for the vendor's REST server, which can't be had: a small
 * in-memory JSON server on 127.0.0.1 that the app's tests and start command
 * talk to. It covers signup, login, the current user (changed, its e-mail
 * address or password changed, deleted), its settings, and plain lists of
 * items, filtered by field or searched by name, each item also read, changed
 * and deleted by its id; it is
 * seeded from seed.json on the class path. A food's update is refused (422)
 * when its energy does not match its nutrients, unless forced; a food report
 * names a food that it holds. A meal's foods, sent with their servings, are
 * kept as the foods with their servings, and the meal's nutrients as the
 * foods' ones times their servings. A food is answered with its category and
 * type objects, from food_categories and food_types. Everybody reads the
 * comments; only their writer changes or deletes one. A signed-up account
 * takes a new id, which no seeded person or link uses, and is a profile. The
 * rankings come by points, highest first. The "following" lists of skills,
 * badges and points are their lists of everybody narrowed to the people
 * (profileId) of the logged user's network/following. Deleting a form deletes
 * the user's answers: it is unanswered again.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * In-memory replacement for the vendor's REST API, served under /v1.
 * Start it with {@link #start()}, read its base URL with {@link #getUrl()},
 * and stop it with {@link #stop()}.
 */
public class StubServer {

    /** Names of the plain item lists, each served at /v1/&lt;name&gt;. */
    public static final String[] COLLECTIONS = {
        "dashboard", "booking/sessions", "programs", "newsfeed", "diary", "exercises",
        "foods", "food_categories", "food_types", "food_reports",
        "profiles", "network/followers", "network/following", "network/suggestions",
        "badges/users", "skills/users",
        "clubs", "clubs/mine", "clubs/athletes", "clubs/ranking",
        "ranking/points", "ranking/teams",
        "bodydata",
        "forms",
        "subscriptions", "credits", "trackers", "blocked_users", "orders", "activity_types", "elastic_bands", "meals", "comments", "conversations"
    };

    /** The lists whose items belong to one user: each item keeps its user's id, and only that user sees it. */
    public static final List<String> OWN_LISTS = Arrays.asList(
        "diary", "exercises", "food_reports", "network/suggestions", "clubs/mine", "bodydata",
        "forms",
        "subscriptions", "credits", "trackers", "blocked_users", "orders", "elastic_bands", "meals", "conversations"
    );

    /** The lists whose items keep their writer's id: everybody reads them, only their writer changes or deletes one. */
    public static final List<String> WRITTEN_LISTS = Arrays.asList("comments");

    /** The lists whose items come by points, highest first. */
    public static final List<String> RANKINGS = Arrays.asList("ranking/points", "ranking/teams", "clubs/ranking");

    /** Each list of the people whom the logged user follows, by its list of everybody. */
    public static final Map<String, String> FOLLOWED_LISTS = Map.of(
        "skills/following", "skills/users", "badges/following", "badges/users", "ranking/following", "ranking/points");

    /** kcal a gram of each proximate of a food, which its energy must match. */
    private static final Map<String, Double> KCAL_PER_GRAM = Map.of("proteins", 4.0, "carbohydrates", 4.0, "lipids", 9.0);

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    /** Accounts by user id; each holds the user fields plus "password". */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Access token to user id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Settings object by user id. */
    private final Map<String, JsonObject> settings = new HashMap<>();
    /** Items by collection name, in insertion order. */
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    /** The last id given to a posted item or a new account; ids are numbers, which the app reads as strings or numbers. */
    private long lastId = 1000;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Binds a free port on 127.0.0.1, loads the seed data and starts serving. */
    public static StubServer start() {
        try {
            StubServer stub = new StubServer();
            stub.loadSeed();
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server", e);
        }
    }

    /** Base URL of the API, e.g. "http://127.0.0.1:12345/v1". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    /** Stops serving. */
    public void stop() {
        server.stop(0);
    }

    /** Starts the server and prints its URL, for running by hand. */
    public static void main(String[] args) {
        System.out.println(start().getUrl());
    }

    private void loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found on the class path");
            }
            JsonObject seed = new JsonParser()
                    .parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement account : seed.getAsJsonArray("accounts")) {
                JsonObject stored = addAccount(text(account.getAsJsonObject(), "id"), account.getAsJsonObject());
                // A seeded account also keeps its other fields (gender, rights)
                account.getAsJsonObject().entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
            }
            JsonObject lists = seed.getAsJsonObject("collections");
            for (String name : COLLECTIONS) {
                List<JsonObject> items = new ArrayList<>();
                JsonArray seeded = lists.getAsJsonArray(name);
                for (JsonElement item : seeded == null ? new JsonArray() : seeded) {
                    items.add(item.getAsJsonObject());
                }
                collections.put(name, items);
            }
            collections.get("foods").forEach(this::linkFood);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status;
        JsonElement answer;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            answer = route(ex, new String(body, StandardCharsets.UTF_8));
            status = isCreate(ex) ? 201 : 200;
        } catch (ApiError e) {
            status = e.status;
            answer = message(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = message(String.valueOf(e));
        }
        if (answer == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    /** Signup and POSTs to a collection create something: they answer 201. */
    private static boolean isCreate(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return ex.getRequestMethod().equals("POST")
                && !path.equals("/v1/login") && !path.equals("/v1/logout");
    }

    /** Answers one request; null means 204 No Content. */
    private JsonElement route(HttpExchange ex, String body) {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        switch (path) {
            case "/v1/users":
                allow(method, "POST");
                return signup(parseObject(body));
            case "/v1/login":
                allow(method, "POST");
                return login(parseObject(body));
            case "/v1/logout":
                allow(method, "POST");
                authorize(ex);
                tokens.remove(token(ex));
                return null;
            case "/v1/users/me":
                allow(method, "GET", "PUT", "DELETE");
                JsonObject account = authorize(ex);
                if (method.equals("DELETE")) {
                    String deletedId = account.get("id").getAsString();
                    accounts.remove(deletedId);
                    tokens.values().removeIf(deletedId::equals);
                    settings.remove(deletedId);
                    return null;
                }
                if (method.equals("PUT")) {
                    for (Map.Entry<String, JsonElement> e : parseObject(body).entrySet()) {
                        if (!e.getKey().matches("id|email|password")) {
                            account.add(e.getKey(), e.getValue());
                        }
                    }
                }
                return userJson(account);
            case "/v1/users/me/credentials":
                allow(method, "PUT");
                return changeCredentials(authorize(ex), parseObject(body));
            case "/v1/users/me/settings":
                allow(method, "GET", "PUT");
                String userId = authorize(ex).get("id").getAsString();
                if (method.equals("PUT")) {
                    settings.put(userId, parseObject(body));
                }
                return settings.getOrDefault(userId, new JsonObject());
            default:
                String name = path.startsWith("/v1/") ? path.substring(4) : "";
                if (FOLLOWED_LISTS.containsKey(name)) {
                    allow(method, "GET");
                    return list(ex, method, FOLLOWED_LISTS.get(name), followed(authorize(ex), FOLLOWED_LISTS.get(name)), body);
                }
                List<JsonObject> items = collections.get(name);
                if (items != null) {
                    return list(ex, method, name, items, body);
                }
                int slash = name.lastIndexOf('/');
                items = slash > 0 ? collections.get(name.substring(0, slash)) : null;
                if (items == null) {
                    throw new ApiError(404, "Not found");
                }
                return item(ex, method, name.substring(0, slash), items, name.substring(slash + 1), body);
        }
    }

    /** GET /v1/&lt;list&gt; filtered by the query, or POST a new item to it; an id that the list holds already is refused (409). */
    private JsonElement list(HttpExchange ex, String method, String name, List<JsonObject> items, String body) {
        allow(method, "GET", "POST");
        String userId = authorize(ex).get("id").getAsString();
        if (method.equals("POST")) {
            JsonObject item = parseObject(body);
            if (name.equals("food_reports")) {
                item(ex, "GET", "foods", collections.get("foods"), text(item, "foodId"), null);
            }
            if (name.equals("meals")) {
                meal(ex, item);
            }
            if (!item.has("id") || item.get("id").isJsonNull()) {
                item.addProperty("id", String.valueOf(++lastId));
            } else if (items.stream().anyMatch(i -> item.get("id").equals(i.get("id")))) {
                throw new ApiError(409, "An item with this id exists already");
            }
            if (OWN_LISTS.contains(name) || WRITTEN_LISTS.contains(name)) {
                item.addProperty("userId", userId);
            }
            if (name.equals("foods")) {
                linkFood(item);
            }
            items.add(item);
            return item;
        }
        Map<String, String> query = query(ex);
        if (OWN_LISTS.contains(name)) {
            query.put("userId", userId);
        }
        if (RANKINGS.contains(name)) {
            items = new ArrayList<>(items);
            items.sort(Comparator.comparingDouble(i -> -i.get("points").getAsDouble()));
        }
        return filter(items, query);
    }

    /** The items of that list of everybody whose person the account follows. */
    private List<JsonObject> followed(JsonObject account, String everybody) {
        Set<String> people = collections.get("network/following").stream()
                .filter(link -> account.get("id").getAsString().equals(asString(link.get("userId"))))
                .map(link -> asString(link.get("profileId"))).collect(Collectors.toSet());
        return collections.get(everybody).stream()
                .filter(item -> people.contains(asString(item.get("profileId")))).collect(Collectors.toList());
    }

    /** Gives the food its category and type objects, from food_categories and food_types. */
    private void linkFood(JsonObject food) {
        for (String link : new String[] {"category", "type"}) {
            String id = asString(food.get(link + "Id"));
            food.add(link, collections.get(link.equals("type") ? "food_types" : "food_categories").stream()
                    .filter(i -> asString(i.get("id")).equals(id)).findFirst().orElse(null));
        }
    }

    /** GET, PUT (changes the fields given) or DELETE one item of a list, by its id. */
    private JsonElement item(HttpExchange ex, String method, String name, List<JsonObject> items, String id, String body) {
        allow(method, "GET", "PUT", "DELETE");
        String userId = authorize(ex).get("id").getAsString();
        boolean own = OWN_LISTS.contains(name) || WRITTEN_LISTS.contains(name) && !method.equals("GET");
        JsonObject item = items.stream()
                .filter(i -> id.equals(asString(i.get("id"))))
                .filter(i -> !own || userId.equals(asString(i.get("userId"))))
                .findFirst().orElseThrow(() -> new ApiError(404, "Not found"));
        if (method.equals("DELETE") && name.equals("forms")) {
            item.addProperty("state", "TODO");
            item.getAsJsonArray("steps").forEach(step -> step.getAsJsonObject().remove("answer"));
            return null;
        }
        if (method.equals("DELETE")) {
            items.remove(item);
            return null;
        }
        if (method.equals("PUT")) {
            if (name.equals("foods") && !"true".equals(query(ex).get("force"))) {
                checkEnergy(parseObject(body));
            }
            JsonObject changes = parseObject(body);
            if (name.equals("meals")) {
                meal(ex, changes);
            }
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                if (!e.getKey().matches("id|userId")) {
                    item.add(e.getKey(), e.getValue());
                }
            }
            if (name.equals("foods")) {
                linkFood(item);
            }
        }
        return item;
    }

    /**
     * A meal's foods come as {foodId, nbOfServings, ...}: each is kept as the food's id, name and
     * brand with its serving (the food's id and type, the number of servings), and the meal's
     * nutrients are the foods' ones times their servings; 404 for a food that the server lacks.
     */
    private void meal(HttpExchange ex, JsonObject meal) {
        if (!meal.has("foods")) {
            return;
        }
        JsonArray foods = new JsonArray();
        Map<String, Double> proximates = new LinkedHashMap<>();
        double energy = 0;
        for (JsonElement element : meal.getAsJsonArray("foods")) {
            JsonObject food = (JsonObject) item(ex, "GET", "foods", collections.get("foods"), text(element.getAsJsonObject(), "foodId"), null);
            double servings = element.getAsJsonObject().get("nbOfServings").getAsDouble();
            JsonObject serving = new JsonObject();
            serving.add("foodServerId", food.get("id"));
            serving.add("foodTypeServerId", food.get("typeId"));
            serving.addProperty("nbOfServings", servings);
            JsonObject preview = new JsonObject();
            for (String field : new String[] {"id", "name", "brand"}) {
                preview.add(field, food.get(field));
            }
            preview.add("serving", serving);
            foods.add(preview);
            JsonObject nutrients = food.getAsJsonObject("nutrients");
            energy += nutrients.get("energy").getAsDouble() * servings;
            for (JsonElement proximate : nutrients.getAsJsonArray("proximates")) {
                proximates.merge(text(proximate.getAsJsonObject(), "name"), proximate.getAsJsonObject().get("quantity").getAsDouble() * servings, Double::sum);
            }
        }
        JsonObject nutrients = new JsonObject();
        nutrients.addProperty("energy", energy);
        JsonArray list = new JsonArray();
        proximates.forEach((proximate, quantity) -> {
            JsonObject p = new JsonObject();
            p.addProperty("name", proximate);
            p.addProperty("quantity", quantity);
            list.add(p);
        });
        nutrients.add("proximates", list);
        meal.add("foods", foods);
        meal.add("nutrients", nutrients);
    }

    /** A food's energy must be within 20% (and 10 kcal) of what its proteins, carbohydrates and lipids give: 422 otherwise. */
    private static void checkEnergy(JsonObject food) {
        if (!food.has("nutrients") || !food.get("nutrients").isJsonObject()) {
            return;
        }
        JsonObject nutrients = food.getAsJsonObject("nutrients");
        double computed = 0;
        for (JsonElement proximate : nutrients.has("proximates") ? nutrients.getAsJsonArray("proximates") : new JsonArray()) {
            JsonObject p = proximate.getAsJsonObject();
            computed += KCAL_PER_GRAM.getOrDefault(text(p, "name"), 0.0) * p.get("quantity").getAsDouble();
        }
        double energy = nutrients.get("energy").getAsDouble();
        if (Math.abs(energy - computed) > 0.2 * computed + 10) {
            throw new ApiError(422, "The energy does not match the nutrients");
        }
    }

    private JsonObject signup(JsonObject body) {
        for (String field : new String[] {"email", "password", "firstname"}) {
            if (text(body, field).trim().isEmpty()) {
                throw new ApiError(400, "Missing field: " + field);
            }
        }
        if (findByEmail(text(body, "email")) != null) {
            throw new ApiError(422, "This email address is already used");
        }
        JsonObject account = addAccount(String.valueOf(++lastId), body);
        JsonObject profile = new JsonObject();
        profile.add("id", account.get("id"));
        profile.addProperty("title", (text(account, "firstname") + " " + text(account, "lastname")).trim());
        collections.get("profiles").add(profile);
        return connection(account);
    }

    /** Changes the account's e-mail address or password, and tells what was done. */
    private JsonObject changeCredentials(JsonObject account, JsonObject body) {
        if (body.has("email")) {
            String email = text(body, "email").trim();
            JsonObject owner = findByEmail(email);
            if (owner != null && owner != account) {
                throw new ApiError(422, "This email address is already used");
            }
            account.addProperty("email", email);
            return message("Your e-mail address is now " + email);
        }
        if (text(body, "password").isEmpty()) {
            throw new ApiError(400, "Missing field: password");
        }
        account.addProperty("password", text(body, "password"));
        return message("Your password has been changed");
    }

    private JsonObject login(JsonObject body) {
        JsonObject account = findByEmail(text(body, "email"));
        if (account == null
                || !account.get("password").getAsString().equals(text(body, "password"))) {
            throw new ApiError(401, "Wrong email or password");
        }
        return connection(account);
    }

    /** Stores a new account with the given id and the names and password of {@code from}. */
    private JsonObject addAccount(String id, JsonObject from) {
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        for (String field : new String[] {"email", "password", "firstname", "lastname"}) {
            account.addProperty(field, text(from, field));
        }
        account.add("picture", JsonNull.INSTANCE);
        account.addProperty("accountType", "FREE");
        account.addProperty("iSetupDone", true);
        accounts.put(id, account);
        return account;
    }

    private JsonObject findByEmail(String email) {
        return accounts.values().stream()
                .filter(account -> account.get("email").getAsString().equalsIgnoreCase(email))
                .findFirst().orElse(null);
    }

    /** Creates a new token for the account and builds the connection result. */
    private JsonObject connection(JsonObject account) {
        String token = UUID.randomUUID().toString();
        String userId = account.get("id").getAsString();
        tokens.put(token, userId);
        JsonObject result = new JsonObject();
        result.addProperty("id", userId);
        result.addProperty("accessToken", token);
        result.addProperty("ssoOneConciergerieEnabled", false);
        result.add("user", userJson(account));
        return result;
    }

    private static JsonObject userJson(JsonObject account) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        return user;
    }

    private static String token(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
    }

    /** The account of the request's access token; 401 when there is none. */
    private JsonObject authorize(HttpExchange ex) {
        String userId = tokens.get(token(ex));
        if (userId == null || !accounts.containsKey(userId)) {
            throw new ApiError(401, "Invalid access token");
        }
        return accounts.get(userId);
    }

    /**
     * The items whose fields, as strings, equal every query parameter; "search" matches the items
     * whose title holds its text, in any case; "from" and "to" keep the items whose date
     * (yyyy-MM-dd) lies between them, both included.
     */
    private static JsonArray filter(List<JsonObject> items, Map<String, String> query) {
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            String date = asString(item.get("date"));
            if (query.entrySet().stream().allMatch(q -> q.getKey().equals("search")
                    ? String.valueOf(asString(item.get("title"))).toLowerCase().contains(q.getValue().toLowerCase())
                    : q.getKey().equals("from") ? date != null && date.compareTo(q.getValue()) >= 0
                    : q.getKey().equals("to") ? date != null && date.compareTo(q.getValue()) <= 0
                    : q.getValue().equals(asString(item.get(q.getKey()))))) {
                result.add(item);
            }
        }
        return result;
    }

    private static String asString(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void allow(String method, String... allowed) {
        if (!Arrays.asList(allowed).contains(method)) {
            throw new ApiError(405, "Method not allowed");
        }
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new ApiError(400, "Body must be a JSON object");
    }

    /** A string field of the body, or "" when absent or null. */
    private static String text(JsonObject body, String field) {
        String value = asString(body.get(field));
        return value == null ? "" : value;
    }

    private static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        return json;
    }

    /** An error answered as {"message": ...} with an HTTP status. */
    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
