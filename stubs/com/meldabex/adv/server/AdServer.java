/*
 * Stand-in for the ad server and for the report, time and upload servers, written for this
 * project: a small HTTP server on 127.0.0.1 that answers the SDK's group requests from
 * adserver.json beside this file, and takes its reports, time requests and uploads. Not the real
 * servers.
 */
package com.meldabex.adv.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /adv/group?mid=M&amp;cv=V answers the group configured for mid M with "code": 0, and adds the
 * capping config when its version is newer than V; an unknown mid gets 404 with "code": 4001.
 * GET /realtime answers the data file's "realtime" ad. "${server}" in the data stands for this
 * server's base URL.
 * <p>
 * POST /statistics/ (statdata=, URL-encoded JSON) keeps the reports and answers "result": 1, as do
 * the GETs of the error log and pre-click (/?type=..) and the POSTs of the uploads (/dot/..).
 * GET /timestamp answers this server's clock, clockLead ms ahead of the machine's.
 */
public class AdServer {
    public static final File DATA = new File("stubs/com/meldabex/adv/server/adserver.json");

    private final HttpServer server;
    private final JsonObject data;
    /**
     * Group requests answered so far.
     */
    public final AtomicInteger groupRequests = new AtomicInteger();
    /**
     * The reports posted, one object each; the error-log and pre-click queries; the upload bodies
     * with their paths ("/dot/materials ver=..").
     */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<JsonObject>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<String> uploads = new CopyOnWriteArrayList<String>();
    public volatile long clockLead;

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
        server.createContext("/statistics/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                JsonElement posted = JsonParser.parseString(parseQuery(body).get("statdata"));
                for (JsonElement report : posted.isJsonArray() ? posted.getAsJsonArray() : Arrays.asList(posted)) {
                    reports.add(report.getAsJsonObject());
                }
                send(exchange, 200, "{\"result\":1}");
            }
        });
        server.createContext("/dot/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                uploads.add(exchange.getRequestURI().getPath() + " "
                        + read(exchange.getRequestBody()));
                send(exchange, 200, "{\"result\":1}");
            }
        });
        server.createContext("/timestamp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                long now = System.currentTimeMillis() + clockLead;
                send(exchange, 200, "{\"milliseconds\":" + now + ",\"seconds\":" + now / 1000 + "}");
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                logs.add(parseQuery(exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "{\"result\":1}");
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * config.json for the SDK: its ad server and its fixed report, time and upload hosts all here.
     */
    public String config() {
        JsonObject hosts = new JsonObject();
        for (String host : new String[]{"https://l.a.adreport.example/", "https://e.a.adreport.example/",
                "https://pks.a.adserver.example/", "https://upload.example/"}) {
            hosts.addProperty(host, getBaseUrl());
        }
        JsonObject config = new JsonObject();
        config.addProperty("baseUrl", getBaseUrl());
        config.add("hosts", hosts);
        return config.toString();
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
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
