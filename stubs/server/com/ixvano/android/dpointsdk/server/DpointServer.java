package com.ixvano.android.dpointsdk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the d POINT servers (store config, sign-in and point service), on 127.0.0.1 only.
 * The data comes from stubs/server/dpoint-data.json. A login (POST /dpoint/login) opens a session
 * held in the cookie "dpsession"; the point APIs answer for the member only with that session and
 * keep the point limit state it sets, at first the member's from the data. Card designs are served
 * as password-protected zips (traditional PKWARE encryption) holding a placeholder GIF. Start:
 * DpointServer [port] [data file].
 */
public class DpointServer {
    private static final String MARKER = "com.ixvano.dpoint://auth";
    private static final String OK = "1000";
    private static final String NO_AUTH = "10A3";

    private final HttpServer server;
    private final JsonObject data;
    private final JsonObject member;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private String limitState;
    private String releaseStart;

    public DpointServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        member = data.getAsJsonObject("member");
        limitState = member.get("limit_point_status").getAsString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new DpointServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                new File(args.length > 1 ? args[1] : "stubs/server/dpoint-data.json"));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Opens a session as the login page does, and returns its cookie ("dpsession=...").
     */
    public String login() {
        String id = UUID.randomUUID().toString();
        sessions.add(id);
        return "dpsession=" + id;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private boolean hasSession(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";\\s*")) {
                if (part.startsWith("dpsession=") && sessions.contains(part.substring(10))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

    /**
     * Copies a config with every server-relative link ("/dpoint/...") made absolute.
     */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsString().startsWith("/dpoint/")) {
            return new JsonPrimitive(base() + element.getAsString());
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), absolute(e.getValue())));
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(e -> copy.add(absolute(e)));
            return copy;
        }
        return element;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] parts = path.split("/");
        try {
            if (path.equals("/dpoint/store/common.json")) {
                send(exchange, 200, "application/json", absolute(data.get("common")).toString());
            } else if (path.startsWith("/dpoint/store/") && path.endsWith("/local.json")) {
                JsonObject store = data.getAsJsonObject("stores").getAsJsonObject(parts[3]);
                send(exchange, store == null ? 404 : 200, "application/json", store == null ? "{}" : absolute(store).toString());
            } else if (path.startsWith("/dpoint/store/") && path.endsWith("/resource.zip")) {
                send(exchange, 200, "application/zip", resourceZip());
            } else if (path.startsWith("/dpoint/design/") && path.endsWith(".jpg")) {
                send(exchange, 200, "image/jpeg", encryptedZip(parts[3].replace(".jpg", ".gif"), gif(),
                        data.get("card_design_password").getAsString()));
            } else if (path.equals("/dpoint/login") && "POST".equals(exchange.getRequestMethod())) {
                // Any POST opens a session without checking an id or password, unlike the real
                // sign-in.
                exchange.getResponseHeaders().add("Set-Cookie", login() + "; Path=/");
                exchange.getResponseHeaders().add("Location", form(body).getOrDefault("done", MARKER));
                send(exchange, 302, "text/html", "");
            } else if (path.startsWith("/dpoint/identification")) {
                loginForm(exchange, data.get("identification_done").getAsString());
            } else if (path.equals("/dpoint/login") || (path.equals("/dpoint/auth") && !hasSession(exchange))) {
                loginForm(exchange, query.getOrDefault("done", base() + "/dpoint/auth"));
            } else if (path.equals("/dpoint/auth")) {
                send(exchange, 200, "text/html", "<html><body><a href=\"" + MARKER + "\">OK</a></body></html>");
            } else if (path.startsWith("/dpoint/api/") || path.equals("/api/check_user_country")) {
                send(exchange, 200, "application/json", api(parts[parts.length - 1], hasSession(exchange), body));
            } else {
                send(exchange, 200, "text/html", "<html><head><title>" + path + "</title></head><body>" + path + "</body></html>");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    /** The login page: its form logs in and goes on to {@code done}. */
    private void loginForm(HttpExchange exchange, String done) throws IOException {
        send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/dpoint/login\">"
                + "<input type=\"hidden\" name=\"done\" value=\"" + done + "\"/><button>ログイン</button></form></body></html>");
    }

    private String api(String name, boolean loggedIn, String body) {
        JsonObject result = new JsonObject();
        JsonObject common = new JsonObject();
        result.add("common", common);
        if (!loggedIn) {
            common.addProperty("result_code", NO_AUTH);
            return result.toString();
        }
        common.addProperty("result_code", OK);
        // Every session gets this one member from the data file, unlike the real service, which
        // answers for the signed-in user.
        String clubNo = member.get("club_no").getAsString();
        switch (name) {
            case "point_info":
            case "point_info_no_limit":
                result.add("point_info", pointInfo(clubNo));
                break;
            case "point_info_legacy":
                result.add("point_info", new Gson().toJsonTree(Map.of(
                        "stage_info", Map.of("current_d_stage_code", member.get("stage").getAsString(), "member_division", "1"),
                        "d_point_info", Map.of("d_point_club_no", clubNo, "avail_d_point", member.get("total_point").getAsString(),
                                "total_lmt_d_point", member.get("limited_point").getAsString()),
                        "user_point_info", Map.of("avail_point", "0", "invalid_point", "0", "point_period", ""),
                        "user_info_display_flg", "1")));
                break;
            case "d_account":
                result.add("data", new Gson().toJsonTree(Map.of("masked_docomo_id", member.get("masked_docomo_id").getAsString())));
                break;
            case "card_no":
            case "online_card_no":
                String key = name.equals("card_no") ? "card_no" : "online_card_no";
                String number = member.get(key).getAsString();
                if (number.isEmpty()) {
                    common.addProperty("result_code", name.equals("card_no") ? "10GK" : "10FQ");
                } else {
                    result.add("data", new Gson().toJsonTree(Map.of(key, number)));
                }
                break;
            case "route_password":
                result.add("route_auth_password_info", new Gson().toJsonTree(Map.of("routeauthpswd", member.get("route_password").getAsString())));
                break;
            case "set_point_limit":
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                if (!member.get("route_password").getAsString().equals(request.get("routeauthpswd").getAsString())) {
                    common.addProperty("result_code", "10A1");
                    break;
                }
                limitState = "02";
                releaseStart = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                result.add("limit_point_info", new Gson().toJsonTree(Map.of("limit_avail_point_info", Map.of(
                        "limit_avail_point_state", limitState, "limit_avail_point", 0, "rem_limit_avail_state", "01",
                        "rem_limit_start_time", releaseStart, "rem_limit_ext_time", 600))));
                break;
            case "service_order":
                result.add("contracted_service_codes", member.get("contracted_service_codes"));
                break;
            default:
                break;
        }
        return result.toString();
    }

    private JsonObject pointInfo(String clubNo) {
        Map<String, Object> unit = new HashMap<>();
        unit.put("d_point_club_info", Map.of("d_point_club_no", clubNo));
        unit.put("d_point_info", Map.of("total_d_point", member.get("total_point").getAsString(), "common_d_point_info", new Object[]{
                Map.of("d_point_division", "01", "total_value_d_point", member.get("total_point").getAsString()),
                Map.of("d_point_division", "02", "total_value_d_point", member.get("limited_point").getAsString())}));
        unit.put("stage_info", Map.of("common_stage_info", new Object[]{
                Map.of("stage_division", "01", "stage_code", member.get("stage").getAsString())}));
        Map<String, String> release = new HashMap<>(Map.of("limit_point_status", limitState,
                "limit_point_value", member.get("limit_point_value").getAsString(),
                "limit_setting_tmp_release_status", releaseStart == null ? "00" : "01"));
        if (releaseStart != null) {
            release.put("limit_setting_tmp_release_start_time", releaseStart);
            release.put("limit_setting_tmp_release_duration", "600");
        }
        Object[] general = release.entrySet().stream().map(e -> Map.of("key", e.getKey(), "value", e.getValue())).toArray();
        unit.put("general_response_info", general);
        unit.put("user_info_display_flag", "1");
        return new Gson().toJsonTree(unit).getAsJsonObject();
    }

    private byte[] resourceZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("wording.json"));
            zip.write(data.get("wording").toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("banner_register.png"));
            zip.write(gif());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A 1x1 GIF: the placeholder card design.
     */
    static byte[] gif() {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xcc, 0, 0x33, (byte) 0xff,
                (byte) 0xff, (byte) 0xff, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
    }

    /**
     * A zip of one stored entry, encrypted with the traditional PKWARE scheme.
     */
    static byte[] encryptedZip(String name, byte[] content, String password) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(content);
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
            update(keys, b & 0xff);
        }
        byte[] plain = new byte[12 + content.length];
        new java.util.Random().nextBytes(plain);
        plain[11] = (byte) (crc.getValue() >>> 24);
        System.arraycopy(content, 0, plain, 12, content.length);
        byte[] cipher = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            int temp = (keys[2] | 2) & 0xffff;
            cipher[i] = (byte) (plain[i] ^ ((temp * (temp ^ 1)) >>> 8));
            update(keys, plain[i] & 0xff);
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(30).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.putInt(0x04034b50).putShort((short) 20).putShort((short) 1).putShort((short) 0).putInt(0)
                .putInt((int) crc.getValue()).putInt(cipher.length).putInt(content.length).putShort((short) nameBytes.length).putShort((short) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        out.write(nameBytes);
        out.write(cipher);
        return out.toByteArray();
    }

    private static void update(int[] keys, int b) {
        keys[0] = crc(keys[0], b);
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        keys[2] = crc(keys[2], keys[1] >>> 24);
    }

    private static int crc(int crc, int b) {
        int c = (crc ^ b) & 0xff;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        }
        return (crc >>> 8) ^ c;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
