package com.ca.cdd.plugins.axa.services.impl;

import com.ca.cdd.plugins.axa.objects.Endpoint;
import com.ca.cdd.plugins.axa.services.ConnectivityService;
import com.ca.cdd.plugins.axa.utils.AxaPluginUtils;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation for the Axa Connectivity Service.
 */
public class ConnectivityServiceImpl implements ConnectivityService {
    private static final Logger logger = LoggerFactory.getLogger(ConnectivityServiceImpl.class);
    private Endpoint endpoint;

    /**
     * Tests the connectivity to CDD Plugin End Point
     *
     * @param endPointProperties a CDD plugin endpoint properties
     * @return a connectivity test result
     */
    @Override
    public ConnectivityResult testConnectivity(final Map<String, String> endPointProperties) {
        // The result starts as a success and is only flipped when building the endpoint or listing
        // applications throws.
        ConnectivityResult result = new ConnectivityResult(true, null);
        try {
            // The endpoint is stored in a field and read by testAxaConnectivity, so this
            // assignment must come before that call.
            endpoint = new Endpoint(endPointProperties);
            testAxaConnectivity(endPointProperties);
        } catch (Exception e) {
            // Any exception becomes a failed result carrying its localized message, so callers
            // never see the exception itself.
            logger.info("Exception caught during connectivity test [{}]", e);
            result.setSuccess(false);
            result.setErrorMessage(e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Test the AXA connectivity by listing applications
     *
     * @param endPointProperties end point properties
     * @throws Exception failure to list AXA applications
     */
    public void testAxaConnectivity(final Map<String, String> endPointProperties) throws Exception {
        logger.info("Listing AXA applications for endpoint [{}]", endpoint.toString());
        AxaPluginUtils.getAxaApps(endPointProperties);
    }
}
