/*
 * Pins CRC_XModem to the standard CRC-16/XMODEM check value for the ASCII digits 1 to 9.
 */
package com.dalnovel.self_balancingscooters.util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class CheckCRC16Test {

    @Test
    public void xmodemCheckValue() {
        assertEquals(0x31C3, CheckCRC16.CRC_XModem("123456789".getBytes(StandardCharsets.US_ASCII)));
    }
}
