/*
 * Shared string constants: status and error labels, request path fragments, and the keys that
 * endpoint, task and dynamic-values inputs are read by.
 */
package com.ca.cdd.plugins.axa;

public class Constants {
    public static final String PLUGIN_ERROR_MSG = "Internal Plug-in Error";
    public static final String FINISHED = "Finished";
    public static final String SUCCESS = "Success";
    public static final String FAILED = "Failed";

    public static final String REQUEST_PATH = "/mdo/v2";
    public static final String APPS = "apps";
    public static final String PREDICTIONS = "predictions/thresholds";

    /**
     * Keys into property maps: Endpoint reads URL, USER_ID, PASSWORD and TENANT_NAME, Task reads
     * APPLICATION and TIME_RANGE, and the dynamic-values controller uses FILTER_KEY and
     * MAX_RESULTS as query parameter names.
     */
    public static final String URL = "url";
    public static final String USER_ID = "userId";
    public static final String PASSWORD = "password";
    public static final String TENANT_NAME = "tenantName";
    public static final String API_KEY = "apiKey";
    public static final String TIME_RANGE = "timeRange";
    public static final String APPLICATION = "application";
    public static final String APP_ID = "app_id";
    public static final String AGGREGATION = "aggregation";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String FILTER_KEY = "filter";
    public static final String MAX_RESULTS = "max_results";
    public static final String CLIENT_TXN_ID = "client_txn_id";
    public static final String AUTH_N = "authN";
    public static final String TOKEN_API_REQUEST_PATH = "/ess/security/v1";
    public static final String TOKEN = "token";
    /**
     * Format string with two %s slots, filled in order with the user name and then the password,
     * giving a form-encoded body with a fixed grant_type.
     */
    public static final String TOKEN_API_BODY_PATTERN = "username=%s&password=%s&grant_type=PASSWORD";
}
