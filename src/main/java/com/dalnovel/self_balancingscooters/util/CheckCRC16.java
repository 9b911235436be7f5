package com.dalnovel.self_balancingscooters.util;

/**
 * CRC16 校验 (CRC-16/XMODEM: poly 0x1021, init 0x0000, no reflection, no final xor)
 */
public class CheckCRC16 {

    public static int CRC_XModem(byte[] bytes) {
        int crc = 0x0000;
        int polynomial = 0x1021;
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i)) & 1) == 1;
                boolean c15 = ((crc >> 15) & 1) == 1;
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
