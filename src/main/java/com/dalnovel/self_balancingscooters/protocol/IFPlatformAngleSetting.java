/*
 * Callback with one int angle, passed into IProtocol.ParseScooterRespond.
 */
package com.dalnovel.self_balancingscooters.protocol;

public interface IFPlatformAngleSetting {
    void platforAngleSettingBack(int angle);
}
