package com.melbevan.fordservice.data.places;

/**
 Modelo de dados para el endpoint de los lugares
 */

public class Geometry {
    /**
     * Location of the place; null until it is assigned.
     */
    public GeometryLocation location;

}
