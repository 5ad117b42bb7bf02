/*
 * Time ranges offered to users, each tied to its display label.
 */
package com.ca.cdd.plugins.axa.enums;

public enum TimeRangeEnum {
    LAST_HOUR("Last hour"),
    LAST_12_HOURS("Last 12 hours"),
    LAST_24_HOURS("Last 24 hours"),
    LAST_WEEK("Last week"),
    UNDEFINED("Undefined");

    private String value;

    TimeRangeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches a label case-insensitively, so "last week" gives LAST_WEEK; null and unknown labels
     * give UNDEFINED.
     */
    public static TimeRangeEnum fromValue(String value) {
        for (TimeRangeEnum timeRangeEnum : TimeRangeEnum.values()) {
            if (timeRangeEnum.getValue().equalsIgnoreCase(value)) {
                return timeRangeEnum;
            }
        }
        return UNDEFINED;
    }
}
