/*
 * Stand-in for the analytics server, which cannot be had here: a small JDK-only HTTP server that
 * does the work behind the three calls the plug-in makes (sign-in token, application list and
 * threshold predictions), from the data in a properties file. Start it with
 *   java stubs/analytics-server/analyticsserver/AnalyticsServer.java 8089 stubs/analytics-server/analytics.properties
 */
package analyticsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data file keys: tenant, user and password for the one tenant, and
 * app.&lt;appId&gt;.&lt;metric&gt;=&lt;measured value&gt;,&lt;threshold&gt; for each application and metric.
 */
public class AnalyticsServer {
    private static final String[] METRICS = {"startup_time", "latency", "http_errors", "crashes"};
    private static final Pattern TOKEN_IN_KEY = Pattern.compile("\"tkn\"\\s*:\\s*\"([^\"]*)\"");
    private static final String APP_PREFIX = "app.";

    private final Properties data;
    private final Map<String, String> tenantByToken = new ConcurrentHashMap<>();

    private AnalyticsServer(final Properties data) {
        this.data = data;
    }

    /**
     * Starts the server.
     *
     * @param args the port, then the data file
     * @throws IOException the data file can't be read or the port can't be bound
     */
    public static void main(final String[] args) throws IOException {
        final HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Analytics server stand-in listening on port " + server.getAddress().getPort());
    }

    /**
     * Loads the data file and serves it on the given port (0 for a free one).
     *
     * @param port     port to listen on
     * @param dataFile properties file with the tenant and its applications
     * @return the started server
     * @throws IOException the data file can't be read or the port can't be bound
     */
    public static HttpServer start(final int port, final Path dataFile) throws IOException {
        final Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        final AnalyticsServer analyticsServer = new AnalyticsServer(data);
        final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/ess/security/v1/token", analyticsServer::token);
        server.createContext("/mdo/v2/apps", analyticsServer::apps);
        server.createContext("/mdo/v2/predictions/thresholds", analyticsServer::thresholds);
        server.start();
        return server;
    }

    private void token(final HttpExchange exchange) throws IOException {
        final String tenant = decodeBase64(authorization(exchange, "Basic "));
        final Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        if (!"POST".equals(exchange.getRequestMethod()) || tenant == null
                || !tenant.equals(data.getProperty("tenant"))
                || !data.getProperty("user").equals(form.get("username"))
                || !data.getProperty("password").equals(form.get("password"))
                || !"PASSWORD".equals(form.get("grant_type"))) {
            respond(exchange, 401, "{\"error\":\"invalid credentials\"}");
            return;
        }
        final String token = UUID.randomUUID().toString();
        tenantByToken.put(token, tenant);
        respond(exchange, 200, "{\"tkn\":\"" + token + "\"}");
    }

    private void apps(final HttpExchange exchange) throws IOException {
        if (signedInTenant(exchange) == null) {
            respond(exchange, 401, "{\"error\":\"unknown token\"}");
            return;
        }
        final StringBuilder json = new StringBuilder("[");
        for (final String appId : appIds()) {
            json.append(json.length() > 1 ? "," : "").append("{\"appId\":\"").append(appId).append("\"}");
        }
        respond(exchange, 200, json.append("]").toString());
    }

    private void thresholds(final HttpExchange exchange) throws IOException {
        if (signedInTenant(exchange) == null) {
            respond(exchange, 401, "{\"error\":\"unknown token\"}");
            return;
        }
        final Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        final String appId = query.get("app_id");
        final String aggregation = query.get("aggregation");
        final boolean validWindow;
        try {
            validWindow = OffsetDateTime.parse(query.get("start_date")).isBefore(OffsetDateTime.parse(query.get("end_date")));
        } catch (final DateTimeParseException | NullPointerException e) {
            respond(exchange, 400, "{\"error\":\"start_date and end_date must be ISO offset date-times\"}");
            return;
        }
        if (appId == null || !("hour".equals(aggregation) || "day".equals(aggregation)) || !validWindow) {
            respond(exchange, 400, "{\"error\":\"app_id, aggregation (hour or day) and start_date before end_date are required\"}");
            return;
        }
        if (!appIds().contains(appId)) {
            respond(exchange, 200, "{}");
            return;
        }
        final StringBuilder visibility = new StringBuilder();
        for (final String metric : METRICS) {
            final String[] measuredAndThreshold = data.getProperty(APP_PREFIX + appId + "." + metric, "0,0").split(",");
            final boolean above = Double.parseDouble(measuredAndThreshold[0].trim()) > Double.parseDouble(measuredAndThreshold[1].trim());
            visibility.append(visibility.length() > 0 ? "," : "").append('"').append(metric).append("\":\"").append(above ? "y" : "n").append('"');
        }
        respond(exchange, 200, "{\"" + appId + "\":{\"resultVisibility\":{" + visibility + "}}}");
    }

    private TreeSet<String> appIds() {
        final TreeSet<String> appIds = new TreeSet<>();
        for (final String key : data.stringPropertyNames()) {
            if (key.startsWith(APP_PREFIX) && key.lastIndexOf('.') > APP_PREFIX.length()) {
                appIds.add(key.substring(APP_PREFIX.length(), key.lastIndexOf('.')));
            }
        }
        return appIds;
    }

    private String signedInTenant(final HttpExchange exchange) {
        final String key = decodeBase64(authorization(exchange, "Bearer "));
        if (key == null) {
            return null;
        }
        final Matcher matcher = TOKEN_IN_KEY.matcher(key);
        return matcher.find() ? tenantByToken.get(matcher.group(1)) : null;
    }

    private static String authorization(final HttpExchange exchange, final String scheme) {
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith(scheme) ? header.substring(scheme.length()).trim() : null;
    }

    private static String decodeBase64(final String text) {
        try {
            return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(final String text) throws UnsupportedEncodingException {
        final Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (final String pair : text.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static String readBody(final InputStream body) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int read = body.read(buffer); read != -1; read = body.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(final HttpExchange exchange, final int status, final String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
