/*
 * Supplies the option lists for two dynamic value fields: the time range values taken from
 * TimeRangeEnum, and the application ids fetched live from the AXA service. Both public methods
 * follow the same path: they turn the filter into a case-insensitive contains regex and replace a
 * non-positive maximum with 10. They then keep the matching candidates and pass them to
 * generateDynamicValuesOutput to be truncated and wrapped. Any failure while gathering candidates
 * is only logged, so the caller gets an empty output instead of an exception.
 */
package com.ca.cdd.plugins.axa.services.impl;

import com.ca.cdd.plugins.axa.enums.TimeRangeEnum;
import com.ca.cdd.plugins.axa.services.DynamicValuesService;
import com.ca.cdd.plugins.axa.utils.AxaPluginUtils;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicValuesServiceImpl implements DynamicValuesService {

    private static final Logger logger = LoggerFactory.getLogger(DynamicValuesServiceImpl.class);
    /**
     * Used whenever the caller passes zero or a negative maximum.
     */
    private static final int DEFAULT_MAX_RESULTS = 10;

    /**
     * Get the max result to the closest Default value
     *
     * @param inputMaxResults input max results
     * @return an actual int value of the max result
     */
    private int getMaxResults(final int inputMaxResults) {
        // For example, 0 and -5 both become 10, while 3 stays 3.
        return inputMaxResults <= 0 ? DEFAULT_MAX_RESULTS : inputMaxResults;
    }

    /**
     * Get the regex from filter
     *
     * @param filter filter text
     * @return a regex filter
     */
    private String getRegexFilter(final String filter) {
        // The filter text is quoted, so its characters match literally; "prod" becomes
        // "(?i).*\Qprod\E.*", a case-insensitive contains match.
        return (StringUtils.isEmpty(filter)) ? ".*" : String.format("(?i).*%s.*", Pattern.quote(filter));
    }

    /**
     * Prepare the serializable object to return the response
     *
     * @param names list of names
     * @param maxResult maximum results
     * @return a dynamic values output
     */
    private DynamicValuesOutput generateDynamicValuesOutput(List<String> names, final int maxResult) {
        // The stream keeps the incoming order, and the limit is applied after the mapping, so only
        // the first maxResult names are kept. Every pair gets id 0, so the text alone identifies
        // the choice.
        final List<SerializablePair> outputList = names.stream().map(name -> new SerializablePair(0L, name)).limit(maxResult).collect(Collectors.toList());
        // The total is the truncated size, not the number of matches: 15 matches with a maximum of
        // 10 give a total of 10.
        return new DynamicValuesOutput(outputList,  outputList.size());
    }

    /**
     * The dynamicValuesInput argument is not used here; the options come only from the enum.
     */
    @Override
    public DynamicValuesOutput getTimeRange(DynamicValuesInput dynamicValuesInput, String filter, int maxResult) {
        String regexFilter = getRegexFilter(filter);
        maxResult = getMaxResults(maxResult);

        logger.debug("Get {} time ranges with filter {} --> {}", maxResult, filter, regexFilter);

        List<String> timeRanges = new ArrayList<>();
        try {
            // Values keep the enum's declaration order. The UNDEFINED value is dropped even when
            // it matches the filter, and that comparison ignores case.
            timeRanges.addAll(Arrays.stream(TimeRangeEnum.values())
                    .map(a -> a.getValue())
                    .filter(a -> a.matches(regexFilter))
                    .filter(a -> !a.equalsIgnoreCase(TimeRangeEnum.UNDEFINED.getValue()))
                    .collect(Collectors.toList())
            );
            logger.debug("Current time range options are: {}", timeRanges);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return generateDynamicValuesOutput(timeRanges, maxResult);
    }

    @Override
    public DynamicValuesOutput getApplications(DynamicValuesInput dynamicValuesInput, String filter, int maxResult) {
        String regexFilter = getRegexFilter(filter);
        maxResult = getMaxResults(maxResult);

        logger.debug("Get {} Applications with filter {} --> {}", maxResult, filter, regexFilter);

        List<String> appNames = new ArrayList<>();
        try {
            // Each call first fetches a new token and then the application list, so every lookup
            // makes two HTTP requests.
            final JSONArray jsonArray = AxaPluginUtils.getAxaApps(dynamicValuesInput.getEndPointProperties());
            logger.debug("Current application names [{}]", jsonArray);
            final List<String> currentAppNames = AxaPluginUtils.parseAppNames(jsonArray);

            // Null ids from entries without an appId are removed before matching, because calling
            // matches on null would throw.
            appNames.addAll(currentAppNames.stream()
                    .filter(Objects::nonNull)
                    .filter(app -> app.matches(regexFilter))
                    .collect(Collectors.toList()));
        } catch (Exception e) {
            // Connection errors, a bad HTTP status or a response that is not a JSON array all end
            // here and produce an empty list.
            logger.error(e.getMessage());
        }
        return generateDynamicValuesOutput(appNames, maxResult);
    }
}
