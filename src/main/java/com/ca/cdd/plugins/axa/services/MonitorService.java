/*
 * Runs one monitoring task from its inputs and returns the task result.
 */
package com.ca.cdd.plugins.axa.services;

import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

public interface MonitorService {
    ExternalTaskResult monitor(ExternalTaskInputs taskInputs);
}
