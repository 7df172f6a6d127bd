package com.melbevan.fordservice.data.places;

import java.util.List;

/**
 Modelo de dados para el endpoint de los lugares
 */
public class PlacesResponse {

    /**
     * Null until assigned; callers should check it before iterating.
     */
    public List<ResultItem> results;
    public String status;


}
