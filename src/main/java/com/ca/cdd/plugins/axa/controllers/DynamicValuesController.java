/*
 * REST resource under dynamic-values with two POST operations, timeRange and applications. Each
 * one forwards the JSON input and the filter and max_results query parameters unchanged to a
 * single dynamic-values service and returns its output.
 */
package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.services.DynamicValuesService;
import com.ca.cdd.plugins.axa.services.impl.DynamicValuesServiceImpl;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import static com.ca.cdd.plugins.axa.Constants.FILTER_KEY;
import static com.ca.cdd.plugins.axa.Constants.MAX_RESULTS;

@Path("dynamic-values")
public class DynamicValuesController {
    private DynamicValuesService dynamicValuesService = new DynamicValuesServiceImpl();

    /**
     * A request without filter passes an empty string, not null, and a missing max_results binds
     * to the primitive default 0.
     */
    @POST
    @Path("/timeRange")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public DynamicValuesOutput getTimeRange(DynamicValuesInput dynamicValuesInput, @DefaultValue("") @QueryParam(FILTER_KEY) String filter, @QueryParam(MAX_RESULTS) int maxResult) {
        return dynamicValuesService.getTimeRange(dynamicValuesInput, filter, maxResult);
    }

    /**
     * Same parameter handling as getTimeRange; only the service method called differs.
     */
    @POST
    @Path("/applications")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public DynamicValuesOutput getApplications(DynamicValuesInput dynamicValuesInput, @DefaultValue("") @QueryParam(FILTER_KEY) String filter, @QueryParam(MAX_RESULTS) int maxResult) {
        return dynamicValuesService.getApplications(dynamicValuesInput, filter, maxResult);
    }
}
