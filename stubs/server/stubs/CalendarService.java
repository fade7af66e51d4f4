/*
 * Stand-in for Google Calendar's events list (GET {root}calendar/v3/calendars/{id}/events), which
 * can't be had here: a small server on loopback answering from the events in the data file that
 * the run names, as the JSON that google-api-services-calendar parses. It keeps the events that
 * overlap timeMin..timeMax, ordered by start, at most maxResults of them. The app reaches it
 * through its meta-data google_calendar_root_url, which the run sets to url().
 * Data lines, '|' between fields: event|summary|description|location|RFC 3339 start|RFC 3339 end;
 * an empty summary or description is left out, and a start and end of dates alone (yyyy-MM-dd)
 * make an all-day event.
 */
package stubs;

import com.google.api.client.util.DateTime;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarService {
    private final List<String[]> events = new ArrayList<>();
    private final HttpServer server;

    public CalendarService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.startsWith("event|")) {
                events.add(line.split("\\|", -1));
            }
        }
        events.sort(Comparator.comparingLong(e -> start(e)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/calendar/v3/calendars/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** When the earliest event begins, in epoch milliseconds. */
    public long firstStart() {
        return start(events.get(0));
    }

    public void stop() {
        server.stop(0);
    }

    private static long start(String[] event) {
        return DateTime.parseRfc3339(event[4]).getValue();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        long timeMin = query.containsKey("timeMin") ? DateTime.parseRfc3339(query.get("timeMin")).getValue() : Long.MIN_VALUE;
        long timeMax = query.containsKey("timeMax") ? DateTime.parseRfc3339(query.get("timeMax")).getValue() : Long.MAX_VALUE;
        int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 250;

        JsonArray items = new JsonArray();
        for (String[] event : events) {
            if (items.size() < maxResults && DateTime.parseRfc3339(event[5]).getValue() > timeMin && start(event) < timeMax) {
                JsonObject item = new JsonObject();
                if (!event[1].isEmpty()) {
                    item.addProperty("summary", event[1]);
                }
                if (!event[2].isEmpty()) {
                    item.addProperty("description", event[2]);
                }
                item.addProperty("location", event[3]);
                item.add("start", dateTime(event[4]));
                item.add("end", dateTime(event[5]));
                items.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("kind", "calendar#events");
        reply.add("items", items);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject dateTime(String value) {
        JsonObject dateTime = new JsonObject();
        dateTime.addProperty(value.contains("T") ? "dateTime" : "date", value);
        return dateTime;
    }
}
