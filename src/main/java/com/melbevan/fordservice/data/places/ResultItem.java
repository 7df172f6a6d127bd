/*
 * One place of a places result: its name, vicinity, formatted address and geometry.
 */
package com.melbevan.fordservice.data.places;

/**
 Modelo de dados para el endpoint de los lugares
 */

public class ResultItem {

    public String name;
    public String vicinity;
    public String formatted_address;
    public Geometry geometry;

}
