package com.melbevan.fordservice.data.service;

/**
 Parameters for service request
 */

public class PositionType {

    /**
     * Both coordinates default to 0.0 until set.
     */
    public double Latitude;
    public double Longitude;

}
