package com.ca.cdd.plugins.shared.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

/**
 * Builds and trims the endpoint URLs that the plug-ins call.
 */
public class UrlUtils {

    /**
     * Joins the endpoint url, the request path and its extension into one URI, with the url
     * parameters as a form-encoded query, so that a '+' in a value reaches the server as '+'.
     *
     * @param url         endpoint url, with or without a trailing slash
     * @param requestPath path of the API, e.g. /mdo/v2
     * @param extension   extension of the request path, e.g. apps
     * @param urlParams   query parameters; null for none
     * @return the URI to request
     * @throws URISyntaxException the joined text is no URI
     */
    public static URI buildUri(final String url, final String requestPath, final String extension,
            final Map<String, String> urlParams) throws URISyntaxException {
        final URIBuilder uriBuilder = new URIBuilder(StringUtils.removeEnd(url, "/") + requestPath + "/" + extension);
        if (urlParams != null) {
            // Parameters are added in the map's iteration order. Each value is encoded on build,
            // so a '+' in a value leaves as "%2B".
            urlParams.forEach(uriBuilder::addParameter);
        }
        return uriBuilder.build();
    }

    /**
     * Cuts a url down to scheme://host[:port].
     *
     * @param url endpoint url
     * @return the url without path, query or fragment
     * @throws MalformedURLException the url is null or malformed
     */
    public static String trimUrl(final String url) throws MalformedURLException {
        final URL parsedUrl = new URL(url);
        final String port = parsedUrl.getPort() == -1 ? "" : ":" + parsedUrl.getPort();
        return parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + port;
    }
}
