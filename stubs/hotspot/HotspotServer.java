/*
 * Stand-in for the hotspot server that the app posts to (wifi.hotspot-data.example), which can't
 * be had here. JDK only: an HTTPS server on 127.0.0.1:443 that keeps hotspot items in memory,
 * seeded from hotspots.json beside this file, and answers the app's actions with JSON arrays.
 * Tests and the start example call start(); the JVM's host mapping (stubs/hosts) and trust store
 * (target/stub.p12, made by android-prepare.sh) lead the app's URL here.
 */
package hotspot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HotspotServer {
    private static final List<String> NUMBERS = Arrays.asList("count", "long", "lat", "distance");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:\\\\.|[^\"\\\\])*)\"|([-+.\\deE]+))");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");
    private static final List<Map<String, String>> ITEMS = new ArrayList<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String seed = new String(Files.readAllBytes(Paths.get("stubs/hotspot/hotspots.json")), StandardCharsets.UTF_8);
        for (Matcher item = Pattern.compile("\\{[^}]*}").matcher(seed); item.find(); ) {
            ITEMS.add(parse(item.group()));
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return; // another class loader of this JVM (a Robolectric sandbox) runs it already
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/wifi/wifi/a_main.php", HotspotServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String action = exchange.getRequestURI().getQuery().replace("action=", "");
        Map<String, String> request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        List<Map<String, String>> reply = new ArrayList<>();
        synchronized (ITEMS) {
            switch (action) {
                case "get_item_from_point":
                    for (Map<String, String> item : ITEMS) {
                        if (item.get("country").equalsIgnoreCase(request.get("country"))) {
                            Map<String, String> found = new LinkedHashMap<>(item);
                            found.put("distance", String.valueOf(km(request, item)));
                            reply.add(found);
                        }
                    }
                    reply.sort(Comparator.comparingDouble(item -> Double.parseDouble(item.get("distance"))));
                    break;
                case "get_item_from_macs":
                    List<String> macs = Arrays.asList(request.get("macs").split(","));
                    for (Map<String, String> item : ITEMS) {
                        if (macs.contains(item.get("mac"))) {
                            reply.add(item);
                        }
                    }
                    break;
                case "update_item":
                    for (Map<String, String> item : ITEMS) {
                        if (item.get("mac").equals(request.get("mac"))) {
                            item.putAll(request);
                            item.put("count", String.valueOf(Integer.parseInt(item.get("count")) + 1));
                            item.put("date", LocalDate.now().toString());
                            reply.add(item);
                        }
                    }
                    break;
                case "insert_item":
                    Map<String, String> item = new LinkedHashMap<>(request);
                    item.put("id", String.valueOf(ITEMS.size() + 1));
                    item.put("date", LocalDate.now().toString());
                    item.put("count", "1");
                    ITEMS.add(item);
                    reply.add(item);
                    break;
                default:
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
            }
        }
        byte[] body = toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Great-circle distance in km between the request's long/lat and the item's. */
    private static double km(Map<String, String> from, Map<String, String> to) {
        double lat1 = Math.toRadians(Double.parseDouble(from.get("lat")));
        double lat2 = Math.toRadians(Double.parseDouble(to.get("lat")));
        double dLng = Math.toRadians(Double.parseDouble(to.get("long")) - Double.parseDouble(from.get("long")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Reads a flat JSON object of string and number values. */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Matcher field = FIELD.matcher(json); field.find(); ) {
            fields.put(field.group(1), field.group(2) != null ? unescape(field.group(2)) : field.group(3));
        }
        return fields;
    }

    private static String unescape(String text) {
        StringBuffer out = new StringBuffer();
        Matcher escape = ESCAPE.matcher(text);
        while (escape.find()) {
            String code = escape.group(1);
            int simple = "nrtbf".indexOf(code.charAt(0));
            char c = code.length() > 1 ? (char) Integer.parseInt(code.substring(1), 16)
                    : simple >= 0 ? "\n\r\t\b\f".charAt(simple) : code.charAt(0);
            escape.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        return escape.appendTail(out).toString();
    }

    private static String toJson(List<Map<String, String>> items) {
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (Map<String, String> item : items) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            for (Map.Entry<String, String> field : item.entrySet()) {
                object.add(quote(field.getKey()) + ":" + (NUMBERS.contains(field.getKey()) ? field.getValue() : quote(field.getValue())));
            }
            array.add(object.toString());
        }
        return array.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
