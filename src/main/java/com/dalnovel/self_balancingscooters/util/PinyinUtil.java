/*
 * Converts a string to lowercase pinyin by splitting it into HanziToPinyin tokens, then appending
 * each pinyin token's target and every other token's source text.
 */
package com.dalnovel.self_balancingscooters.util;

import java.util.ArrayList;

/**
 * 汉字转拼音
 */

public class PinyinUtil {
    public static String getPingYin(String inputString){
        HanziToPinyin instance = HanziToPinyin.getInstance();
        ArrayList<HanziToPinyin.Token> list = instance.get(inputString);
        StringBuilder sb = new StringBuilder();
        // A null or empty token list yields an empty string.
        if (list != null && list.size() > 0) {
            for (HanziToPinyin.Token token : list) {
                // 类型2为拼音，其余保留原文
                if (HanziToPinyin.Token.PINYIN == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }
}
