/*
 * Checks that a string is one or more digits by scanning every character and rejecting at the
 * first non-digit.
 */
package com.dalnovel.self_balancingscooters.util;

/**
 * 字符串解析工具
 */
public class ParseUtil {

    /**
     * 是否为非空的纯数字串; null 与 "" 为 false
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts Unicode digits beyond 0–9, but a sign or decimal
            // point fails.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
