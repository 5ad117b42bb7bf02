/*
 * Stand-in for the plug-in host's DTO library, which cannot be had here: the answer to a
 * connectivity test.
 */
package com.ca.rp.plugins.dto.model;

public class ConnectivityResult {
    private boolean success;
    private String errorMessage;

    public ConnectivityResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
