package com.dalnovel.self_balancingscooters.protocol;

/**
 * 蓝牙协议接口定义<br>
 */
public interface IProtocol {
    /**
     * 根据设备名称判断是否这个协议类<br>
     *
     * @param scanRecord BLE扫描到的码<br>
     * @return boolean
     */
    boolean isMatch(String scanRecord);

    /**
     * 设备反馈统一处理[驾驶界面]<br>
     *
     * @param bytes               response
     * @param qkCallback          查询自平衡车回调(设备返回值)
     * @param scooterCall         自平衡车状态回调(参数控制)
     * @param ifPlatformAngleSet  平台角度设置回调
     * @param pCallBack           预设回调
     * @return 处理状态
     */
    int ParseScooterRespond(byte[] bytes, QkScooterCallback qkCallback,
                            ScooterCall scooterCall, IFPlatformAngleSetting ifPlatformAngleSet,
                            PresetsCallBack pCallBack);

    /**
     * 查询驾驶状态<br>
     *
     * @return byte[]
     */
    byte[] queryScooterDriveringState();

    // 恢复原厂设置
    byte[] restoreSetting(int isverse);

    // 小车车头灯配置指令
    byte[] headLightSetting(int modeValue);

    // 设置车尾灯指令
    byte[] tailLightSetting(int modeValue);

    //灯效模式设置
    byte[] lightEffectSetting(int modeValue);

    // 小车锁定动作设置
    byte[] lockedSetting(int modeValue);

    // 小车关闭动作设置
    byte[] closedSetting(int modeValue);

    // 小车限速动作设置
    byte[] rateLimitingState(int modeValue);

    // MAX限速设置
    byte[] maxRateSetting(int modeValue);

    // 辅助模式设置
    byte[] assistanceModeSetting(int modeValue);

    // 设置自动关机时间
    byte[] closedTimeSetting(int modeValue);

    // 滑行自启动开关设置
    byte[] slidingStartSwitch(int modeValue);

    // 警示灯与力反馈开关设置
    byte[] dealControlSwitch(int modeValue);

    // MIN负载设置
    byte[] minLoadSetting(int modeValue);

    // MAX负载设置
    byte[] maxLoadSetting(int modeValue);

    // 负载校准
    byte[] loadCalibration(int modeValue);

    // 车辆校准指令
    byte[] vehicleCalibration(int modeValue);

    byte[] updateFirmwareSetting(int modeValue);

    // 转向灵敏度设置
    byte[] steeringSensitivitySetting(int modeValue);

    // 自定义灯光颜色
    byte[] setFirstColor(int r, int g, int b);

    byte[] setSecondColor(int r, int g, int b);

    byte[] setThirdColor(int r, int g, int b);

    byte[] setFourthColor(int r, int g, int b);

    byte[] customColorSwitch(int modeValue);

    //前倾灵敏度设置
    byte[] pitchSensitivitySetting(int modeValue);

    /**
     *  公英制设置
     */
    byte[] unitSwitch(int modeValue);

    /**
     *  平台角度设置
    */
    byte[] platformAngleSet(int modeValue);

    /**
     * 获取当前车辆异常或是错误信息
    */
    byte[] getExceptionAndErrorMessage();

    byte[] PresetsA(int modeValue);

    byte[] PresetsB(int modeValue);

    byte[] PresetsC(int modeValue);

    byte[] PresetsD(int modeValue);

    byte[] PresetsE(int modeValue);

    byte[] PresetsF(int modeValue);

    byte[] PresetsG(int modeValue);

    byte[] PresetsH(int modeValue);

    byte[] PresetsI(int modeValue);

    byte[] PresetsJ(int modeValue);

    byte[] PresetsK(int modeValue);

    byte[] PresetsL(int modeValue);

    /**
     * 获取自动关机时间
     */
    byte getautoCloseTime();

    /**
     * 获取协议名称<br>
     *
     * @return
     */
    String getName();

    /**
     * 获取service uuid<br>
     *
     * @return
     */
    String getServiceUUID();

    /**
     * 获取write characteristic uuid<br>
     *
     * @return
     */
    String getWriterCharUUID();

    /**
     * 获取read characteristic uuid<br>
     *
     * @return
     */
    String getReadCharUUID();
}
