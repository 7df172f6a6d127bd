package com.melbevan.fordservice.data.service;

/**
 Parameters for service request
 */

public class LocationType {

    public String CreationTimestamp;
    /**
     * Created up front so Latitude and Longitude can be set directly.
     */
    public PositionType Position = new PositionType();


}
