/*
 * Stand-in for the two web services the app calls, which can't be had here (see the README):
 * the app-config server (CONFIG_PATH, the path of BuildConfig.FORD_PASS_JSON_URL, answers the
 * FordPass config file it is given) and the Google Maps web services:
 *   /maps/api/place/search/json?location=LAT,LNG  fuel stations of tankstellen.csv, nearest first
 *   /maps/api/geocode/json?latlng=LAT,LNG         the nearest address of adressen.csv
 * Both answer only within 50 km, else status ZERO_RESULTS. Plain JDK, so it also starts as
 *   java stubs/server/stubserver/StubServer.java [port] [config.json]
 * from the project folder. Tests call start(0, configFile) and point the app at it with the
 * system property fordservice.server.
 */
package stubserver;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StubServer {

    public static final String CONFIG_PATH = "/fordpass/config/config.json";
    public static final File STATIONS = new File("stubs/server/tankstellen.csv");
    public static final File ADDRESSES = new File("stubs/server/adressen.csv");
    static final double MAX_KM = 50;
    static final int PAGE_SIZE = 20;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File config = new File(args.length > 1 ? args[1] : "stubs/server/fordpass-config.json");
        HttpServer server = start(port, config);
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort()
                + " (run the app with -Dfordservice.server=http://127.0.0.1:" + server.getAddress().getPort() + ")");
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one); configFile may be null (config answers 404). */
    public static HttpServer start(int port, final File configFile) throws IOException {
        final List<String[]> stations = read(STATIONS);
        final List<String[]> addresses = read(ADDRESSES);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Only location and latlng are read from the query, and key, radius and every
                // other parameter are ignored, whereas Google's web services require a key and
                // answer REQUEST_DENIED without one.
                String query = exchange.getRequestURI().getRawQuery();
                try {
                    if (path.equals("/maps/api/place/search/json")) {
                        send(exchange, 200, places(stations, param(query, "location")));
                    } else if (path.equals("/maps/api/geocode/json")) {
                        send(exchange, 200, geocode(addresses, param(query, "latlng")));
                    } else if (path.equals(CONFIG_PATH) && configFile != null && configFile.isFile()) {
                        send(exchange, 200, new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 404, "{\"error\":\"not found\"}");
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /** Place search answer: the stations within 50 km, nearest first, at most one page. */
    static String places(List<String[]> stations, String location) {
        final double[] at = latLng(location);
        if (at == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        List<String[]> near = nearest(stations, at);
        StringBuilder json = new StringBuilder();
        // At most one page of 20 is sent, with no next_page_token, unlike Google's Places search,
        // which offers further pages through that token.
        for (int i = 0; i < near.size() && i < PAGE_SIZE; i++) {
            String[] s = near.get(i);
            // Each result carries only name, vicinity and geometry, fewer fields than Google's
            // place results, which also hold place_id and types.
            json.append(i == 0 ? "" : ",").append("{\"name\":").append(quote(s[2]))
                    .append(",\"vicinity\":").append(quote(s[3])).append(",\"geometry\":").append(geometry(s)).append('}');
        }
        return "{\"status\":\"" + (near.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + json + "]}";
    }

    /** Reverse geocoding answer: the nearest address within 50 km. */
    static String geocode(List<String[]> addresses, String latlng) {
        double[] at = latLng(latlng);
        if (at == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        List<String[]> near = nearest(addresses, at);
        if (near.isEmpty()) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        String[] a = near.get(0);
        // One result with only formatted_address and geometry, whereas Google's reverse geocoding
        // returns several results, each also with address_components, place_id and types.
        return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + quote(a[2])
                + ",\"geometry\":" + geometry(a) + "}]}";
    }

    private static List<String[]> nearest(List<String[]> rows, final double[] at) {
        List<String[]> near = new ArrayList<String[]>();
        for (String[] row : rows) {
            // The 50 km cutoff is this server's own, so reverse geocoding here gives ZERO_RESULTS
            // where Google's service has no such limit.
            if (km(at, row) <= MAX_KM) {
                near.add(row);
            }
        }
        Collections.sort(near, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Double.compare(km(at, a), km(at, b));
            }
        });
        return near;
    }

    /** Great-circle distance (haversine) from at to the row's lat;lng. */
    static double km(double[] at, String[] row) {
        double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(Double.parseDouble(row[0]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(row[1]) - at[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private static String geometry(String[] row) {
        return "{\"location\":{\"lat\":" + row[0] + ",\"lng\":" + row[1] + "}}";
    }

    private static double[] latLng(String value) {
        try {
            String[] parts = value.split(",");
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Lines "lat;lng;field;field..." ('#' starts a comment line). */
    private static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                rows.add(line.split(";"));
            }
        }
        return rows;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
