package com.dalnovel.self_balancingscooters.protocol;

/**
 * 预设三通道命令回调<br>
 */
public interface PresetsCallBack {
    //第一通道数据展示
    void presetName(String[] presets);

    //第一通道 设置展示
    void presetShowB(String alternate);

    //第二通道 数据展示
    void presetShowC(String alternate);

    //第三通道 数据展示
    void presetShowD(String alternate);

    //第三通道 设置展示
    void presetShowE(String alternate);

    //第三通道 外设是否连接状态
    void presetIsSwitchF(Boolean enable);

    //第三通道BLE Setting是否打开成功
    void presetIsSwitchG(Boolean enable);

    //第三通道开启切换
    void PresetIsSwitchH(Boolean enable);

}
