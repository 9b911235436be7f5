package com.dalnovel.self_balancingscooters.protocol;

/**
 * 车辆状态回调, fed by Qkprotocol from the scooter's A1/A2/A3 frames<br>
 */
public interface QkScooterCallback {
    // 异常与错误信息, one line per set bit
    void errorMsg(String msg);

    // 是否正在充电
    void isBatteryCharging(Boolean isCharging);

    // 车灯模式 0..8
    void lightMode(int mode);

    // 工作模式 0 休眠, 1 正常, 2 驾驶, 3 锁定, 4 报警, 7 助力
    void workMode(int mode);

    // 车型: 1 SMART 系列, 2 中文命名车型, 3 CHIC-PI 系列
    void scooterModel(int model, String modelName, String firmwareVersion);

    // 总里程(km), 本次里程(km), 本次骑行时间(s)
    void scooterMileage(double totalMileage, double currentMileage, int rideTime);

    // 剩余电量 %
    void scooterElectricity(int electricity);

    // 车速 km/h
    void scooterRate(double rate);

    void isLightEffectStart(Boolean isStart);

    void isSlidingStart(Boolean isStart);

    void isSpeedLimitingStart(Boolean isStart);

    // 限速值 km/h
    void scooterRateLimiting(int rate);

    // 前倾灵敏度, 转向灵敏度
    void sensitivity(int pitch, int steering);

    // 最小负载, 最大负载
    void load(int min, int max);

    // 当前负载
    void loadValue(int value);

    void firstColor(int g, int r, int b);

    void secondColor(int g, int r, int b);

    void thirdColor(int g, int r, int b);

    void fourthColor(int g, int r, int b);

    void customColorEnabled(boolean enabled);

    // 左右电机温度, 电池温度, 电流, 硬件版本, 软件版本
    void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature,
                    String current, String hardwareVersion, String softwareVersion);

    // 电池容量, 电压, 电流, 电池类型, 硬件版本, 软件版本
    void deviceInfo_v2(String capacity, String voltage, String current, String batteryType,
                       String hardwareVersion, String softwareVersion);

    // 校准结果
    void calibration(Boolean isSuccess);
}
