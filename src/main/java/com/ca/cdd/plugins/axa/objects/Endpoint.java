/*
 * Endpoint connection settings, read from a string property map by fixed keys and checked once in
 * the constructor. Any instance that exists therefore has a non-empty URL and user ID. The
 * password is stored but masked in toString.
 */
package com.ca.cdd.plugins.axa.objects;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import static com.ca.cdd.plugins.axa.Constants.PASSWORD;
import static com.ca.cdd.plugins.axa.Constants.TENANT_NAME;
import static com.ca.cdd.plugins.axa.Constants.URL;
import static com.ca.cdd.plugins.axa.Constants.USER_ID;

public class Endpoint {
    private String url;
    private String userId;
    private String password;
    private String tenantName;

    /**
     * A null or empty map fails first; otherwise a missing key only leaves its field null until
     * validateEndpoint runs.
     */
    public Endpoint(Map<String, String> endpointProperties) throws Exception {
        if (endpointProperties == null || endpointProperties.isEmpty()) {
            throw new Exception("Endpoint is empty");
        }
        this.url = endpointProperties.get(URL);
        this.userId = endpointProperties.get(USER_ID);
        this.password = endpointProperties.get(PASSWORD);
        this.tenantName = endpointProperties.get(TENANT_NAME);
        validateEndpoint();
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getTenantName() {
        return tenantName;
    }

    /**
     * Password and tenant name are optional; only the user ID and the URL must be non-null and
     * non-empty.
     */
    private void validateEndpoint() throws Exception {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(url)) {
            throw new Exception("A mandatory endpoint parameter is missing");
        }
    }

    @Override
    public String toString() {
        // The password is replaced by asterisks, so it never appears in this string.
        return "Endpoint{" +
                "url='" + url + '\'' +
                ", userId='" + userId + '\'' +
                ", password=*****" +
                ", tenantName='" + tenantName + '\'' +
                '}';
    }
}
