/*
 * Checks Task's validation of its properties and the query window it derives from the time range.
 * Each range sets an aggregation, hour or day, and a start and end that parse as ISO offset
 * date-times.
 */
package com.ca.cdd.plugins.axa.objects;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class TaskTest {

    private static Map<String, String> properties(final String application, final String timeRange) {
        final Map<String, String> properties = new HashMap<>();
        properties.put("application", application);
        properties.put("timeRange", timeRange);
        return properties;
    }

    @Test
    public void invalidTasksAreRejected() {
        assertEquals("Task is empty", assertThrows(Exception.class, () -> new Task(Collections.emptyMap())).getMessage());
        // An application given as an empty string counts as missing, not only an absent key.
        assertEquals("A mandatory task parameter is missing",
                assertThrows(Exception.class, () -> new Task(properties("", "Last hour"))).getMessage());
        assertEquals("Time range is invalid",
                assertThrows(Exception.class, () -> new Task(properties("CheckoutApp", "Undefined"))).getMessage());
    }

    @Test
    public void eachTimeRangeSetsItsAggregationAndWindow() throws Exception {
        // "last hour" in lower case is accepted, so the time range is matched without regard to
        // case.
        assertWindow(new Task(properties("CheckoutApp", "last hour")), "hour", Duration.ofHours(1));
        assertWindow(new Task(properties("CheckoutApp", "Last 12 hours")), "hour", Duration.ofHours(12));
        assertWindow(new Task(properties("CheckoutApp", "Last 24 hours")), "hour", Duration.ofHours(24));

        final Task week = new Task(properties("CheckoutApp", "Last week"));
        assertEquals("day", week.getAggregation());
        // The week is compared as local date-times plus 7 days rather than as a Duration. This
        // still holds when the start and end carry different offsets, as across a daylight-saving
        // change, where the Duration would be 167 or 169 hours.
        assertEquals(OffsetDateTime.parse(week.getStartDate()).toLocalDateTime().plusDays(7),
                OffsetDateTime.parse(week.getEndDate()).toLocalDateTime());
    }

    /**
     * Duration.between on OffsetDateTime takes the offsets into account, so this checks the real
     * elapsed time, for example 12 hours for "Last 12 hours".
     */
    private static void assertWindow(final Task task, final String aggregation, final Duration length) {
        assertEquals(aggregation, task.getAggregation());
        assertEquals(length, Duration.between(OffsetDateTime.parse(task.getStartDate()), OffsetDateTime.parse(task.getEndDate())));
    }
}
