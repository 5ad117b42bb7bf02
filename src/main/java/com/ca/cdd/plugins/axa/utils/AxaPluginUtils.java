package com.ca.cdd.plugins.axa.utils;

import com.ca.cdd.plugins.shared.utils.UrlUtils;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.AuthCache;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ca.cdd.plugins.axa.Constants.API_KEY;
import static com.ca.cdd.plugins.axa.Constants.APPS;
import static com.ca.cdd.plugins.axa.Constants.AUTH_N;
import static com.ca.cdd.plugins.axa.Constants.CLIENT_TXN_ID;
import static com.ca.cdd.plugins.axa.Constants.PASSWORD;
import static com.ca.cdd.plugins.axa.Constants.REQUEST_PATH;
import static com.ca.cdd.plugins.axa.Constants.TENANT_NAME;
import static com.ca.cdd.plugins.axa.Constants.TOKEN;
import static com.ca.cdd.plugins.axa.Constants.TOKEN_API_BODY_PATTERN;
import static com.ca.cdd.plugins.axa.Constants.TOKEN_API_REQUEST_PATH;
import static com.ca.cdd.plugins.axa.Constants.URL;
import static com.ca.cdd.plugins.axa.Constants.USER_ID;

/**
 * Provides static helper methods for Axa.
 *
 */
public class AxaPluginUtils {
    private static final Logger logger = LoggerFactory.getLogger(AxaPluginUtils.class);
    private static final String BEARER = "Bearer ";
    private static final String RESULT_APP_ID = "appId";
    private static final String ENCODED_TOKEN_PATTERN = "{\"tkn\":\"%s\",\"all\":\"true\"}";
    private static final String TKN = "tkn";

    /**
     * List Applications in AXA.
     *
     * @param endPointProperties CDD endpoint properties
     * @return AXA application list
     * @throws Exception failure to list AXA applications
     */
    public static JSONArray getAxaApps(final Map<String, String> endPointProperties) throws Exception {
        // The endpoint properties are wrapped so the request helpers can be reused;
        // getTokenFromAPI writes the apiKey into this same map.
        final ExternalTaskInputs taskInputs = new ExternalTaskInputs(endPointProperties, null, null, null, null);
        // obtain token for every execution
        AxaPluginUtils.getTokenFromAPI(taskInputs);
        // A null parameter map is passed through for a request with no query string.
        // The cast fails if the service returns anything other than a JSON array.
        final JSONArray json = (JSONArray) AxaPluginUtils.executeGetRequest(taskInputs, REQUEST_PATH, APPS, null);
        logger.debug("Got application list [{}]", json);
        return json;
    }

    /**
     * Obtain the token authenticating with user credentials and set encoded token in properties
     *
     * @param taskInputs inputs containing user credentials
     * @throws Exception
     */
    public static void getTokenFromAPI(ExternalTaskInputs taskInputs) throws Exception {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put(CLIENT_TXN_ID, AUTH_N);
        // make egress call
        JSONObject tokenJson = (JSONObject) executePostRequest(taskInputs, TOKEN_API_REQUEST_PATH, TOKEN, urlParams);
        // get token from json
        String token = getTokenFromJson(tokenJson);
        // encode token
        String encodedToken = encodeToken(token);

        // The endpoint properties map is changed in place, so later GET requests on the same
        // inputs use this key.
        taskInputs.getEndPointProperties().put(API_KEY, encodedToken);
    }

    /**
     * Generic method to make POST API call
     *
     * @param taskInputs  inputs to the task containing endpoint properties
     * @param requestPath path of the API call
     * @param extension   extension of request path
     * @param urlParams   url get parameters
     * @throws Exception
     */
    public static Object executePostRequest(final ExternalTaskInputs taskInputs,
            final String requestPath, final String extension, final Map<String, String> urlParams)
            throws Exception {
        HttpClientContext context = createClientSecurityContext(taskInputs);
        URI uri = UrlUtils.buildUri(taskInputs.getEndPointProperties().get(URL), requestPath, extension, urlParams);
        logger.debug("uri = [{}]", uri);

        // actual post request
        HttpPost httpPost = new HttpPost(uri);

        // createHttpEntity always returns an entity, so this branch always runs and every POST
        // carries the form body and a Basic header.
        final HttpEntity jsonEntity = createHttpEntity(taskInputs);
        if (jsonEntity != null) {
            httpPost.setEntity(jsonEntity);
            // The Content-Type header set here overrides the text/plain type of the entity, so the
            // body is sent as a form.
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // The Basic header holds only the Base64 of tenantName with no colon or password part;
            // a missing tenantName throws NullPointerException.
            httpPost.setHeader("Authorization", "Basic " + new String(Base64.encodeBase64(taskInputs.getEndPointProperties().get(TENANT_NAME).getBytes(Charset.forName("UTF-8"))), Charset.forName("UTF-8")));
        }
        CloseableHttpClient httpClient = HttpClients.createDefault();
        return executeHttpRequest(httpClient, httpPost, context);
    }

    /**
     * Create HTTP entity for token API call's body
     * @param externalTaskInputs inputs to the task containing end point properties
     * @return HttpEntity
     * @throws Exception
     */
    private static HttpEntity createHttpEntity(final ExternalTaskInputs externalTaskInputs) throws Exception{
        final Map<String, String> endPointProperties = externalTaskInputs.getEndPointProperties();

        // Credentials are form-encoded so characters such as & or = cannot split the body; a
        // missing value is written as the text "null".
        String body = String.format(TOKEN_API_BODY_PATTERN, formEncode(endPointProperties.get(USER_ID)), formEncode(endPointProperties.get(PASSWORD)));
        return new StringEntity(body, ContentType.TEXT_PLAIN);

    }

    /**
     * Form-encode a value for the token request body; null stays null.
     * @param value raw value
     * @return encoded value
     * @throws UnsupportedEncodingException
     */
    private static String formEncode(final String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Method to encode token with Base64 encoding
     * @param token token
     * @return encoded token
     */
    public static String encodeToken(String token) {
        // The token is inserted without JSON escaping, so a quote inside it would break the JSON
        // before encoding.
        return new String(Base64.encodeBase64(String.format(ENCODED_TOKEN_PATTERN, token).getBytes(Charset.forName("UTF-8"))), Charset.forName("UTF-8"));
    }

    /**
     * Get the token from the json object of /ess/security/v1
     * @param tokenJson json object
     * @return token string
     * @throws Exception
     */
    public static String getTokenFromJson(JSONObject tokenJson) throws Exception {
        // A null response or one without "tkn" fails the whole token step; a non-string value
        // throws ClassCastException.
        if (tokenJson != null && tokenJson.containsKey(TKN)) {
            return (String) tokenJson.get(TKN);
        } else {
            throw new Exception("Token not found in the response of token API");
        }
    }

    /**
     * Generic method to make GET API call
     *
     * @param taskInputs  inputs to the task containing endpoint properties
     * @param requestPath path of the API call
     * @param extension   extension of request path
     * @param urlParams   url get parameters
     * @throws URISyntaxException
     * @throws IOException
     * @throws CommunicationException
     */
    public static Object executeGetRequest(final ExternalTaskInputs taskInputs,
                                             final String requestPath, final String extension, final Map<String, String> urlParams)
            throws URISyntaxException, IOException, CommunicationException {
        final HttpClientContext context = createClientSecurityContext(taskInputs);
        final URI uri = UrlUtils.buildUri(taskInputs.getEndPointProperties().get(URL), requestPath, extension, urlParams);
        logger.debug("uri = [{}]", uri);
        HttpGet httpGet = new HttpGet(uri);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        // If no token has been fetched yet, the header becomes "Bearer null".
        String authHeader = BEARER + taskInputs.getEndPointProperties().get(API_KEY);
        httpGet.setHeader("Authorization", authHeader);
        return executeHttpRequest(httpClient, httpGet, context);
    }

    /**
     * Create an authorization cached security object
     *
     * @param taskInputs inputs containing user credentials
     * @throws UnknownHostException
     * @throws MalformedURLException
     */
    public static HttpClientContext createClientSecurityContext(final ExternalTaskInputs taskInputs)
            throws UnknownHostException, MalformedURLException {
        final Map<String, String> endPointProperties = taskInputs.getEndPointProperties();
        String url = endPointProperties.get(URL);
        // The trimmed URL is used only as the key for the Basic auth cache; the request URI is
        // built from the raw URL.
        url = UrlUtils.trimUrl(url);
        HttpClientContext context = HttpClientContext.create();

        AuthCache authCache = createAuthCache(url);
        context.setAuthCache(authCache);

        return context;
    }

    /**
     * Executes an HTTP Request.
     *
     * @param httpClient  HTTP client
     * @param httpRequest HTTP request that must be executed
     * @param context     Context containing security fields
     * @return a JSON response of executing an HTTP request
     * @throws IOException
     * @throws CommunicationException
     */
    public static Object executeHttpRequest(final CloseableHttpClient httpClient,
                                             final HttpUriRequest httpRequest, final HttpClientContext context)
            throws IOException, CommunicationException {
        // The client and the response are closed on every path, also when a status outside 200,
        // 201 and 202 throws before the body is read.
        try (final CloseableHttpClient client = httpClient;
             final CloseableHttpResponse httpResponse = client.execute(httpRequest, context)) {
            validateResponseCodeIsOk(httpResponse, httpRequest.getURI().getHost());
            return getResponseJSONObject(httpResponse);
        }
    }

    /**
     * Create authorization cache for a url
     *
     * @param url end point url used to create authorization cache
     * @return authorization cache object
     * @throws UnknownHostException
     * @throws MalformedURLException
     */
    public static AuthCache createAuthCache(final String url) throws UnknownHostException, MalformedURLException {
        final AuthCache authCache = new BasicAuthCache();
        final BasicScheme basicAuth = new BasicScheme();
        authCache.put(HttpHost.create(url), basicAuth);
        return authCache;
    }

    /**
     * Validate the response code.
     *
     * @param response   Response received by the request
     * @param serverName Server name or host
     * @throws CommunicationException
     */
    public static void validateResponseCodeIsOk(final HttpResponse response, final String serverName)
            throws CommunicationException {
        final int responseStatusCode = response.getStatusLine().getStatusCode();
        if (!isHttpStatusOK(responseStatusCode)) {
            throw new CommunicationException("a failure when communicating with " +
                    serverName + " [http status " +
                    responseStatusCode + " " +
                    response.getStatusLine().getReasonPhrase() + "]");
        }
    }

    /**
     * Verify http code
     *
     * @param httpStatus HTTP status code
     * @return a boolean indicating the status
     */
    private static boolean isHttpStatusOK(final int httpStatus) {
        return (httpStatus == HttpStatus.SC_OK) ||
                (httpStatus == HttpStatus.SC_CREATED) ||
                (httpStatus == HttpStatus.SC_ACCEPTED);
    }

    /**
     * Obtain response as a JSON object.
     *
     * @param response Response returned by an http request
     * @return a json object
     * @throws IOException
     */
    public static Object getResponseJSONObject(final HttpResponse response) throws IOException {
        final InputStream content = response.getEntity().getContent();
        final InputStreamReader streamReader = new InputStreamReader(content, Charset.forName("UTF-8"));
        // The body is parsed leniently; unparseable text gives null instead of an exception, which
        // the callers then cast or null-check.
        return JSONValue.parse(streamReader);

    }

    /**
     * Method to parse the app names from output
     * @param jsonArray returned json array
     * @return parsed list of app names
     */
    public static List<String> parseAppNames(JSONArray jsonArray) {
        List<String> result = new ArrayList<>();
        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (Object object : jsonArray.toArray()) {
                // Each array element must be a JSON object; any other element throws
                // ClassCastException, and an element without appId adds null.
                JSONObject obj = (JSONObject) object;
                result.add((String) obj.get(RESULT_APP_ID));
            }
        }
        return result;
    }
}
