/*
 * Stand-in for the ad server, written for this project: a small HTTP server on 127.0.0.1 that
 * answers the SDK's group requests from adserver.json beside this file. Not the real server.
 */
package com.meldabex.adv.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /adv/group?mid=M&amp;cv=V answers the group configured for mid M with "code": 0, and adds the
 * capping config when its version is newer than V; an unknown mid gets 404 with "code": 4001.
 * GET /realtime answers the data file's "realtime" ad. "${server}" in the data stands for this
 * server's base URL.
 */
public class AdServer {
    public static final File DATA = new File("stubs/com/meldabex/adv/server/adserver.json");

    private final HttpServer server;
    private final JsonObject data;
    /**
     * Group requests answered so far.
     */
    public final AtomicInteger groupRequests = new AtomicInteger();

    public AdServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/adv/group", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                groupRequests.incrementAndGet();
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                JsonElement group = data.getAsJsonObject("groups").get(String.valueOf(query.get("mid")));
                if (group == null) {
                    send(exchange, 404, "{\"code\":4001,\"msg\":\"no mid\"}");
                    return;
                }
                JsonObject answer = group.getAsJsonObject().deepCopy();
                answer.addProperty("code", 0);
                JsonObject config = data.getAsJsonObject("config");
                long held = query.containsKey("cv") ? Long.parseLong(query.get("cv")) : 0;
                if (config != null && config.get("version").getAsLong() > held) {
                    answer.add("config", config);
                }
                send(exchange, 200, answer.toString());
            }
        });
        server.createContext("/realtime", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, data.get("realtime").toString());
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.replace("${server}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
