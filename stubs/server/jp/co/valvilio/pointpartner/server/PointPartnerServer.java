package jp.co.valvilio.pointpartner.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the partner point API, the MOS config server and the banner file server (outside
 * servers that can't be had), on 127.0.0.1 only. Answers from its data file: GetPoint gives the
 * points of the member whose token comes in "Authorization: OAuth2 token" (else 401 with an
 * error body); any other path is served from "files" (else 404).
 * Start: PointPartnerServer port data-file
 */
public final class PointPartnerServer {
    static final String GET_POINT = "/engine/api/MemberInformation/GetPoint/20160519";

    private final HttpServer server;
    private final JsonObject data;

    public PointPartnerServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject files = data.getAsJsonObject("files");
        int status = 200;
        JsonElement body;
        if (GET_POINT.equals(path)) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("OAuth2 ")
                    ? authorization.substring("OAuth2 ".length()) : "";
            body = data.getAsJsonObject("members").get(token);
            if (body == null) {
                status = 401;
                body = error("invalid_token", "The access token is not valid.");
            }
        } else if (files.has(path)) {
            body = files.get(path);
        } else {
            status = 404;
            body = error("not_found", path);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("error_description", description);
        return error;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Point partner servers at " + new PointPartnerServer(Integer.parseInt(args[0]), new File(args[1])).url());
    }
}
