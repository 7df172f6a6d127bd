/*
 * Event part of a request; Location starts non-null so nested position fields can be set directly.
 */
package com.melbevan.fordservice.data.service;

/**
 Parameters for service request
 */

public class EventType {

    public String ActivationMethod;
    public String CallerId;
    public LocationType Location = new LocationType();

}
