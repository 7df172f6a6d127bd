/*
 * Carries the identifiers and timestamps, all kept as plain strings, that correlate a service
 * event.
 */
package com.melbevan.fordservice.data.service;

/**
 Response for service
 */

public class EventCorrelationType {

    public String AtpCreationTimestamp;
    public String AtpEventId;
    public String AtpLastUpdateTimestamp;
    public String CustomerCreationTimestamp;
    public String CustomerEventId;

}
