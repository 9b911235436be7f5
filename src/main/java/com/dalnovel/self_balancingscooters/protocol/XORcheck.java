package com.dalnovel.self_balancingscooters.protocol;

import java.util.Arrays;

/**
 * 异或校验<br>
 * A frame is laid out as head, data..., check, tail: the check byte, next to last, is the XOR of
 * every byte before it. Command frames are FA cmd 06 value check AF; the scooter's frames are 20
 * bytes with the check at index 18.
 */
public class XORcheck {

    /**
     * 校验一帧数据, leaving the array as it is (callers parse the same array again).
     *
     * @return true when the next-to-last byte is the XOR of the bytes before it
     */
    public static boolean decryptXOR(byte[] data) {
        return getXOR(Arrays.copyOf(data, data.length - 2)) == data[data.length - 2];
    }

    /**
     * 计算所有字节的异或值
     */
    public static byte getXOR(byte[] data) {
        byte xor = 0;
        for (byte b : data) {
            xor ^= b;
        }
        return xor;
    }
}
