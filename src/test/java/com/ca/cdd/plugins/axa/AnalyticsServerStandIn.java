package com.ca.cdd.plugins.axa;

import analyticsserver.AnalyticsServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the analytics server stand-in of stubs/, with its own data file, once on a free port.
 */
public final class AnalyticsServerStandIn {
    /**
     * One server for the whole JVM, shared by every test class. It is started on first use and
     * never stopped.
     */
    private static HttpServer server;

    private AnalyticsServerStandIn() {
    }

    /**
     * Endpoint properties that reach the stand-in as its user, with the given password.
     *
     * @param password password to sign in with
     * @return a new, mutable endpoint property map
     * @throws IOException the stand-in can't start
     */
    public static synchronized Map<String, String> endpointProperties(final String password) throws IOException {
        // The method is synchronized, so test classes run in parallel still start only one server.
        // The data file path is relative to the working directory.
        if (server == null) {
            server = AnalyticsServer.start(0, Paths.get("stubs/analytics-server/analytics.properties"));
        }
        final Map<String, String> properties = new HashMap<>();
        // This url ends in '/', which buildUri has to remove before it adds the request path.
        properties.put(Constants.URL, "http://localhost:" + server.getAddress().getPort() + "/");
        properties.put(Constants.USER_ID, "admin");
        properties.put(Constants.PASSWORD, password);
        properties.put(Constants.TENANT_NAME, "acme");
        return properties;
    }
}
