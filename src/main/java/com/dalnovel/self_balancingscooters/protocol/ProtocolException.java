/*
 * Checked exception ProtocolFactory throws for missing protocols or a duplicate protocol name.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * 蓝牙协议异常<br>
 */
@SuppressWarnings("serial")
public class ProtocolException extends Exception {

    public ProtocolException() {
        super();
    }

    public ProtocolException(String detailMessage) {
        super(detailMessage);
    }
}
