// Stand-in for the app's web service host (StaticBaseWebMapping.SERVICE_BASDE_PATH), which no run
// or test may reach: welcome.php and openNotifica.php, answered from each request. It listens on
// 127.0.0.1 at the port of the JVM's HTTP proxy setting (http.proxyHost, http.proxyPort, set in
// pom.xml), so every request to the service host reaches it while the code's URL stays as written.
package servicestandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceStandIn implements AutoCloseable {
    /** The app's web section, where the pages of the answers lie. */
    public static final String WEB_SECTION = "http://www.app.example/webiOS/";

    /** Every request received, as path and query, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Set<String> issuedDeviceIds = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastDeviceId = new AtomicInteger(1000);
    private final HttpServer server;

    public ServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/webservices_app/welcome.php", exchange -> send(exchange, welcome(query(exchange))));
        server.createContext("/webservices_app/openNotifica.php", exchange -> send(exchange, openNotifica(query(exchange))));
        server.start();
    }

    private Map<String, String> welcome(Map<String, String> request) {
        String deviceId = request.getOrDefault("idDevice1", "");
        if (deviceId.isEmpty()) {
            deviceId = "D" + lastDeviceId.incrementAndGet();
            issuedDeviceIds.add(deviceId);
        } else if (!issuedDeviceIds.contains(deviceId)) {
            return answer("404", "Unknown device " + deviceId + ": this server never issued that id", "", "");
        }
        return answer("200", "", WEB_SECTION + "home.php?idDevice=" + encode(deviceId) + "&lang=" + encode(request.get("lang")), deviceId);
    }

    private Map<String, String> openNotifica(Map<String, String> request) {
        String contentId = request.getOrDefault("ID_CONTENUTO", "");
        if (contentId.isEmpty() || contentId.equals("null"))
            return answer("400", "The notification names no content", "", null);
        return answer("200", "", WEB_SECTION + "content.php?type=" + encode(request.get("TIPOLOGIA_AVVISO"))
                + "&id=" + encode(contentId) + "&lang=" + encode(request.get("LANG")), null);
    }

    /** An answer with all of its keys; idDevice only in welcome's (null leaves it out). */
    private static Map<String, String> answer(String status, String message, String url, String deviceId) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("URL", url);
        if (deviceId != null) answer.put("idDevice", deviceId);
        return answer;
    }

    private Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().getPath() + "?" + query);
        Map<String, String> values = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return values;
    }

    private static void send(HttpExchange exchange, Map<String, String> answer) throws IOException {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : answer.entrySet())
            json.append(json.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":\"")
                .append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
