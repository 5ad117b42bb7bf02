package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.AnalyticsServerStandIn;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConnectivityControllerTest {

    private ConnectivityResult connect(final Map<String, String> endPointProperties) {
        final ConnectivityInput input = new ConnectivityInput();
        input.setEndPointProperties(endPointProperties);
        return new ConnectivityController().connect(input);
    }

    @Test
    public void rightCredentialsConnect() throws Exception {
        final ConnectivityResult result = connect(AnalyticsServerStandIn.endpointProperties("secret"));
        assertTrue(result.isSuccess());
        assertNull(result.getErrorMessage());
    }

    @Test
    public void refusedPasswordFailsWithTheServersStatus() throws Exception {
        final ConnectivityResult result = connect(AnalyticsServerStandIn.endpointProperties("wrong"));
        assertFalse(result.isSuccess());
        assertTrue(result.getErrorMessage(), result.getErrorMessage().contains("401"));
    }
}
