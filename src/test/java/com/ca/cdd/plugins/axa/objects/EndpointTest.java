/*
 * Checks that Endpoint's constructor rejects an empty property map, and a map that lacks either
 * url or userId, with exact messages.
 */
package com.ca.cdd.plugins.axa.objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class EndpointTest {

    @Test
    public void emptyOrIncompleteEndpointsAreRejected() {
        // assertThrows returns the thrown exception, so its message can be compared;
        // Exception.class accepts any subclass.
        assertEquals("Endpoint is empty", assertThrows(Exception.class, () -> new Endpoint(Collections.emptyMap())).getMessage());

        final Map<String, String> withoutUserId = new HashMap<>();
        withoutUserId.put("url", "http://localhost:8089");
        assertEquals("A mandatory endpoint parameter is missing",
                assertThrows(Exception.class, () -> new Endpoint(withoutUserId)).getMessage());

        final Map<String, String> withoutUrl = new HashMap<>();
        withoutUrl.put("userId", "admin");
        assertEquals("A mandatory endpoint parameter is missing",
                assertThrows(Exception.class, () -> new Endpoint(withoutUrl)).getMessage());
    }
}
