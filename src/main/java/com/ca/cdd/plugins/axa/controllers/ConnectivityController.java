/*
 * REST resource at connectivity-test/connect that takes a connectivity input as JSON, passes only
 * its endpoint properties to the connectivity service and returns that service's result as JSON.
 */
package com.ca.cdd.plugins.axa.controllers;

import com.ca.cdd.plugins.axa.services.ConnectivityService;
import com.ca.cdd.plugins.axa.services.impl.ConnectivityServiceImpl;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("connectivity-test")
public class ConnectivityController {

    /**
     * Created once for each controller instance rather than injected.
     */
    private ConnectivityService connectivityService = new ConnectivityServiceImpl();

    @POST
    @Path("/connect")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ConnectivityResult connect(ConnectivityInput connectivityInput) {
        return connectivityService.testConnectivity(connectivityInput.getEndPointProperties());
    }
}
