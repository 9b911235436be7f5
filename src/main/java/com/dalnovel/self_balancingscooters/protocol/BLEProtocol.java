/*
 * Base class for BLE protocol handlers that holds one ProtocolBLEInfo, set and read through plain
 * accessors.
 */
package com.dalnovel.self_balancingscooters.protocol;

public abstract class BLEProtocol implements IProtocol {
    private ProtocolBLEInfo bleInfo;

    public void setBleInfo(ProtocolBLEInfo bleInfo) {
        this.bleInfo = bleInfo;
    }

    public ProtocolBLEInfo getBleInfo() {
        return bleInfo;
    }


}
