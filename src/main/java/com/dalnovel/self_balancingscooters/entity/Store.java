/*
 * Holds one store's name, only read through its getter.
 */
package com.dalnovel.self_balancingscooters.entity;

/**
 * 门店
 */
public class Store {
    private String storeName;

    public String getStoreName() {
        return storeName;
    }
}
