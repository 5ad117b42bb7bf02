/*
 * Tests ConnectivityController's connection check against the local analytics server that
 * AnalyticsServerStandIn starts. One test uses the accepted password, one uses a refused password,
 * and one makes a token request directly through AxaPluginUtils. All three share the same server,
 * which the first endpointProperties call starts on a free port and later calls reuse.
 */
package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.AnalyticsServerStandIn;
import com.ca.cdd.plugins.axa.Constants;
import com.ca.cdd.plugins.axa.utils.AxaPluginUtils;
import com.ca.cdd.plugins.shared.utils.UrlUtils;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

import javax.naming.CommunicationException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConnectivityControllerTest {

    /**
     * Each call builds a new controller and input, so tests share no controller state, only the
     * running server.
     */
    private ConnectivityResult connect(final Map<String, String> endPointProperties) {
        final ConnectivityInput input = new ConnectivityInput();
        input.setEndPointProperties(endPointProperties);
        return new ConnectivityController().connect(input);
    }

    @Test
    public void rightCredentialsConnect() throws Exception {
        // The test takes "secret" as the password the server accepts; on success the result must
        // carry no error message at all.
        final ConnectivityResult result = connect(AnalyticsServerStandIn.endpointProperties("secret"));
        assertTrue(result.isSuccess());
        assertNull(result.getErrorMessage());
    }

    @Test
    public void refusedPasswordFailsWithTheServersStatus() throws Exception {
        final ConnectivityResult result = connect(AnalyticsServerStandIn.endpointProperties("wrong"));
        assertFalse(result.isSuccess());
        // The message is passed as the assertion text so a failing run shows it; the token handler
        // answers 401 whenever the tenant, user, password or grant type differs from its data.
        assertTrue(result.getErrorMessage(), result.getErrorMessage().contains("401"));
    }

    @Test
    public void refusedRequestClosesItsClient() throws Exception {
        final String url = AnalyticsServerStandIn.endpointProperties("wrong").get(Constants.URL);
        // With null parameters buildUri adds no query, and the trailing '/' of the endpoint url is
        // removed before the path is appended, so no '//' appears.
        final HttpPost tokenRequest = new HttpPost(UrlUtils.buildUri(url, Constants.TOKEN_API_REQUEST_PATH, Constants.TOKEN, null));
        final CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            // The request carries no Authorization header and no form body, so the token handler
            // answers 401, and the test expects executeHttpRequest to turn that into
            // CommunicationException.
            AxaPluginUtils.executeHttpRequest(httpClient, tokenRequest, HttpClientContext.create());
            fail("a 401 must throw");
        } catch (CommunicationException expected) {
            // the token call without credentials is refused
        }
        // Apache HttpClient throws IllegalStateException when a client whose connection pool is
        // shut down is used again, so this shows executeHttpRequest closed the client on the
        // failure path.
        try {
            httpClient.execute(tokenRequest).close();
            fail("the client was left open");
        } catch (IllegalStateException expected) {
            // its connection pool is shut down
        }
    }
}
