/*
 * JAX-RS application root, placing every resource path under /api.
 */
package com.ca.cdd.plugins.axa.controllers;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("/api")
public class RestEasyServices extends Application {
}
