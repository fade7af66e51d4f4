/*
 * Stand-in for the app's news service (Service1.svc, namespace http://tempuri.org/), which can't be
 * had here: a small SOAP 1.1 server on loopback over the data file that the run names. Reached
 * through the JVM's http.proxyHost/http.proxyPort, so any host in the app's URLs lands here. It
 * dispatches on the SOAPAction, as the service does, and answers:
 * - GetNews* and GetVideos* (Initial, InitialBySourceName, ByDateOverScroll,
 *   ByDateSourceNameOverScroll, ByDate): the news or video items of the sources asked for (all when
 *   none are), newer than "date" for ByDate and older for OverScroll, newest first, a page at a time,
 *   with NewsImageData only when showPics is true;
 * - GetStandings: the table, by position;
 * - SuggestedSourcesInsert: keeps the suggestion in suggestions.
 * Data lines, '|' between fields, '#' for a comment:
 *   news|seq|srcSeq|type|username|yyyy-MM-ddTHH:mm:ss|title|description|link|tweetId|base64 image
 *   video|(the same fields)
 *   standing|seq|team|matches played|points|position|valid
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

public class NewsService {
    static final int PAGE = 10;
    private static final String[] ITEM_FIELDS = {"NewsSeq", "NewsSrcSeq", "NewsType", "NewsUsername",
            "NewsCreatedDateTime", "NewsTitle", "NewsDescription", "NewsLink", "NewsTweetID", "NewsImageData"};
    private static final String[] STANDING_FIELDS = {"st_seq", "st_team_name", "st_matches_played",
            "st_points", "st_position", "st_is_valid"};

    private final List<String[]> records = new ArrayList<>();
    /** Each suggestion received: name, email, source name, source URL. */
    public final List<List<String>> suggestions = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public NewsService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
            String operation = action.substring(action.lastIndexOf('/') + 1);
            Document request = parse(exchange);
            reply = "<" + operation + "Response xmlns=\"http://tempuri.org/\">" + answer(operation, request)
                    + "</" + operation + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></s:Fault>";
        }
        byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + reply
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Document parse(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(exchange.getRequestBody());
    }

    private static String param(Document request, String name) {
        Node node = request.getElementsByTagNameNS("*", name).item(0);
        return node == null ? null : node.getTextContent();
    }

    private String answer(String operation, Document request) {
        if (operation.equals("SuggestedSourcesInsert")) {
            suggestions.add(Stream.of("name", "email", "sourceName", "sourceUrl")
                    .map(name -> param(request, name)).collect(Collectors.toList()));
            return "";
        }
        if (operation.equals("GetStandings")) {
            List<String[]> table = of("standing").sorted(Comparator.comparingInt(r -> Integer.parseInt(r[5])))
                    .collect(Collectors.toList());
            return result(operation, "StandingsDataType", STANDING_FIELDS, table);
        }
        String kind = operation.startsWith("GetNews") ? "news" : operation.startsWith("GetVideos") ? "video" : null;
        if (kind == null) {
            throw new IllegalArgumentException("unknown operation " + operation);
        }
        Stream<String[]> items = of(kind);
        String sources = param(request, "sources");
        if (sources != null && operation.contains("SourceName")) {
            List<String> asked = Arrays.asList(sources.toLowerCase().split(";"));
            items = items.filter(r -> asked.contains(r[4].toLowerCase()));
        }
        String date = param(request, "date");
        if (operation.contains("ByDate")) {
            int[] d = Arrays.stream(date.split(";")).mapToInt(Integer::parseInt).toArray();
            LocalDateTime since = LocalDateTime.of(d[2], d[1], d[0], d[3], d[4], d[5]);
            boolean older = operation.endsWith("OverScroll");
            items = items.filter(r -> older ? created(r).isBefore(since) : created(r).isAfter(since));
        }
        boolean showPics = "true".equals(param(request, "showPics"));
        List<String[]> page = items.sorted(Comparator.comparing(NewsService::created).reversed()).limit(PAGE)
                .map(r -> showPics ? r : withoutPicture(r)).collect(Collectors.toList());
        return result(operation, "NewsDataType", ITEM_FIELDS, page);
    }

    private Stream<String[]> of(String kind) {
        return records.stream().filter(r -> r[0].equals(kind));
    }

    private static LocalDateTime created(String[] record) {
        return LocalDateTime.parse(record[5]);
    }

    private static String[] withoutPicture(String[] record) {
        String[] copy = record.clone();
        copy[10] = "";
        return copy;
    }

    /** The result element: fields in name order, as the service's data contract writes them; empty ones nil. */
    private static String result(String operation, String type, String[] fields, List<String[]> rows) {
        StringBuilder xml = new StringBuilder("<" + operation + "Result xmlns:a=\"http://schemas.datacontract.org/2004/07/Service\""
                + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < fields.length; i++) {
            order.add(i);
        }
        order.sort(Comparator.comparing(i -> fields[i]));
        for (String[] row : rows) {
            xml.append("<a:").append(type).append('>');
            for (int i : order) {
                String value = row[i + 1];
                xml.append("<a:").append(fields[i]);
                xml.append(value.isEmpty() ? " i:nil=\"true\" />" : ">" + escape(value) + "</a:" + fields[i] + ">");
            }
            xml.append("</a:").append(type).append('>');
        }
        return xml.append("</").append(operation).append("Result>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
