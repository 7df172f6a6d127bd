/*
 * Holds the correlation data returned for a service request event.
 */
package com.melbevan.fordservice.data.service;

/**
 Response for service
 */

public class AssistanceResponse {

    public EventCorrelationType EventCorrelation;

}
