package com.dalnovel.self_balancingscooters.entity;

import java.util.List;

/**
 * 省, with its cities, as app/queryStoreInfo gives it.
 */
public class Province {
    private String provinceName;
    private List<City> city;

    public String getProvinceName() {
        return provinceName;
    }

    public List<City> getCity() {
        return city;
    }
}
