/*
 * Checks the dynamic value lists that DynamicValuesController offers. One list is the fixed time
 * ranges, which need no server; the other is the application ids from the local analytics server.
 * Each answer is filtered by a text, cut to a maximum count, and reduced to its displayed texts.
 */
package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.AnalyticsServerStandIn;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DynamicValuesControllerTest {
    private final DynamicValuesController controller = new DynamicValuesController();

    /**
     * Every test goes through this, so each answer is also checked for a count that equals the
     * number of values.
     */
    private static List<String> values(final DynamicValuesOutput output) {
        final List<String> values = output.getValues().stream().map(SerializablePair::getValue).collect(Collectors.toList());
        assertEquals(values.size(), output.getCount());
        return values;
    }

    private static DynamicValuesInput input(final Map<String, String> endPointProperties) {
        final DynamicValuesInput input = new DynamicValuesInput();
        input.setEndPointProperties(endPointProperties);
        return input;
    }

    @Test
    public void timeRangesAreFilteredAndCut() {
        // The "HOUR" filter still matches "Last hour", so the expected match ignores case, and a
        // limit of 0 means no limit. An empty filter with a limit of 2 keeps the first two entries
        // in their fixed order.
        assertEquals(Arrays.asList("Last hour", "Last 12 hours", "Last 24 hours"),
                values(controller.getTimeRange(new DynamicValuesInput(), "HOUR", 0)));
        assertEquals(Arrays.asList("Last hour", "Last 12 hours"), values(controller.getTimeRange(new DynamicValuesInput(), "", 2)));
        assertEquals(Collections.emptyList(), values(controller.getTimeRange(new DynamicValuesInput(), "Undefined", 0)));
    }

    @Test
    public void applicationsAreTheServersIdsFilteredAndCut() throws Exception {
        // The server lists application ids sorted, as a TreeSet orders them, so the expected order
        // follows from that.
        assertEquals(Arrays.asList("CatalogApp", "CheckoutApp"),
                values(controller.getApplications(input(AnalyticsServerStandIn.endpointProperties("secret")), "APP", 2)));
    }

    @Test
    public void applicationsAreEmptyWhenTheServerRefuses() throws Exception {
        // A refused sign-in is expected to give an empty list, not an exception.
        assertEquals(Collections.emptyList(),
                values(controller.getApplications(input(AnalyticsServerStandIn.endpointProperties("wrong")), "", 0)));
    }
}
