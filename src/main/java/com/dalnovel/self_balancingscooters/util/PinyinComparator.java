/*
 * Orders RegionModel items ascending by comparing their sort keys with compareTo; any other object
 * type fails the cast with ClassCastException.
 */
package com.dalnovel.self_balancingscooters.util;

import com.dalnovel.self_balancingscooters.bean.RegionModel;

import java.util.Comparator;

/**
 * 城市排序比较器
 */

public class PinyinComparator implements Comparator<Object> {
    // 按照拼音升序排列

    @Override
    public int compare(Object o1, Object o2) {
        RegionModel region1 = (RegionModel) o1;
        RegionModel region2 = (RegionModel) o2;
        return region1.getRegionSortKey().compareTo(region2.getRegionSortKey());
    }


}
