/*
 * Stand-in for the app's content API server (AppConfig.API_DOMAIN + "/2.0|2.1/SUITSELECTNApp/..."), which
 * can't be had here. It serves the small data set in data/*.json, computes every answer from the request
 * and that data, keeps follows, likes, used coupons, logins, registered users and user_action rows in
 * memory, and answers every /img/... URL with data/placeholder.png. It listens on 127.0.0.1 only.
 * From a test: AppConfig.API_DOMAIN = ContentApiServer.start(0); from the command line: main [port]
 * (port 8080 by default, or -Dcontentapi.port=N).
 */
package stubs.contentapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentApiServer implements HttpHandler {

    private static final List<String> TABLES = Arrays.asList("shop", "brand", "productclass", "snap", "blog", "news", "coupon");
    private static final Pattern API_PATH = Pattern.compile("^/2\\.[01]/[^/]+/(.+)$");
    private static final Pattern WRAPPER_PATH = Pattern.compile("^/ac/[^/]+/(\\w+)\\.json$");

    private static ContentApiServer current;

    private final HttpServer server;
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, JsonObject> tagsByPath = new HashMap<>();
    private final JsonObject tagRoot;
    private final JsonObject contents = (JsonObject) load("contents.json");
    private final JsonObject wrappers = (JsonObject) load("wrappers.json");
    private final byte[] placeholder;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Map<String, String>> userActions = new ArrayList<>();

    /** One client's state: who is logged in, and its follows, likes and used coupons ("type:action:id"). */
    private static class Session {
        String userId;
        final Set<String> marks = new HashSet<>();
    }

    private ContentApiServer(int port) throws IOException {
        for (String t : TABLES) {
            tables.put(t, (JsonArray) load(t + ".json"));
        }
        tagRoot = (JsonObject) load("tags.json");
        indexTags(tagRoot, "");
        for (JsonElement u : load("users.json").getAsJsonArray()) {
            users.put(str(u.getAsJsonObject(), "id"), u.getAsJsonObject());
        }
        try (InputStream in = ContentApiServer.class.getResourceAsStream("data/placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server with fresh state (port 0 picks a free port) and returns its base URL for AppConfig.API_DOMAIN. */
    public static synchronized String start(int port) throws IOException {
        stop();
        current = new ContentApiServer(port);
        return "http://127.0.0.1:" + current.server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.server.stop(0);
            current = null;
        }
    }

    /** The user_action rows received so far, each as its key:value pairs. */
    public static synchronized List<Map<String, String>> userActions() {
        if (current == null) {
            return new ArrayList<>();
        }
        synchronized (current) {
            return new ArrayList<>(current.userActions);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("contentapi.port", 8080)));
        Thread.currentThread().join();
    }

    private static JsonElement load(String name) {
        try (InputStream in = ContentApiServer.class.getResourceAsStream("data/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** Gives each tag node its pathname (parent's pathname + lower-case name) and title. */
    private void indexTags(JsonObject node, String pathname) {
        if (!pathname.isEmpty()) {
            node.addProperty("pathname", pathname);
            if (node.has("display_name")) {
                node.addProperty("title", str(node, "display_name"));
            }
            tagsByPath.put(pathname, node);
        }
        if (node.has("children")) {
            for (JsonElement c : node.getAsJsonArray("children")) {
                String name = str(c.getAsJsonObject(), "name").toLowerCase();
                indexTags(c.getAsJsonObject(), pathname.isEmpty() ? name : pathname + "." + name);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, placeholder.length);
                ex.getResponseBody().write(placeholder);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(body, params);
            }
            Object[] answer;
            synchronized (this) {
                answer = answer(ex, path, params);
            }
            JsonElement json = (JsonElement) answer[1];
            String host = ex.getRequestHeaders().getFirst("Host");
            absoluteImageUrls(json, "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()));
            byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders((Integer) answer[0], bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    /** Returns {HTTP status, JSON body}. */
    private Object[] answer(HttpExchange ex, String path, Map<String, String> params) {
        String method = ex.getRequestMethod();
        Session session = session(ex);
        Matcher m = WRAPPER_PATH.matcher(path);
        if (m.matches() && wrappers.has(m.group(1))) {
            return ok(wrappers.get(m.group(1)));
        }
        m = API_PATH.matcher(path);
        if (!m.matches()) {
            return fail(404, "not found");
        }
        String[] seg = m.group(1).split("/");
        String res = seg[0];
        String id = seg.length > 1 ? seg[1] : null;
        if (TABLES.contains(res) && "GET".equals(method)) {
            return id == null ? list(res, params, session) : detail(res, id, params, session);
        }
        if (TABLES.contains(res) && id != null) {
            return mark(res, id, seg.length > 2 ? seg[2] : null, method, params, session);
        }
        switch (res) {
            case "tags":
                return tags(params);
            case "contents":
                return seg.length == 3 && contents.has(seg[2]) ? ok(contents.get(seg[2])) : fail(404, "no such contents");
            case "couponconsume":
                if (find("coupon", id) == null) {
                    return fail(404, "no such coupon");
                }
                session.marks.add("coupon:used:" + id);
                return ok(null);
            case "user_action":
                return userAction(params);
            case "register":
                return register(params, session);
            case "login":
                return login(params, session);
            case "logout":
                session.userId = null;
                return ok(null);
            case "checkpassword": {
                JsonObject user = userWith("uuid", params.get("uuid"));
                if (user == null && session.userId != null) {
                    user = users.get(session.userId);
                }
                JsonObject data = new JsonObject();
                data.addProperty("found", user != null && str(user, "password").equals(params.get("password")));
                return ok(data);
            }
            case "updateprofile":
                return updateProfile(params, session);
            case "users":
                return user(id, session);
            default:
                return fail(404, "not found");
        }
    }

    // ---- content tables ----

    private Object[] list(String type, Map<String, String> params, Session session) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : tables.get(type)) {
            JsonObject row = e.getAsJsonObject();
            if (matches(type, row, params, session)) {
                rows.add(row);
            }
        }
        if (params.containsKey("product_number") && rows.isEmpty()) {
            return fail(400, "no product with that product_number");
        }
        Map<JsonObject, Double> distance = new HashMap<>();
        if (params.containsKey("latitude") && params.containsKey("longitude")) {
            double lat = Double.parseDouble(params.get("latitude")), lon = Double.parseDouble(params.get("longitude"));
            for (JsonObject row : rows) {
                distance.put(row, metres(lat, lon, row.get("latitude").getAsDouble(), row.get("longitude").getAsDouble()));
            }
            if (params.containsKey("radious")) {
                double radius = Double.parseDouble(params.get("radious"));
                rows.removeIf(row -> distance.get(row) > radius);
            }
            rows.sort(Comparator.comparing(distance::get));
        }
        if ("like".equals(params.get("orderby"))) {
            rows.sort(Comparator.comparing((JsonObject row) -> likeCount(type, str(row, "id"))).reversed());
        }
        int start = Integer.parseInt(params.getOrDefault("start", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(rows.size())));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size()))) {
            JsonObject view = view(type, row, params, session, false);
            if (distance.containsKey(row)) {
                view.addProperty("distance", distance.get(row));
            }
            data.add(view);
        }
        return ok(data);
    }

    private boolean matches(String type, JsonObject row, Map<String, String> p, Session session) {
        String v;
        if ((v = p.get("ids")) != null && !csv(v).contains(str(row, "id"))) {
            return false;
        }
        if ((v = p.get("product_number")) != null && !v.equals(str(row, "product_number"))) {
            return false;
        }
        if ((v = p.get("using_to")) != null && !ids(row, "using_to").contains(v)) {
            return false;
        }
        if (!tagsMatch(row, p.get("tags"), p.get("tagops")) || !tagsMatch(row, p.get("part.tags"), p.get("part.tagops"))) {
            return false;
        }
        if ((v = p.get("brands")) != null && Collections.disjoint(csv(v), "brand".equals(type) ? csv(str(row, "id")) : ids(row, "brands"))) {
            return false;
        }
        if ("true".equals(p.get("followbrand")) && Collections.disjoint(followed(session, "brand"), ids(row, "brands"))) {
            return false;
        }
        if ("true".equals(p.get("followshop")) && Collections.disjoint(followed(session, "shop"), ids(row, "shops"))) {
            return false;
        }
        if ("true".equals(p.get("follow")) && !session.marks.contains(type + ":follow:" + str(row, "id"))) {
            return false;
        }
        if ("true".equals(p.get("like")) && !session.marks.contains(type + ":like:" + str(row, "id"))) {
            return false;
        }
        boolean onSale = row.has("on_sale") && row.get("on_sale").getAsBoolean();
        if ((v = p.get("on_sale")) != null && ("true".equals(v) || "1".equals(v)) != onSale) {
            return false;
        }
        if ((v = p.get("effective_sell_price_range")) != null) {
            int price = row.get(onSale && row.has("sale_price") ? "sale_price" : "sell_price").getAsInt();
            String[] range = v.split("-", -1);
            if (!range[0].isEmpty() && price < Integer.parseInt(range[0])
                    || range.length > 1 && !range[1].isEmpty() && !"0".equals(range[1]) && price > Integer.parseInt(range[1])) {
                return false;
            }
        }
        return true;
    }

    /** tags=a,b with tagops=and|or (or by default); a tag matches itself and the tags below it. */
    private boolean tagsMatch(JsonObject row, String tags, String tagops) {
        if (tags == null || tags.isEmpty()) {
            return true;
        }
        boolean and = "and".equalsIgnoreCase(tagops);
        for (String want : csv(tags.toLowerCase())) {
            boolean has = false;
            for (String t : ids(row, "tags")) {
                has |= t.equals(want) || t.startsWith(want + ".");
            }
            if (has != and) {
                return has;
            }
        }
        return and;
    }

    private Object[] detail(String type, String id, Map<String, String> params, Session session) {
        JsonObject row = find(type, id);
        return row == null ? fail(404, "no such " + type) : ok(view(type, row, params, session, true));
    }

    /** The row as the app reads it: ids expanded to objects, parts chosen by "with", state of this client added. */
    private JsonObject view(String type, JsonObject row, Map<String, String> params, Session session, boolean detail) {
        JsonObject v = row.deepCopy();
        Set<String> with = new HashSet<>(csv(params.getOrDefault("with", "")));
        if (!detail && !with.contains("content")) {
            v.remove("content");
        }
        if (!with.contains("product")) {
            v.remove("products");
        }
        if (!with.contains("powertypeinstance")) {
            v.remove("powertypes");
            if (v.has("products")) {
                for (JsonElement p : v.getAsJsonArray("products")) {
                    p.getAsJsonObject().remove("powertypes");
                }
            }
        }
        if (!with.contains("using_to")) {
            v.remove("using_to");
        }
        expand(v, "brands", "brand", "id", "name", "english_name", "images");
        expand(v, "shops", "shop", "id", "name", "english_name");
        expand(v, "using_to", null, "id");
        if (v.has("tags")) {
            JsonArray tags = new JsonArray();
            for (JsonElement t : v.getAsJsonArray("tags")) {
                JsonObject tag = tagsByPath.get(t.getAsString()).deepCopy();
                tag.remove("children");
                tags.add(tag);
            }
            v.add("tags", tags);
        }
        String id = str(row, "id");
        if (with.contains("like")) {
            v.addProperty("like", session.marks.contains(type + ":like:" + id));
        }
        if (with.contains("follow")) {
            boolean follow = session.marks.contains(type + ":follow:" + id)
                    || !Collections.disjoint(followed(session, "shop"), ids(row, "shops"));
            v.addProperty("follow", follow);
        }
        if ("coupon".equals(type)) {
            v.addProperty("shown", session.marks.contains("coupon:used:" + id));
        }
        v.remove("latitude");
        v.remove("longitude");
        return v;
    }

    /** Replaces the ids in v[key] by objects with the given fields of the rows of table (or by {id} alone). */
    private void expand(JsonObject v, String key, String table, String... fields) {
        if (!v.has(key)) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : v.getAsJsonArray(key)) {
            JsonObject src = table == null ? null : find(table, e.getAsString());
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.add(f, src == null ? e : src.get(f));
            }
            out.add(o);
        }
        v.add(key, out);
    }

    /** PUT (or POST) follow=true|false / like=true|false on one row (or on .../{id}/{action}); DELETE takes the mark away. */
    private Object[] mark(String type, String id, String action, String method, Map<String, String> params, Session session) {
        if (find(type, id) == null) {
            return fail(404, "no such " + type);
        }
        action = action != null ? action : params.containsKey("follow") ? "follow" : params.containsKey("like") ? "like"
                : "shop".equals(type) || "brand".equals(type) ? "follow" : "like";
        String mark = type + ":" + action + ":" + id;
        if ("DELETE".equals(method) || "false".equals(params.get(action))) {
            session.marks.remove(mark);
        } else {
            session.marks.add(mark);
        }
        return ok(null);
    }

    private Object[] tags(Map<String, String> params) {
        String pathname = params.get("pathname");
        JsonObject node = pathname == null ? tagRoot : tagsByPath.get(pathname);
        if (node == null) {
            return fail(404, "no such tag");
        }
        if ("tree".equals(params.get("scope"))) {
            return ok(node);
        }
        return ok(node.has("children") ? node.get("children") : new JsonArray());
    }

    // ---- users ----

    private Object[] register(Map<String, String> params, Session session) {
        String username = params.get("username");
        if (username == null || username.isEmpty() || params.get("password") == null || params.get("password").isEmpty()) {
            return fail(400, "username and password are required");
        }
        if (userWith("username", username) != null) {
            return fail(409, "username already registered");
        }
        JsonObject user = new JsonObject();
        String id = "u" + (users.size() + 1);
        user.addProperty("id", id);
        user.addProperty("uuid", params.getOrDefault("uuid", UUID.randomUUID().toString()));
        user.addProperty("accountid", String.format("A%04d", users.size() + 1));
        user.addProperty("coordination_status", 0);
        user.addProperty("current_rank", 1);
        user.addProperty("current_rank_real", "REGULAR");
        user.addProperty("current_point", 0);
        user.addProperty("current_point_real", "0");
        user.addProperty("expire_point", 0);
        user.addProperty("expired_at", LocalDate.now().plusYears(1).toString());
        users.put(id, user);
        setProfile(user, params);
        user.addProperty("password", params.get("password"));
        return signIn(user, session);
    }

    private Object[] login(Map<String, String> params, Session session) {
        JsonObject user = userWith("username", params.get("username"));
        if (user == null || !str(user, "password").equals(params.get("password"))) {
            return fail(401, "wrong username or password");
        }
        return signIn(user, session);
    }

    /** Logs this client in; a later request with "Authorization: Bearer <access_token>" reaches the same session. */
    private Object[] signIn(JsonObject user, Session session) {
        session.userId = str(user, "id");
        String token = UUID.randomUUID().toString();
        sessions.put("Bearer " + token, session);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("token_type", "bearer");
        data.addProperty("uuid", str(user, "uuid"));
        data.addProperty("user_id", session.userId);
        data.add("coordination_status", user.get("coordination_status"));
        return ok(data);
    }

    private Object[] updateProfile(Map<String, String> params, Session session) {
        JsonObject user = session.userId != null ? users.get(session.userId) : userWith("uuid", params.get("uuid"));
        if (user == null) {
            return fail(401, "not logged in");
        }
        setProfile(user, params);
        return ok(profile(user));
    }

    private void setProfile(JsonObject user, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!Arrays.asList("client_id", "client_secret", "password", "ostype", "uuid", "_execution_mode").contains(e.getKey())) {
                user.addProperty(e.getKey(), e.getValue());
            }
        }
    }

    private Object[] user(String id, Session session) {
        if ("_current".equals(id)) {
            JsonObject data = session.userId == null ? new JsonObject() : profile(users.get(session.userId));
            JsonArray shops = new JsonArray(), brands = new JsonArray();
            for (String s : followed(session, "shop")) {
                shops.add(view("shop", find("shop", s), Collections.emptyMap(), session, false));
            }
            for (String b : followed(session, "brand")) {
                brands.add(view("brand", find("brand", b), Collections.emptyMap(), session, false));
            }
            data.add("shop_follow", shops);
            data.add("brand_follow", brands);
            return ok(data);
        }
        JsonObject user = users.get(id);
        return user == null ? fail(404, "no such user") : ok(profile(user));
    }

    private JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        return p;
    }

    /** The user whose field key holds value, or null. */
    private JsonObject userWith(String key, String value) {
        for (JsonObject u : users.values()) {
            if (str(u, key).equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** Stores each row of logPayload (rows split by newline, key:value pairs split by tab). */
    private Object[] userAction(Map<String, String> params) {
        String payload = params.get("logPayload");
        if (payload == null) {
            return fail(400, "logPayload is required");
        }
        for (String line : payload.split("\n")) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String pair : line.split("\t")) {
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    row.put(pair.substring(0, colon), pair.substring(colon + 1));
                }
            }
            if (!row.isEmpty()) {
                userActions.add(row);
            }
        }
        return ok(null);
    }

    // ---- helpers ----

    private Session session(HttpExchange ex) {
        String key = ex.getRequestHeaders().getFirst("Authorization");
        return sessions.computeIfAbsent(key == null ? "" : key, k -> new Session());
    }

    private Set<String> followed(Session session, String type) {
        Set<String> ids = new HashSet<>();
        for (String mark : session.marks) {
            if (mark.startsWith(type + ":follow:")) {
                ids.add(mark.substring(type.length() + 8));
            }
        }
        return ids;
    }

    private int likeCount(String type, String id) {
        int n = 0;
        for (Session s : new HashSet<>(sessions.values())) {
            n += s.marks.contains(type + ":like:" + id) ? 1 : 0;
        }
        return n;
    }

    private JsonObject find(String type, String id) {
        for (JsonElement e : tables.get(type)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> ids(JsonObject row, String key) {
        List<String> out = new ArrayList<>();
        if (row.has(key)) {
            for (JsonElement e : row.getAsJsonArray(key)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Image paths in the data ("/img/...") become URLs of this server as the client addressed it. */
    private static void absoluteImageUrls(JsonElement e, String origin) {
        if (e instanceof JsonArray) {
            for (JsonElement c : (JsonArray) e) {
                absoluteImageUrls(c, origin);
            }
        } else if (e instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> c : ((JsonObject) e).entrySet()) {
                JsonElement value = c.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("/img/")) {
                    c.setValue(new JsonPrimitive(origin + value.getAsString()));
                } else {
                    absoluteImageUrls(value, origin);
                }
            }
        }
    }

    private static Object[] ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        if (data != null) {
            o.add("data", data.deepCopy());
        }
        return new Object[]{200, o};
    }

    private static Object[] fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "NG");
        o.addProperty("message", message);
        return new Object[]{code, o};
    }
}
