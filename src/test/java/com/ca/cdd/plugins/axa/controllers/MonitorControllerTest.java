/*
 * Runs MonitorController's "execute" action against the local analytics server with the JVM
 * default time zone moved to +05:30. Each test builds fresh task inputs with the accepted password
 * and one fixed execution context. The tests check that applications within their thresholds
 * finish, that a breach fails with the server's JSON, and that an application with no data
 * finishes. Bad input and an unknown action must fail and hand back the context.
 */
package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.AnalyticsServerStandIn;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs in a zone with a positive offset, whose '+' must reach the server intact.
 */
public class MonitorControllerTest {
    /**
     * The context is an immutable single-entry map; failures from bad input and unknown actions
     * must return an equal map.
     */
    private static final Map<String, String> CONTEXT = Collections.singletonMap("executionId", "42");
    private static TimeZone defaultZone;

    private final MonitorController controller = new MonitorController();

    /**
     * The default zone is JVM-wide, so it is saved here and put back after the class; otherwise
     * later test classes in the same JVM would run at +05:30.
     */
    @BeforeClass
    public static void usePositiveOffset() {
        defaultZone = TimeZone.getDefault();
        // With +05:30, an unencoded '+' in start_date would be decoded by the server's URLDecoder
        // as a space. OffsetDateTime.parse would then throw, and the server would answer 400.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    private static ExternalTaskInputs inputs(final String application, final String timeRange) throws Exception {
        final Map<String, String> taskProperties = new HashMap<>();
        taskProperties.put("application", application);
        taskProperties.put("timeRange", timeRange);
        final ExternalTaskInputs inputs = new ExternalTaskInputs();
        inputs.setEndPointProperties(AnalyticsServerStandIn.endpointProperties("secret"));
        inputs.setTaskProperties(taskProperties);
        inputs.setExecutionContext(CONTEXT);
        return inputs;
    }

    @Test
    public void appUnderItsThresholdsFinishes() throws Exception {
        // These four ranges cover both aggregations the server accepts: hour for the first three
        // and day for the week.
        for (final String timeRange : new String[] {"Last hour", "Last 12 hours", "Last 24 hours", "Last week"}) {
            final ExternalTaskResult result = controller.execute("execute", inputs("CheckoutApp", timeRange));
            assertEquals(timeRange + ": " + result.getDetailedMessage(), ExternalTaskResult.Status.FINISHED, result.getStatus());
            assertEquals("Success", result.getDetailedMessage());
        }
    }

    @Test
    public void appAboveAThresholdFailsWithTheServersAnswer() throws Exception {
        // The server marks a metric "y" when its measured value is greater than its threshold; the
        // expected answer holds "y" for latency.
        final ExternalTaskResult result = controller.execute("execute", inputs("CatalogApp", "Last 12 hours"));
        assertEquals(ExternalTaskResult.Status.FAILED, result.getStatus());
        assertEquals("Failed", result.getMessage());
        assertTrue(result.getDetailedMessage(), result.getDetailedMessage().contains("\"latency\":\"y\""));
        // A threshold breach fails without the execution context, unlike the two failures tested
        // below.
        assertNull(result.getExecutionContext());
    }

    @Test
    public void appTheServerHoldsNoDataForIsNoBreach() throws Exception {
        // For an application id it does not know, the server answers 200 with "{}", and that is
        // expected to count as no breach.
        final ExternalTaskResult result = controller.execute("execute", inputs("UnknownApp", "Last hour"));
        assertEquals(ExternalTaskResult.Status.FINISHED, result.getStatus());
    }

    @Test
    public void badInputAndUnknownActionFailWithTheContext() throws Exception {
        // "Last year" is no accepted time range (TaskTest shows Task rejects such a value), so
        // this failure comes from the input, not from the server.
        final ExternalTaskResult badInput = controller.execute("execute", inputs("CheckoutApp", "Last year"));
        assertEquals(ExternalTaskResult.Status.FAILED, badInput.getStatus());
        assertEquals("Internal Plug-in Error", badInput.getMessage());
        assertEquals(CONTEXT, badInput.getExecutionContext());

        // Only "execute" is an expected action name; any other name fails before any call to the
        // server.
        final ExternalTaskResult unknownAction = controller.execute("stop", inputs("CheckoutApp", "Last hour"));
        assertEquals(ExternalTaskResult.Status.FAILED, unknownAction.getStatus());
        assertEquals("Unknown Action", unknownAction.getMessage());
        assertEquals(CONTEXT, unknownAction.getExecutionContext());
    }
}
