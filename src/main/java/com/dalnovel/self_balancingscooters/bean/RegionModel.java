/*
 * Keeps one region's name, number and sort key as a LitePal DataSupport entity, so each field maps
 * to a table column. The constructor also stores a compact copy of the number for matching.
 */
package com.dalnovel.self_balancingscooters.bean;

import org.litepal.crud.DataSupport;

public class RegionModel extends DataSupport {
    private String regionName;
    private String regionNumber;
    private String simpleregionNumber;
    private String regionSortKey;

    /**
     * Example: number "+86 - 10" yields simpleregionNumber "+8610". A null number leaves
     * simpleregionNumber null instead of throwing.
     */
    public RegionModel(String name, String number, String sortName) {
        this.regionName = name;
        this.regionNumber = number;
        this.regionSortKey = sortName;
        //去除区号中的空格和"-"
        if (number != null)
            this.simpleregionNumber = number.replaceAll("\\-|\\s", "");

    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionNumber() {
        return regionNumber;
    }

    public void setRegionNumber(String regionNumber) {
        // Changing the number here leaves simpleregionNumber as it was, so set both to keep them
        // matching.
        this.regionNumber = regionNumber;
    }


    public String getSimpleregionNumber() {
        return simpleregionNumber;
    }

    public void setSimpleregionNumber(String simpleregionNumber) {
        this.simpleregionNumber = simpleregionNumber;
    }

    public String getRegionSortKey() {
        return regionSortKey;
    }

    public void setRegionSortKey(String regionSortKey) {
        this.regionSortKey = regionSortKey;
    }
}
