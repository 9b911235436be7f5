package com.dalnovel.self_balancingscooters.protocol;

/**
 * 自平衡车状态回调(参数控制)<br>
 */
public interface ScooterCall {
    // 转向使能: 33 开, 32 关
    void turnDirEnable(int state);

    // 自动平衡: 17 开, 16 关
    void autoBalanceCtl(int state);

    // 自动关机时间(分钟)
    void autoCloseTime(int minutes);
}
