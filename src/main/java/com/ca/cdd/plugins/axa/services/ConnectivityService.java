/*
 * Checks an endpoint given as a property map and reports the outcome.
 */
package com.ca.cdd.plugins.axa.services;

import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

public interface ConnectivityService {

    ConnectivityResult testConnectivity(Map<String, String> httpEndpoint);
}
