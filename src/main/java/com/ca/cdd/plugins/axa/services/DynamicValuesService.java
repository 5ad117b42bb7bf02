/*
 * Supplies selectable values for time range and application fields, given the request input, a
 * filter string and a result limit.
 */
package com.ca.cdd.plugins.axa.services;

import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;

public interface DynamicValuesService {
    DynamicValuesOutput getTimeRange(DynamicValuesInput dynamicValuesInput, String filter, int max_results);
    DynamicValuesOutput getApplications(DynamicValuesInput dynamicValuesInput, String filter, int max_results);
}
