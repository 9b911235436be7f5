/*
 * Holds one city's name and its stores; both are only read, through getters.
 */
package com.dalnovel.self_balancingscooters.entity;

import java.util.List;

/**
 * 市, with its stores.
 */
public class City {
    private String cityName;
    private List<Store> stores;

    public String getCityName() {
        return cityName;
    }

    public List<Store> getStores() {
        return stores;
    }
}
