/*
 * Settings for one monitoring run: reads the application and time range from a property map and
 * validates them in the constructor. As a side effect of that validation it derives a start and
 * end timestamp and an aggregation unit from the chosen range. The dates are computed once, from
 * the clock at construction, so a Task used later still describes the window that ended when it
 * was built.
 */
package com.ca.cdd.plugins.axa.objects;

import com.ca.cdd.plugins.axa.enums.TimeRangeEnum;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ca.cdd.plugins.axa.Constants.APPLICATION;
import static com.ca.cdd.plugins.axa.Constants.TIME_RANGE;

public class Task {
    private static final Logger logger = LoggerFactory.getLogger(Task.class);

    /**
     * Aggregation values: hour for ranges up to 24 hours, day for the week range.
     */
    public static final String DAY = "day";
    public static final String HOUR = "hour";

    private String application;
    private String timeRange;
    private String startDate;
    private String endDate;
    private String aggregation;

    /**
     * Only the application and time range come from the map; dates and aggregation are set during
     * validateTask.
     */
    public Task(Map<String, String> taskProperties) throws Exception {
        if (taskProperties == null || taskProperties.isEmpty()) {
            throw new Exception("Task is empty");
        }
        application = taskProperties.get(APPLICATION);
        timeRange = taskProperties.get(TIME_RANGE);
        validateTask();
    }

    private void validateTask() throws Exception {
        if (StringUtils.isEmpty(application)) {
            throw new Exception("A mandatory task parameter is missing");
        }
        if (!isValidTimeRange()) {
            throw new Exception("Time range is invalid");
        }
    }

    /**
     * Although named as a check, this sets aggregation, startDate and endDate for each known
     * range. An empty or unrecognized label leaves them null and returns false, which makes the
     * constructor throw.
     */
    private boolean isValidTimeRange() {
        if (StringUtils.isEmpty(timeRange)) {
            return false;
        }
        boolean isValidTimeRange = true;
        // Labels match case-insensitively through fromValue; UNDEFINED and any unknown label reach
        // the default branch.
        switch (TimeRangeEnum.fromValue(timeRange)) {
            case LAST_HOUR:
                aggregation = HOUR;
                calculateStartEndDate(1, ChronoUnit.HOURS);
                break;
            case LAST_12_HOURS:
                aggregation = HOUR;
                calculateStartEndDate(12, ChronoUnit.HOURS);
                break;
            case LAST_24_HOURS:
                aggregation = HOUR;
                calculateStartEndDate(24, ChronoUnit.HOURS);
                break;
            case LAST_WEEK:
                aggregation = DAY;
                calculateStartEndDate(7, ChronoUnit.DAYS);
                break;
            default:
                isValidTimeRange = false;
                logger.info("Invalid time range [{}]", timeRange);
        }
        return isValidTimeRange;
    }

    /**
     * The end is now and the start is the given amount earlier, in the system default zone; with
     * 12 and HOURS at 14:30 the start is 02:30.
     */
    private void calculateStartEndDate(int units, ChronoUnit unit) {
        ZonedDateTime zonedDateTime = ZonedDateTime.now();
        this.endDate = format(zonedDateTime);
        zonedDateTime = zonedDateTime.minus(units, unit);
        this.startDate = format(zonedDateTime);
    }

    private String format(ZonedDateTime zonedDateTime) {
       // ISO-8601 form with the zone offset appended, for example a time ending in +02:00,
       // including fractional seconds when present.
       return zonedDateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public String getApplication() {
        return application;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAggregation() {
        return aggregation;
    }

    @Override
    public String toString() {
        return "Task{" +
                "application='" + application + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", aggregation='" + aggregation + '\'' +
                '}';
    }
}
