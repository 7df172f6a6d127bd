package com.melbevan.fordservice.data.places;

/**
 Modelo de dados para el endpoint de los lugares
 */

public class PhotoItem {

    /**
     * Photo dimensions stay 0 until assigned.
     */
    public int height;
    public String photo_reference;
    public int width;


}
