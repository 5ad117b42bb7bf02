/*
 * Stand-in for the plug-in host's DTO library, which cannot be had here: the input of a
 * connectivity test, as the host posts it.
 */
package com.ca.rp.plugins.dto.model;

import java.util.Map;

public class ConnectivityInput {
    private Map<String, String> endPointProperties;

    public Map<String, String> getEndPointProperties() {
        return endPointProperties;
    }

    public void setEndPointProperties(Map<String, String> endPointProperties) {
        this.endPointProperties = endPointProperties;
    }
}
