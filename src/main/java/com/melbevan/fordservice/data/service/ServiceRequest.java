package com.melbevan.fordservice.data.service;

/**
 Parameters for service request
 */

public class ServiceRequest {

    /**
     * Both parts are built eagerly so a new request can be filled field by field.
     */
    public EventType Event = new EventType();
    public ServiceType Service = new ServiceType();

}
