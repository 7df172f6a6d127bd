package com.melbevan.fordservice.data.places;

/**
 Modelo de dados para el endpoint de los lugares
 */

public class GeometryLocation {

    /**
     * Coordinates start at 0.0 until assigned.
     */
    public double lat;
    public double lng;

}
