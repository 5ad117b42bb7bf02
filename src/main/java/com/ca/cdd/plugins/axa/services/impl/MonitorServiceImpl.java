/*
 * Runs one monitoring check for an AXA application and turns it into a task result. It first
 * builds a Task from the task properties and fetches a token; getTokenFromAPI stores the encoded
 * token in the endpoint properties as the API key. This step must come before the GET request,
 * because executeGetRequest reads that key for its Bearer header. It then requests predictions for
 * the task's application, aggregation and date range. The task fails when any of four visibility
 * flags in the response is "y", and any exception produces a plugin error result instead.
 */
package com.ca.cdd.plugins.axa.services.impl;

import com.ca.cdd.plugins.axa.objects.Task;
import com.ca.cdd.plugins.axa.services.MonitorService;
import com.ca.cdd.plugins.axa.utils.AxaPluginUtils;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ca.cdd.plugins.axa.Constants.AGGREGATION;
import static com.ca.cdd.plugins.axa.Constants.APP_ID;
import static com.ca.cdd.plugins.axa.Constants.END_DATE;
import static com.ca.cdd.plugins.axa.Constants.FAILED;
import static com.ca.cdd.plugins.axa.Constants.FINISHED;
import static com.ca.cdd.plugins.axa.Constants.PLUGIN_ERROR_MSG;
import static com.ca.cdd.plugins.axa.Constants.PREDICTIONS;
import static com.ca.cdd.plugins.axa.Constants.REQUEST_PATH;
import static com.ca.cdd.plugins.axa.Constants.START_DATE;
import static com.ca.cdd.plugins.axa.Constants.SUCCESS;

/**
 * Default implementation for the Axa Monitor Service.
 *
 */
public class MonitorServiceImpl implements MonitorService {
    private static final Logger logger = LoggerFactory.getLogger(MonitorServiceImpl.class);
    /**
     * Key, under the application's entry, of the object that holds the four threshold flags.
     */
    private static final String RESULT_VISIBILITY = "resultVisibility";
    private static final String STARTUP_TIME = "startup_time";
    private static final String LATENCY = "latency";
    private static final String HTTP_ERRORS = "http_errors";
    private static final String CRASHES = "crashes";
    /**
     * Flag value that marks a breached threshold; it is compared ignoring case.
     */
    private static final String Y = "y";

    /**
     * Checks if the thresholds are breached.
     *
     * @param taskInputs external task inputs
     * @return external task results
     */
    @Override
    public ExternalTaskResult monitor(final ExternalTaskInputs taskInputs) {
        // Every branch below assigns this, so exactly one result is returned.
        ExternalTaskResult output;
        try {
            final Map<String, String> taskProperties = taskInputs.getTaskProperties();
            final Task task = new Task(taskProperties);
            // obtain token for every execution
            AxaPluginUtils.getTokenFromAPI(taskInputs);
            // create get params
            final Map<String, String> urlParams = new HashMap<>();
            // Every query parameter comes from the task properties through Task.
            urlParams.put(APP_ID, task.getApplication());
            urlParams.put(AGGREGATION, task.getAggregation());
            urlParams.put(START_DATE, task.getStartDate());
            urlParams.put(END_DATE, task.getEndDate());

            // Make a get request
            // The cast throws ClassCastException if the response is not a JSON object; the catch
            // below turns that into a failure result.
            final JSONObject json = (JSONObject) AxaPluginUtils.executeGetRequest(taskInputs, REQUEST_PATH, PREDICTIONS, urlParams);
            logger.debug("Got application list [{}]", json);
            // The prediction response is keyed by the same application value that was sent as
            // APP_ID.
            if (isThresholdCrossed(json, task.getApplication())) {
                logger.info("A threshold was crossed, returning failure");
                // A breach is reported with the whole response JSON as the failure detail.
                output = ExternalTaskResult.createResponseForFailure(FAILED, json.toString());
            } else {
                logger.info("No threshold was crossed, returning success");
                output = ExternalTaskResult.createResponseForFinished(FINISHED, SUCCESS);
            }
        } catch (final Exception e) {
            logger.warn("An unexpected exception has occurred", e);
            // Unlike the breach result, this failure also carries the execution context.
            output = ExternalTaskResult.createResponseForFailure(PLUGIN_ERROR_MSG, e.getLocalizedMessage(), taskInputs.getExecutionContext());
        }
        return output;
    }

    /**
     * Checks threshold response
     *
     * @param json    json object to be parsed
     * @param appName app name
     * @return true if threshold crossed
     */
    private boolean isThresholdCrossed(final JSONObject json, final String appName) {
        boolean result = false;
        // A null or empty response counts as no breach, so the task finishes successfully.
        if (json != null && !json.isEmpty()) {
            if (json.containsKey(appName)) {
                // If the value is not a JSON object, the cast throws ClassCastException, and
                // monitor turns that into a plugin error.
                final JSONObject aggregateJson = (JSONObject) json.get(appName);
                if (aggregateJson.containsKey(RESULT_VISIBILITY)) {
                    final JSONObject jsonObject = (JSONObject) aggregateJson.get(RESULT_VISIBILITY);
                    // A missing flag reads as null and never matches "y". A flag value that is not
                    // a string makes the cast throw.
                    final String startupTime = (String) jsonObject.get(STARTUP_TIME);
                    final String latency = (String) jsonObject.get(LATENCY);
                    final String httpErrors = (String) jsonObject.get(HTTP_ERRORS);
                    final String crashes = (String) jsonObject.get(CRASHES);

                    // For example, startup_time "N" with latency "Y" gives true; all four flags
                    // must be something other than "y" (case ignored) for a pass.
                    if (Y.equalsIgnoreCase(startupTime) || Y.equalsIgnoreCase(latency) || Y.equalsIgnoreCase(httpErrors) || Y.equalsIgnoreCase(crashes)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
