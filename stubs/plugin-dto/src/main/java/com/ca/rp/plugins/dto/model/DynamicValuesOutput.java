/*
 * Stand-in for the plug-in host's DTO library, which cannot be had here: the answer to a
 * dynamic values request, the values and their count.
 */
package com.ca.rp.plugins.dto.model;

import java.util.List;

public class DynamicValuesOutput {
    private final List<SerializablePair> values;
    private final int count;

    public DynamicValuesOutput(List<SerializablePair> values, int count) {
        this.values = values;
        this.count = count;
    }

    public List<SerializablePair> getValues() {
        return values;
    }

    public int getCount() {
        return count;
    }
}
