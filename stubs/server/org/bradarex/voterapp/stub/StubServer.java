/*
 * Stand-in for the app's REST server, which can't be had here: a small HTTP server on 127.0.0.1
 * that logs users in, searches and marks the voters of stubs/server/voters.json, and serves the
 * placeholder images of stubs/server/img. Built with the tests; not part of the app.
 */
package org.bradarex.voterapp.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {
    static final Path HOME = Paths.get("stubs", "server");

    private final HttpServer server;
    private final JsonArray users;
    private final JsonArray voters;
    private final Set<String> tokens = new HashSet<>();

    /**
     * Binds 127.0.0.1 on the given port (0 for a free one) and starts serving.
     */
    public StubServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("voters.json"))) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            users = data.getAsJsonArray("users");
            voters = data.getAsJsonArray("voters");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/login", this::login);
        server.createContext("/api/search-cnic", exchange -> search(exchange, true));
        server.createContext("/api/search", exchange -> search(exchange, false));
        server.createContext("/vote-cast", this::voteCast);
        server.createContext("/img/", this::image);
        server.start();
    }

    /**
     * The address the app's UrlManager.SERVER_URL takes, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stored record of the voter with this ID card number, or null.
     */
    public synchronized JsonObject voter(String cnic) {
        for (JsonElement voter : voters) {
            if (voter.getAsJsonObject().get("id_card_number").getAsString().equals(cnic)) {
                return voter.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void login(HttpExchange exchange) throws IOException {
        JsonObject credentials = body(exchange);
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").equals(credentials.get("email")) && user.get("password").equals(credentials.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject reply = user.deepCopy();
                reply.remove("password");
                reply.addProperty("api_token", token);
                JsonObject answer = status(true, "Logged in");
                answer.add("user", reply);
                send(exchange, 200, answer);
                return;
            }
        }
        send(exchange, 200, status(false, "These credentials do not match our records."));
    }

    /**
     * search-cnic lists the voters whose ID card number begins with CNIC, dashes not counted;
     * search gives the voter with exactly that number and the rest of that voter's family.
     */
    private synchronized void search(HttpExchange exchange, boolean byPrefix) throws IOException {
        Map<String, String> query = query(exchange);
        if (!tokens.contains(query.get("api_token"))) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Unauthenticated.");
            send(exchange, 401, answer);
            return;
        }
        String cnic = query.getOrDefault("CNIC", "");
        JsonObject voter = byPrefix ? null : voter(cnic);
        JsonArray found = new JsonArray();
        if (voter != null) {
            found.add(withImages(voter));
        }
        for (JsonElement element : voters) {
            JsonObject record = element.getAsJsonObject();
            if (byPrefix ? record.get("id_card_number").getAsString().replace("-", "").startsWith(cnic.replace("-", ""))
                    : voter != null && record != voter && record.get("family_number").equals(voter.get("family_number"))) {
                found.add(withImages(record));
            }
        }
        JsonObject answer = status(true, found.size() + " found");
        answer.add("data", found);
        send(exchange, 200, answer);
    }

    /**
     * Marks every named voter as voted, or none of them when one CNIC is unknown.
     */
    private synchronized void voteCast(HttpExchange exchange) throws IOException {
        List<JsonObject> named = new ArrayList<>();
        for (JsonElement vote : body(exchange).getAsJsonArray("voter")) {
            JsonObject voter = voter(vote.getAsJsonObject().get("CNIC").getAsString());
            if (voter == null) {
                send(exchange, 200, status(false, "Voter not found"));
                return;
            }
            named.add(voter);
        }
        for (JsonObject voter : named) {
            voter.addProperty("is_voted", 1);
        }
        send(exchange, 200, status(true, "Vote cast"));
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = HOME.resolve("img").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] bytes = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonObject withImages(JsonObject record) {
        JsonObject copy = record.deepCopy();
        copy.addProperty("img_url", url() + "img");
        return copy;
    }

    private static JsonObject status(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs on its own for a device or an emulator: java ... StubServer [port].
     */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + stub.url());
    }
}
