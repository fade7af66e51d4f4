/*
 * Stand-in for the app's news service (Service1.svc, namespace http://tempuri.org/), which can't be
 * had here: a small SOAP 1.1 server on loopback over the data file that the run names. Reached
 * through the JVM's http.proxyHost/http.proxyPort, so any host in the app's URLs lands here; an
 * https URL comes through https.proxyHost/https.proxyPort, a tunnel to the same service over TLS
 * with a certificate for TLS_HOST made at start, which only the run's own trust (tlsContext())
 * accepts. It dispatches on the SOAPAction, as the service does, faults when the body names another
 * operation, and answers:
 * - GetNews* and GetVideos* (Initial, InitialBySourceName, ByDateOverScroll,
 *   ByDateSourceNameOverScroll, ByDate): the news or video items of the sources asked for (all when
 *   none are), newer than "date" for ByDate and older for OverScroll, newest first, a page at a time,
 *   with NewsImageData only when showPics is true;
 * - GetStandings: the table, by position;
 * - SuggestedSourcesInsert: keeps the suggestion in suggestions, with the scheme it came by.
 * Data lines, '|' between fields, '#' for a comment:
 *   news|seq|srcSeq|type|username|yyyy-MM-ddTHH:mm:ss|title|description|link|tweetId|base64 image
 *   video|(the same fields)
 *   standing|seq|team|matches played|points|position|valid
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

public class NewsService {
    static final int PAGE = 10;
    private static final String[] ITEM_FIELDS = {"NewsSeq", "NewsSrcSeq", "NewsType", "NewsUsername",
            "NewsCreatedDateTime", "NewsTitle", "NewsDescription", "NewsLink", "NewsTweetID", "NewsImageData"};
    private static final String[] STANDING_FIELDS = {"st_seq", "st_team_name", "st_matches_played",
            "st_points", "st_position", "st_is_valid"};

    private final List<String[]> records = new ArrayList<>();
    /** The host of the app's https URL, which the certificate names. */
    static final String TLS_HOST = "svc.newsapp.example";

    /** Each suggestion received: scheme (http or https), name, email, source name, source URL. */
    public final List<List<String>> suggestions = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final SSLContext tls;

    public NewsService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = selfSignedContext();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** The TLS context of the service, whose certificate it also trusts. */
    public SSLContext tlsContext() {
        return tls;
    }

    public void stop() throws IOException {
        server.stop(0);
        tlsServer.stop(0);
        tunnel.close();
    }

    /** A key and self-signed certificate for TLS_HOST, made by the JDK's keytool. */
    private static SSLContext selfSignedContext() throws IOException {
        char[] password = "stand-in".toCharArray();
        Path store = Files.createTempDirectory("news-service").resolve("tls.p12");
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(password),
                    "-alias", "service", "-keyalg", "EC", "-validity", "2", "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed with " + keytool.exitValue());
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(store.getParent());
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers each CONNECT and joins the client to the TLS server, byte for byte. */
    private void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            daemon(() -> {
                try (Socket service = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
                    InputStream in = client.getInputStream();
                    // The CONNECT request's head ends with an empty line.
                    for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) {
                        ends = b == '\r' || b == '\n' ? ends + 1 : 0;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    daemon(() -> copy(in, service));
                    copy(service.getInputStream(), client);
                } catch (IOException e) {
                    // the client went away
                }
            });
        }
    }

    private static void copy(InputStream from, Socket to) {
        try (Socket closing = to) {
            from.transferTo(closing.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
            String operation = action.substring(action.lastIndexOf('/') + 1);
            Document request = parse(exchange);
            if (request.getElementsByTagNameNS("http://tempuri.org/", operation).getLength() == 0) {
                throw new IllegalArgumentException("the body names another operation than " + operation);
            }
            String scheme = exchange instanceof HttpsExchange ? "https" : "http";
            reply = "<" + operation + "Response xmlns=\"http://tempuri.org/\">" + answer(operation, request, scheme)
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

    private String answer(String operation, Document request, String scheme) {
        if (operation.equals("SuggestedSourcesInsert")) {
            suggestions.add(Stream.concat(Stream.of(scheme), Stream.of("name", "email", "sourceName", "sourceUrl")
                    .map(name -> param(request, name))).collect(Collectors.toList()));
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
