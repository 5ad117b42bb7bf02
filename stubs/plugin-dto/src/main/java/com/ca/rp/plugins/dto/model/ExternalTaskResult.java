/*
 * Stand-in for the plug-in host's DTO library, which cannot be had here: the outcome of a task
 * execution, finished or failed.
 */
package com.ca.rp.plugins.dto.model;

import java.util.Map;

public class ExternalTaskResult {
    /**
     * The two outcomes that the plug-in reports.
     */
    public enum Status {
        FINISHED,
        FAILED
    }

    private final Status status;
    private final String message;
    private final String detailedMessage;
    private final Map<String, String> executionContext;

    private ExternalTaskResult(Status status, String message, String detailedMessage,
            Map<String, String> executionContext) {
        this.status = status;
        this.message = message;
        this.detailedMessage = detailedMessage;
        this.executionContext = executionContext;
    }

    public static ExternalTaskResult createResponseForFinished(String message, String detailedMessage) {
        return new ExternalTaskResult(Status.FINISHED, message, detailedMessage, null);
    }

    public static ExternalTaskResult createResponseForFailure(String message, String detailedMessage) {
        return new ExternalTaskResult(Status.FAILED, message, detailedMessage, null);
    }

    public static ExternalTaskResult createResponseForFailure(String message, String detailedMessage,
            Map<String, String> executionContext) {
        return new ExternalTaskResult(Status.FAILED, message, detailedMessage, executionContext);
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }
}
