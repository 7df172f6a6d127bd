/*
 * Service fields of a request, all plain strings that stay null until a caller sets them.
 */
package com.melbevan.fordservice.data.service;

/**
 Parameters for service request
 */

public class ServiceType {

    public String AssistanceType;
    public String BrandCode;
    public String ProjectCode;
    public String ServiceIdentifier;


}
