/*
 * Stand-in for the plug-in host's DTO library, which cannot be had here: the input of a task
 * execution, as the host posts it.
 */
package com.ca.rp.plugins.dto.model;

import java.util.Map;

public class ExternalTaskInputs {
    private Map<String, String> endPointProperties;
    private Map<String, String> taskProperties;
    private Map<String, String> executionContext;

    public ExternalTaskInputs() {
    }

    /**
     * Keeps the given maps by reference. The last two arguments are host data that this plug-in
     * never reads; the stand-in drops them.
     */
    public ExternalTaskInputs(Map<String, String> endPointProperties, Map<String, String> taskProperties,
            Map<String, String> executionContext, Object unusedHostValue, Object otherUnusedHostValue) {
        this.endPointProperties = endPointProperties;
        this.taskProperties = taskProperties;
        this.executionContext = executionContext;
    }

    public Map<String, String> getEndPointProperties() {
        return endPointProperties;
    }

    public void setEndPointProperties(Map<String, String> endPointProperties) {
        this.endPointProperties = endPointProperties;
    }

    public Map<String, String> getTaskProperties() {
        return taskProperties;
    }

    public void setTaskProperties(Map<String, String> taskProperties) {
        this.taskProperties = taskProperties;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(Map<String, String> executionContext) {
        this.executionContext = executionContext;
    }
}
