// Stand-in for the gallery web service: serves the tables of
// stubs/imagetag_ws_data.json a few records a page, and stubs/imagetag_image.png as every image.
package com.evlalor.happy_paryushan.imagetag.webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

public class imagetag_WS_StandIn {

    private static final int PAGE_SIZE = 2;
    private static HttpServer server;

    // Serves at apiUrl, once for the whole run.
    public static synchronized void start(String apiUrl) throws IOException {
        if (server != null) {
            return;
        }
        JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/imagetag_ws_data.json")), "UTF-8")).getAsJsonObject();
        URI api = URI.create(apiUrl);
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath(), exchange -> {
            URI request = exchange.getRequestURI();
            String name = request.getPath().substring(api.getPath().length());
            byte[] body = name.endsWith(".png") ? Files.readAllBytes(Paths.get("stubs/imagetag_image.png"))
                    : page(tables.getAsJsonArray(name), String.valueOf(request.getQuery())).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static JsonObject page(JsonArray table, String query) {
        int from = query.matches(".*offset=\\d+.*") ? Integer.parseInt(query.replaceAll(".*offset=(\\d+).*", "$1")) : 0;
        String after = query.replaceAll(".*IS_AFTER\\(CREATED_TIME\\(\\),'([^']*)'\\).*", "$1");
        int matched = 0;
        JsonArray records = new JsonArray();
        for (JsonElement record : table) {
            if ((after.equals(query) || record.getAsJsonObject().get("createdTime").getAsString().compareTo(after) > 0)
                    && matched++ >= from && records.size() < PAGE_SIZE) {
                records.add(record);
            }
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        if (matched > from + PAGE_SIZE) {
            page.addProperty("offset", String.valueOf(from + PAGE_SIZE));
        }
        return page;
    }
}
