package com.dalnovel.self_balancingscooters.protocol;

/**
 * 协议文件信息, one entry of the protocol list (pref local_protocols):
 * {"fileName":"qk_protocol.jar","className":"...","enable":true}
 */
public class ProtocolBLEInfo {
    private String fileName;
    private String className;
    private boolean enable;

    public String getFileName() {
        return fileName;
    }

    public String getClassName() {
        return className;
    }

    public boolean getEnable() {
        return enable;
    }
}
