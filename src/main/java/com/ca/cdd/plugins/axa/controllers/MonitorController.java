/*
 * REST resource at monitor that takes task inputs as JSON and chooses what to do from the action
 * query parameter. For action execute the inputs go to the monitor service and its result is
 * returned; for any other action a failure result is built here.
 */
package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.services.MonitorService;
import com.ca.cdd.plugins.axa.services.impl.MonitorServiceImpl;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("monitor")
public class MonitorController {
    private MonitorService monitorService = new MonitorServiceImpl();

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ExternalTaskResult execute(@QueryParam("action") String action, ExternalTaskInputs taskInputs) {
        ExternalTaskResult externalTaskResult;
        // Only "execute" is dispatched. Any other or missing action gets a failure result that
        // carries the task's execution context, not an HTTP error.
        switch (String.valueOf(action)) {
            case "execute":
                externalTaskResult = monitorService.monitor(taskInputs);
                break;
            default:
                // With action=run the message reads "run is not supported for this API as action
                // parameter"; a missing action prints as null, because String.valueOf turned it
                // into "null" instead of failing in the switch.
                String detailedMessage = String.format("%s is not supported for this API as %s parameter", action, "action");
                externalTaskResult = ExternalTaskResult.createResponseForFailure("Unknown Action", detailedMessage, taskInputs.getExecutionContext());
        }
        return externalTaskResult;
    }
}
