/*
 * Converts kilometre figures to miles, either rounded to two decimals or to a whole number given
 * as a string.
 */
package com.dalnovel.self_balancingscooters.util;

/**
 * 公制转英制
 */
public class ConvertUtil {
    private static final double KM_TO_MILE = 0.621371;

    /**
     * 公里(米)转为英里(英制长度单位), 保留两位小数
     */
    public static double convertDoubleM(double value) {
        // Example: 10 km becomes 6.21371, then round(621.371) = 621, which gives 6.21.
        return Math.round(value * KM_TO_MILE * 100) / 100.0;
    }

    /**
     * 公里数字串转为整数英里数字串 (rounded)
     */
    public static String converterM(String km) {
        // A non-numeric string makes parseDouble throw NumberFormatException.
        return String.valueOf(Math.round(Double.parseDouble(km) * KM_TO_MILE));
    }
}
