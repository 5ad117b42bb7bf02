/*
 * Stand-in for the plug-in host's DTO library, which cannot be had here: one dynamic value,
 * an id and the text shown.
 */
package com.ca.rp.plugins.dto.model;

public class SerializablePair {
    private final Long id;
    private final String value;

    public SerializablePair(Long id, String value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
