/*
 * Gives byte helpers for building and reading frames. It renders bytes as upper-case hex, packs an
 * int into big-endian bytes, joins arrays in order, and reads a two-byte big-endian unsigned
 * value.
 */
package com.dalnovel.self_balancingscooters.util;

import java.io.ByteArrayOutputStream;

/**
 * 十六进制与字节工具
 */
public class HexUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转为十六进制串, two characters a byte, no separator
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends negative bytes, so the mask is needed. Example: 0xA5 >> 4 is
            // -6, and -6 & 0x0F = 0xA, giving "A5".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * int 转为 len 个字节, big-endian (the low len bytes of v)
     */
    public static byte[] int2Bytes(int v, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Example: int2Bytes(0x1234, 2) gives {0x12, 0x34}. Bytes above len are dropped, and a
            // len over 4 gives leading bytes built from shifts of 32 or more, which Java takes
            // modulo 32.
            result[len - 1 - i] = (byte) (v >> (8 * i));
        }
        return result;
    }

    /**
     * 依次拼接字节数组
     */
    public static byte[] concatHexByteArr(byte[] first, byte[] second, byte[]... rest) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This write overload of ByteArrayOutputStream declares no IOException.
        out.write(first, 0, first.length);
        out.write(second, 0, second.length);
        for (byte[] arr : rest) {
            out.write(arr, 0, arr.length);
        }
        return out.toByteArray();
    }

    /**
     * 两个字节按大端组成无符号整数
     */
    public static int bytes2IntBig(byte[] bytes) {
        // The masks keep each byte unsigned. Example: {0xFF, 0xFE} gives 65534, not a negative
        // number. Only the first two bytes are read.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
