/*
 * Builds command byte arrays for scooter settings by forwarding each request to a swappable
 * IProtocol, and turns frames sent back by the scooter into calls on QkScooterCallback and the
 * optional listeners. A shared instance made by the two-argument getInstance holds the Context,
 * the callback and the listeners that each parse reads at call time, so a listener set later only
 * affects later frames. When the active protocol is not the QKAdapter default, decoding is handed
 * to it and the int it returns selects follow-up work here. Otherwise a frame is length-checked,
 * passed through XORcheck and routed on its second byte to the state, parameter or load parser.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

public class Qkprotocol {
    /**
     * Set once by the two-argument getInstance; later calls return this object and ignore the
     * context and callback they pass.
     */
    private static Qkprotocol mInstance;
    private QkScooterCallback mCallback;
    private Context mContext;

    private ScooterCall scooterCall;
    private IFPlatformAngleSetting ifPlatformAngleSetting;
    /**
     * Read only when a frame is handed to a non-default protocol in parseScooterRespond; the
     * default path never uses it.
     */
    private PresetsCallBack presetsCallBack;
    /**
     * Null until setProtocol is called or getCurrentProtocol fills it with a new QKAdapter on
     * first use.
     */
    private IProtocol protocol;

    public void setProtocol(IProtocol protocol) {
        this.protocol = protocol;
    }

    public IProtocol getProtocol() {
        return protocol;
    }

    /**
     * Every command builder and the parse path go through here, so the first call fixes QKAdapter
     * as the protocol unless setProtocol ran before it. The name is logged at error level on every
     * call.
     */
    private IProtocol getCurrentProtocol(){
        if(protocol == null){
            protocol = new QKAdapter();
        }
        Log.e("QKProtocol","GET Protocol "+protocol.getName());
        return protocol;
    }

    public void setScooterCall(ScooterCall scooterCall) {
        this.scooterCall = scooterCall;
    }

    public void setPresetsCallBack(PresetsCallBack presetsCallBack) {
        this.presetsCallBack = presetsCallBack;
    }
    public void setScooterCallPlatformAngleSetting(IFPlatformAngleSetting ifPlatformAngleSetting){
        this.ifPlatformAngleSetting = ifPlatformAngleSetting;
    }

    /**
     * The constructor is public, so an object built here directly is separate from the one
     * getInstance hands out and does not share its listeners.
     */
    public Qkprotocol(Context context, QkScooterCallback callback){
        mCallback = callback;
        mContext = context;
    }
    /**
     * Only the first caller's context and callback are kept; to change the callback on the shared
     * object, use setmCallback.
     */
    public static Qkprotocol getInstance(Context context,QkScooterCallback callback){
        if (mInstance == null){
            synchronized (Qkprotocol.class){
                if (mInstance==null){
                    mInstance = new Qkprotocol(context,callback);
                }
            }
        }
        return mInstance;
    }
    /**
     * Returns null until the two-argument getInstance has run at least once.
     */
    public static  Qkprotocol getInstance(){
        if (mInstance == null){
            return null;
        }else{
            return mInstance;
        }
    }

    /**
     * Replaces the callback for all frames parsed after this call.
     */
    public void setmCallback(QkScooterCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Each builder below returns whatever bytes the current protocol builds for the request;
     * nothing is checked or changed here, so the valid range of present is set by the protocol in
     * use.
     */
    public byte[] queryScooterDriveringState(){
        return getCurrentProtocol().queryScooterDriveringState();
    }

    public byte[] dealControlSwitch(int present){
        return getCurrentProtocol().dealControlSwitch(present);
    }

    public byte[] rateLimitingState(int present){
        return getCurrentProtocol().rateLimitingState(present);
    }

    public byte[] headLightSetting(int present){
        return getCurrentProtocol().headLightSetting(present);
    }

    public byte[] tailLightSetting(int present){
        return getCurrentProtocol().tailLightSetting(present);
    }

    public byte[] maxRateSetting(int present){
        return getCurrentProtocol().maxRateSetting(present);
    }

    public byte[] steeringSensitivitySetting(int present){
        return getCurrentProtocol().steeringSensitivitySetting(present);
    }

    public byte[] pitchSensitivitySetting(int present){
        return getCurrentProtocol().pitchSensitivitySetting(present);
    }

    public byte[] vehicleCalibration(int present){
        return getCurrentProtocol().vehicleCalibration(present);
    }

    public byte[] assistanceModeSetting(int present){
        return getCurrentProtocol().assistanceModeSetting(present);
    }

    public byte[] lightEffectSetting(int present){
        return getCurrentProtocol().lightEffectSetting(present);
    }

    public byte[] slidingStartSwitch(int present){
        return getCurrentProtocol().slidingStartSwitch(present);
    }

    public byte[] updateFirmwareSetting(int present){
        return getCurrentProtocol().updateFirmwareSetting(present);
    }

    public byte[] platformAngleSet(int present){
        return getCurrentProtocol().platformAngleSet(present);
    }

    public byte[] closedTimeSetting(int present){
        return getCurrentProtocol().closedTimeSetting(present);
    }

    public byte[] lockedSetting(int present){
        return getCurrentProtocol().lockedSetting(present);
    }

    public byte[] closedSetting(int present){
        return getCurrentProtocol().closedSetting(present);
    }
    public byte[] restoreSetting(int present){
        return getCurrentProtocol().restoreSetting(present);
    }
    public byte[] minLoadSetting(int present){
        return getCurrentProtocol().minLoadSetting(present);
    }
    public byte[] maxLoadSetting(int present){
        return getCurrentProtocol().maxLoadSetting(present);
    }
    public byte[] loadCalibration(int present){
        return getCurrentProtocol().loadCalibration(present);
    }
    public byte[] unitSwitch(int present){
        return getCurrentProtocol().unitSwitch(present);
    }
    public byte[] customColorSwitch(int present){
        return getCurrentProtocol().customColorSwitch(present);
    }
    /**
     * Four colour slots, each passed on with red, green and blue exactly as given; no clamp to
     * 0–255 is applied here.
     */
    public byte[] setFirstColor(int red,int green,int blue){
        return getCurrentProtocol().setFirstColor(red,green,blue);
    }

    public byte[] setSecondColor(int red,int green,int blue){
        return getCurrentProtocol().setSecondColor(red,green,blue);
    }

    public byte[] setThirdColor(int red,int green,int blue){
        return getCurrentProtocol().setThirdColor(red,green,blue);
    }

    public byte[] setFourthColor(int red,int green,int blue){
        return getCurrentProtocol().setFourthColor(red,green,blue);
    }

    /**
     * 解析车辆返回的数据
     * @param data
     */
    public void parseScooterRespond( byte[] data) {
        // 检查协议是否为默认协议
        if (!QKAdapter.NAME.equals(getCurrentProtocol().getName())) {
            // 使用当前协议解析数据
            int flag = getCurrentProtocol().ParseScooterRespond(data, mCallback, scooterCall, ifPlatformAngleSetting, presetsCallBack);
            // A flag of 0 means the adapter has already made all callbacks itself and nothing more
            // is done.
            if (flag == 0) {
                return;
            }
            // 处理其他配置
            OtherConfigRespond(flag);
            // Returning here keeps the default decoding below from running on frames meant for
            // another protocol. On the default path only frames of exactly 20 bytes are accepted,
            // which the parsers rely on since they read up to index 17.
            return;
        }
        
        // 检查数据长度是否为20字节
        if (data.length != 20)
            return;
        
        // 解密数据
        if (!XORcheck.decryptXOR(data)) {
            // When decryptXOR returns false the frame is dropped with no callback at all; when it
            // returns true the parsers below read the same array that was passed to it.
            return;
        }

        // 获取数据的第二个字节
        byte header = data[1];
        // 根据头部信息解析数据
        if (header == (byte) 0xA1) {
            // The header sits at index 1: 0xA1 is a state frame, 0xA2 a parameter frame, 0xA3 a
            // load frame, and any other value is ignored. The checks are separate ifs, but one
            // byte can match only one of them.
            parseScooterStateRespond(data);
        }
        if (header == (byte) 0xA2) {
            parseScooterParameter(data);
        }
        if (header == (byte) 0xA3) {
            parseScooterLoad(data);
        }
    }

    /**
     * Flag 1 stores the adapter's auto-close time in preferences under set_close_time. Flag 2
     * reads four bytes in the order error high, error low, exception high, exception low, so the
     * adapter's array needs at least four entries. Any other flag does nothing.
     */
    private void OtherConfigRespond(int flag){
        if(flag == 1){
            PrefUtil.putInt("set_close_time", getCurrentProtocol().getautoCloseTime());
        } else if (flag == 2) {
            byte[] dataMsg = getCurrentProtocol().getExceptionAndErrorMessage();
            byte errorHigh = dataMsg[0];
            byte errorLow = dataMsg[1];
            byte exceptionHigh = dataMsg[2];
            byte exceptionLow = dataMsg[3];
            parseErrorMessage(errorHigh,errorLow);
            parseExceptionMessage(exceptionHigh,exceptionLow);
            // 解除报警界面
            if (byteToInt(exceptionHigh) == 0 && byteToInt(exceptionLow) == 0 && byteToInt(errorHigh) == 0 && byteToInt(errorLow) == 0) {
                // The alarm dialog is closed only when all four bytes are zero; in that case both
                // parse calls above have already returned early and sent no message.
                DialogUtil.dismissAlarmDialog();
            }
        }
    }

    /**
     * 解析状态数据(A1)
     * @param data
     */
    public void parseScooterStateRespond(byte[] data) {
        // 提取数据字节
        byte workModeByte = data[3];
        // State frame layout: 3 work mode, 4 battery charge, 5 speed, 6–11 mileage block, 12 body
        // state bits, 13 max rate, 14 pitch, 15 steering, 16 auto-close time, 17 light mode.
        byte electricityByte = data[4];
        byte rateByte = data[5];
        byte[] mileageBytes = new byte[6];
        System.arraycopy(data, 6, mileageBytes, 0, 6);
        byte lightModeByte = data[17];
        byte bodyStateByte = data[12];
        byte maxRateByte = data[13];
        byte pitchSensitivityByte = data[14];
        byte steeringSensitivityByte = data[15];
        // The byte is widened with its sign here, so raw values 128–255 are stored as negative
        // numbers; the same raw byte goes to scooterCall at the end.
        PrefUtil.putInt("set_close_time", data[16]);

        // 解析工作模式
        parseState(workModeByte);
        // 解析剩余电量
        parseScooterElectricity(electricityByte);
        // 解析滑板车车速
        parseScooterRate(rateByte);
        // 解析电动车里程
        parseScooterMileage(mileageBytes);
        // 解析车灯模式
        parseLightMode(lightModeByte);
        // 解析限速状态
        parseScooterRateLimiting(maxRateByte);
        // 解析车身状态数据
        parseScooterBodyState(workModeByte, bodyStateByte);

        // 解析灵敏度
        parseSensitivity(pitchSensitivityByte, steeringSensitivityByte);
        // 通知ScooterCall接口自动关闭时间
        if (scooterCall != null) {
            // Callbacks fire in the order of the calls above, so autoCloseTime is always the last
            // thing a listener hears for a state frame.
            scooterCall.autoCloseTime(data[16]);
        }
    }

    /**
     * 解析scooterparameter数据
     * @param data
     */
    public void parseScooterParameter(byte[] data) {
        // 提取数据字节
        byte leftMotorTemperatureByte = data[3];
        // Parameter frame layout: 3 and 4 motor temperatures, 5 battery temperature, 6 current, 7
        // load, 8 vehicle type, 9 hardware version, 10 software version, 11 and 12 battery bytes
        // for the V2 info, 13 firmware, 14–17 error and exception bits. data[12] is passed to
        // parseDeviceInfo_V2 in two positions and data[6] feeds both info calls.
        byte rightMotorTemperatureByte = data[4];
        byte batteryTemperatureByte = data[5];
        byte electricCurrentByte = data[6];
        byte valueLoadByte = data[7];
        byte vehicleTypeByte = data[8];
        byte hardwareVersionByte = data[9];
        byte softwareVersionByte = data[10];
        byte firmwareVersionByte = data[13];
        byte errorMsgHighByte = data[14];
        byte errorMsgLowByte = data[15];
        byte exceptionMsgHighByte = data[16];
        byte exceptionMsgLowByte = data[17];

        // 解析车型和固件版本
        parseModel(vehicleTypeByte, firmwareVersionByte);
        // 解析负载值
        parseValueLoad(valueLoadByte);
        // 解析设备信息
        parseDeviceInfo(leftMotorTemperatureByte, rightMotorTemperatureByte,
                batteryTemperatureByte, electricCurrentByte,
                hardwareVersionByte, softwareVersionByte);

        // 解析新版本设备信息
        parseDeviceInfo_V2(data[11],data[12],data[6],data[12],
                hardwareVersionByte, softwareVersionByte);

        // 解析异常信息
        parseErrorMessage(errorMsgHighByte, errorMsgLowByte);
        // Errors are parsed before exceptions and each can send its own errorMsg, so one frame may
        // produce two separate messages.
        parseExceptionMessage(exceptionMsgHighByte, exceptionMsgLowByte);
        // 解除报警界面
        if (byteToInt(exceptionMsgHighByte) == 0 && byteToInt(exceptionMsgLowByte) == 0 && byteToInt(errorMsgHighByte) == 0 && byteToInt(errorMsgLowByte) == 0) {
            DialogUtil.dismissAlarmDialog();
        }
    }

    /**
     * 解析负载值
     * @param value
     */
    public void parseValueLoad(byte value) {
        // Read as unsigned, so the load reaches the callback in the range 0–255.
        int load = byteToInt(value);
        if(mCallback!=null){
            mCallback.loadValue(load);
        }

    }

    /**
     * 解析scooterload数据
     * @param data
     */
    public void parseScooterLoad(byte[] data) {
        // 提取数据字节
        byte firstLoadByte = data[3];
        // Load frame layout: 3 and 4 the two load values, 5–16 four RGB triplets, 17 platform
        // angle.
        byte secondLoadByte = data[4];
        byte platformAngleByte = data[17];
        byte[] colorBytes = new byte[12];
        System.arraycopy(data, 5, colorBytes, 0, 12);

        // 解析颜色数据
        parseColor(colorBytes);
        // 解析负载数据
        if (mCallback != null) {
            mCallback.load(byteToInt(firstLoadByte), byteToInt(secondLoadByte));
        }
        // 通知ifPlatformAngleSetting接口平台角度设置
        if (ifPlatformAngleSetting != null) {
            // The angle is passed as the raw signed byte, unlike the load values above, which are
            // converted to 0–255 first.
            ifPlatformAngleSetting.platforAngleSettingBack(platformAngleByte);
        }
    }

    /**
     * 解析工作模式,未知值按0处理
     * @param data
     */
    public void parseState(byte data){
        // Values 0–7 map to themselves; any other byte, including those above 127, which are
        // negative here, falls through the switch and reports 0. Example: 9 gives 0.
        int workModes = 0;
        switch (data){
            case 0: workModes = 0;
                break;
            case 1: workModes = 1;
                break;
            case 2: workModes = 2;
                break;
            case 3: workModes = 3;
                break;
            case 4: workModes = 4;
                break;
            case 5: workModes = 5;
                break;
            case 6: workModes = 6;
                break;
            case 7: workModes = 7;
                break;
        }
        if(mCallback!=null){
            mCallback.workMode(workModes);
        }
    }
    /**
     * 解析车型和固件版本
     * @param vehicleType
     * @param firmwareData
     */
    public void parseModel(byte vehicleType,byte firmwareData){
        // These defaults are what an unknown code reports: firmware "0", model 3, name CHIC-PI.
        // The firmware byte is compared as a signed value; every listed code is below 128.
        // Example: 105 gives "10.5", 12 gives "1.2", 110 stays "0".
        String firmwareVersion = "0";
        int model = 3;
        String modelName="CHIC-PI";
        if(firmwareData == 12)
            firmwareVersion = "1.2";
        else if(firmwareData == 101)
            firmwareVersion = "10.1";
        else if(firmwareData == 102)
            firmwareVersion = "10.2";
        else if(firmwareData == 103)
            firmwareVersion = "10.3";
        else if(firmwareData == 104)
            firmwareVersion = "10.4";
        else if(firmwareData == 105)
            firmwareVersion = "10.5";
        else if(firmwareData == 106)
            firmwareVersion = "10.6";
        else if(firmwareData == 107)
            firmwareVersion = "10.7";
        else if(firmwareData == 108)
            firmwareVersion = "10.8";
        else if(firmwareData == 109)
            firmwareVersion = "10.9";

        // Codes fall into three model groups: 17–20 give model 1, 33–35, 49 and 50 give model 2,
        // 65 and 66 give model 3. Any other code keeps the defaults set above.
        switch (vehicleType){
            case 65: //ChicPi
                modelName="CHIC-PI";model=3;
                break;
            case 17: //SmartS/C
                modelName="SMART-S/C";model=1;
                break;
            case 18: //SmartF
                modelName="SMART-F";model=1;
                break;
            case 20: //SmartK
                modelName="SMART-K";model=1;
                break;
            case 19: //SmartB
                modelName="SMART-B";model=1;
                break;
            case 33:
                modelName="休闲款";model=2;
                break;
            case 34:
                modelName="精灵款";model=2;
                break;
            case 35:
                modelName="精灵款PLUS";model=2;
                break;
            case 66:  //CHIC-PI MAX
                modelName="CHIC-PI MAX";model=3;
                break;
            case 49:
                modelName="越野款";model=2;
                break;
            case 50:
                modelName="越野警用款";model=2;
                break;
            default:
                break;
        }
        if(mCallback!=null){
            mCallback.scooterModel(model, modelName,firmwareVersion);
        }
    }

    /**
     * 解析里程数据
     * @param data
     */
    public void parseScooterMileage(byte[] data){
        // The six-byte block holds three two-byte values decoded with HexUtil.bytes2IntBig: total
        // mileage is used as is, current mileage is divided by ten, and ride time is used as is.
        // Example: if the current-mileage pair decodes to 300, the callback gets 30.0.
        byte[] totalMileageBytes = new byte[2];
        byte[] currentMileageBytes = new byte[2];
        byte[] rideTimeBytes = new byte[2];

        System.arraycopy(data, 0,totalMileageBytes,0, 2);
        System.arraycopy(data, 2,currentMileageBytes,0, 2);
        System.arraycopy(data, 4,rideTimeBytes,0, 2);

        double totalMileage = HexUtil.bytes2IntBig(totalMileageBytes);
        double currentMileage = HexUtil.bytes2IntBig(currentMileageBytes)/10.0;
        int rideTime = HexUtil.bytes2IntBig(rideTimeBytes);

        if(mCallback!=null){
            mCallback.scooterMileage(totalMileage, currentMileage, rideTime);
        }
    }

    /**
     * 解析四组颜色数据
     * @param data
     */
    public void parseColor(byte[] data){

        // The twelve bytes are four RGB triplets in order, each channel read as unsigned 0–255;
        // byte 0xFF gives 255, not -1.
        if(mCallback!=null){
            mCallback.firstColor(byteToInt(data[0]),byteToInt(data[1]),byteToInt(data[2]));
            mCallback.secondColor(byteToInt(data[3]),byteToInt(data[4]),byteToInt(data[5]));
            mCallback.thirdColor(byteToInt(data[6]),byteToInt(data[7]),byteToInt(data[8]));
            mCallback.fourthColor(byteToInt(data[9]), byteToInt(data[10]), byteToInt(data[11]));
        }
    }

    /**
     * 解析车速
     * @param data
     */
    public void parseScooterRate(byte data){
        // The unsigned byte is in tenths: 0x7B is 123, which is reported as 12.3.
        double  elSpeed = byteToInt(data);
        double value =  elSpeed/10.0;
        if(mCallback!=null){
            mCallback.scooterRate(value);
        }
    }


    /**
     * 解析车灯模式
     * @param data
     */
    public void parseLightMode(byte data){
        Log.w("parseLightMode","PareLightMode:"+Integer.toString(byteToInt(data)));
        // Zero reports 0; otherwise only the low four bits count, and values 1–8 are kept.
        // Example: 0x23 is 35, 35 % 16 is 3, so mode 3; 0x10 gives 0 and 0x09 gives 9, so both
        // report 0.
        int mode = 0;
        if(data != 0){
            if(byteToInt(data) % 16 == 1)
                mode = 1;
            else if(byteToInt(data) % 16 == 2)
                mode = 2;
            else if(byteToInt(data) % 16 == 3)
                mode = 3;
            else if(byteToInt(data) % 16 == 4)
                mode = 4;
            else if(byteToInt(data) % 16 == 5)
                mode = 5;
            else if(byteToInt(data) % 16 == 6)
                mode = 6;
            else if(byteToInt(data) % 16 == 7)
                mode = 7;
            else if(byteToInt(data) % 16 == 8)
                mode = 8;
        }
        if(mCallback!=null){
            mCallback.lightMode(mode);
        }
    }

    /**
     * 解析车身状态数据
     * @param workMode
     * @param bodyState
     */
    public void parseScooterBodyState(byte workMode,byte bodyState){
        // byteToBit puts the highest bit first, so charAt(7) is bit 0 and charAt(0) is bit 7. Bit
        // 0 is charging, bit 1 speed limiting, bit 2 turn direction, bit 3 light effect, bit 4
        // sliding start, bit 5 calibration, bit 6 custom colour, bit 7 auto balance.
        String bits = byteToBit(bodyState);
        if('1' == bits.charAt(7)){
            mCallback.isBatteryCharging(true);
        }else{
            mCallback.isBatteryCharging(false);
        }

        if('1' == bits.charAt(6)){
            mCallback.isSpeedLimitingStart(true);
        }else{
            mCallback.isSpeedLimitingStart(false);
        }

        if('1' == bits.charAt(4)){
            mCallback.isLightEffectStart(true);
        }else{
            mCallback.isLightEffectStart(false);
        }

        if('1' == bits.charAt(3)){
            mCallback.isSlidingStart(true);
        }else{
            mCallback.isSlidingStart(false);
        }

        // Calibration is only reported true here, with no else branch; a false report comes from
        // parseErrorMessage when the calibration-failure bit is set.
        if('1' == bits.charAt(2)){
            mCallback.calibration(true);
        }

        if('1' == bits.charAt(1)){
            mCallback.customColorEnabled(true);
        }else{
            mCallback.customColorEnabled(false);
        }

        if('1' == bits.charAt(0)){
            if(scooterCall != null){
                // The auto-balance state goes to scooterCall as 17 when the bit is set and 16 when
                // it is clear; turn direction below uses 33 and 32 the same way. Both are skipped
                // when scooterCall is null.
                scooterCall.autoBalanceCtl(17);
            }
        }else{
            if(scooterCall != null){
                scooterCall.autoBalanceCtl(16);
            }
        }
        if('1' == bits.charAt(5)){
            if(scooterCall != null){
                scooterCall.turnDirEnable(33);
            }
        }else{
            if(scooterCall != null){
                scooterCall.turnDirEnable(32);
            }
        }
    }
    /**
     * 解析ScooterParameter的数据 new
     */
    public void parseDeviceInfo_V2(byte battery_data_l,byte battery_data_h,byte electric_current_byte,
                                   byte battery_type_byte, byte hardware_version_data,
                                   byte software_version_data){
        // Capacity, current and both versions are in tenths, voltage is the plain byte value, and
        // battery type is always "0". Example: a hardware byte of 12 gives "1.2", and a voltage
        // byte of 36 gives "36.0".
        String batteryCapacity = String.valueOf(byteToInt(battery_data_l)/10F);
        String batteryVoltage = String.valueOf((float)byteToInt(battery_data_h));
        String batteryPowerOutput = String.valueOf(byteToInt(electric_current_byte)/10F);
        String batteryType = "0";
        String hardwareVersion = String.valueOf(byteToInt(hardware_version_data)/10F);
        String softwareVersion = String.valueOf(byteToInt(software_version_data)/10F);
        if(mCallback!=null){
            mCallback.deviceInfo_v2(batteryCapacity, batteryVoltage, batteryPowerOutput,
                    batteryType, hardwareVersion, softwareVersion);
        }
    }

    /**
     * 解析ScooterParameter的数据
     * @param l_motor_temp_data
     * @param r_motor_temp_data
     * @param battery_temp_data
     * @param electric_current_byte
     * @param hardware_version_data
     * @param software_version_data
     */
    public void parseDeviceInfo(byte l_motor_temp_data,byte r_motor_temp_data,
                                byte battery_temp_data,byte electric_current_byte, byte hardware_version_data,
                                byte software_version_data){
        // Temperatures carry an offset of 40, so a byte of 65 means 25 and the reachable range is
        // -40 to 215.
        int lMotorTemperature = byteToInt(l_motor_temp_data)-40;
        int rMotorTemperature = byteToInt(r_motor_temp_data)-40;
        int batteryTemperature = byteToInt(battery_temp_data)-40;
        String hardwareVersion = String.valueOf(byteToInt(hardware_version_data)/10F);
        String softwareVersion = String.valueOf(byteToInt(software_version_data)/10F);
        String batteryPowerOutput = String.valueOf(byteToInt(electric_current_byte)/10F);

        if(mCallback!=null){
            mCallback.deviceInfo(lMotorTemperature, rMotorTemperature, batteryTemperature,
                    batteryPowerOutput,hardwareVersion, softwareVersion);
        }
    }

    public void parseSensitivity(byte pitchData, byte steeringData){
        // Both sensitivities are read as unsigned 0–255 and passed on without scaling.
        int pitch = byteToInt(pitchData);
        int steering = byteToInt(steeringData);
        if(mCallback!=null){
            mCallback.sensitivity(pitch, steering);
        }
    }

    public void parseScooterRateLimiting(byte data){
        // Unsigned 0–255, passed on without scaling.
        int rateLimiting = byteToInt(data);
        if(mCallback!=null){
            mCallback.scooterRateLimiting(rateLimiting);
        }
    }

    public void parseScooterElectricity(byte data){
        // Unsigned 0–255, passed on as is; no percentage limit is applied here.
        int electricity = byteToInt(data);
        if(mCallback!=null){
            mCallback.scooterElectricity(electricity);
        }
    }

    public void parseExceptionMessage(byte exceptionMsgHighByte,byte exceptionMsgLowByte){
        // When both bytes are zero, nothing is built and no errorMsg is sent.
        if(byteToInt(exceptionMsgHighByte) == 0 && byteToInt(exceptionMsgLowByte) == 0){
            return;
        }
        // All eight high bits are mapped, but only charAt(0)–charAt(4) of the low byte, which are
        // bits 7 to 3, are read; bits 0–2 of the low byte add nothing. Each set bit appends one
        // localised line ending in a newline, in the fixed order below.
        String highBits = byteToBit(exceptionMsgHighByte);
        String lowBits = byteToBit(exceptionMsgLowByte);
        StringBuffer msg = new StringBuffer();

        if( '1' == highBits.charAt(7)){
            msg.append(mContext.getResources().getString(R.string.exception_overload) + "\n");
        }
        if( '1' == highBits.charAt(6)){
            msg.append(mContext.getResources().getString(R.string.exception_driver_too_light) + "\n");
        }
        if( '1' == highBits.charAt(5)){
            msg.append(mContext.getResources().getString(R.string.exception_driver_too_heavy) + "\n");
        }
        if( '1' == highBits.charAt(4)){
            msg.append(mContext.getResources().getString(R.string.exception_battery_low) + "\n");
        }
        if( '1' == highBits.charAt(3)){
            msg.append(mContext.getResources().getString(R.string.exception_platform_tilt) + "\n");
        }
        if( '1' == highBits.charAt(2)){
            msg.append(mContext.getResources().getString(R.string.exception_run_in_charging) + "\n");
        }
        if( '1' == highBits.charAt(1)){
            msg.append(mContext.getResources().getString(R.string.exception_charge_in_running) + "\n");
        }
        if( '1' == highBits.charAt(0)){
            msg.append(mContext.getResources().getString(R.string.exception_pressure_value_abnormal) + "\n");
        }

        if( '1' == lowBits.charAt(4)){
            msg.append(mContext.getResources().getString(R.string.exception_shake) + "\n");
        }
        if( '1' == lowBits.charAt(3)){
            msg.append(mContext.getResources().getString(R.string.exception_over_speed) + "\n");
        }
        if( '1' == lowBits.charAt(2)){
            msg.append(mContext.getResources().getString(R.string.exception_running_on_one_leg) + "\n");
        }
        if( '1' == lowBits.charAt(1)){
            msg.append(mContext.getResources().getString(R.string.exception_right_motor) + "\n");
        }
        if( '1' == lowBits.charAt(0)){
            msg.append(mContext.getResources().getString(R.string.exception_left_motor) + "\n");
        }

        // The buffer is never null here; the message is sent only when at least one mapped bit was
        // set, so a low byte with only bits 0–2 set sends nothing.
        if(msg != null && !"".equals(msg.toString())){
            if(mCallback!=null){
                mCallback.errorMsg(msg.toString());
            }
        }
    }

    public void parseErrorMessage(byte errorMsgHighByte,byte errorMsgLowByte){
        if(byteToInt(errorMsgHighByte) == 0 && byteToInt(errorMsgLowByte) == 0){
            return;
        }
        // All sixteen bits of the error pair are mapped, each appending one localised line in the
        // fixed order below.
        String highBits = byteToBit(errorMsgHighByte);
        String lowBits = byteToBit(errorMsgLowByte);
        StringBuffer msg = new StringBuffer();

        if( '1' == highBits.charAt(7)){
            msg.append(mContext.getResources().getString(R.string.alarm_high_voltage) + "\n");
        }
        if( '1' == highBits.charAt(6)){
            msg.append(mContext.getResources().getString(R.string.alarm_size_wheel_switch) + "\n");
        }
        if( '1' == highBits.charAt(5)){
            msg.append(mContext.getResources().getString(R.string.alarm_right_electric_current) + "\n");
        }
        if( '1' == highBits.charAt(4)){
            msg.append(mContext.getResources().getString(R.string.alarm_left_electric_current) + "\n");
        }
        if( '1' == highBits.charAt(3)){
            msg.append(mContext.getResources().getString(R.string.alarm_gyroscope_dropping) + "\n");
        }
        if( '1' == highBits.charAt(2)){
            msg.append(mContext.getResources().getString(R.string.alarm_pressure_sensor) + "\n");
        }
        if( '1' == highBits.charAt(1)){
            msg.append(mContext.getResources().getString(R.string.alarm_right_motor) + "\n");
        }
        if( '1' == highBits.charAt(0)){
            msg.append(mContext.getResources().getString(R.string.alarm_left_motor) + "\n");
        }

        if( '1' == lowBits.charAt(7)){
            msg.append(mContext.getResources().getString(R.string.alarm_wheel_stalling) + "\n");
        }
        if( '1' == lowBits.charAt(6)){
            msg.append(mContext.getResources().getString(R.string.alarm_dip_protection) + "\n");
        }
        if( '1' == lowBits.charAt(5)){
            msg.append(mContext.getResources().getString(R.string.alarm_calibration_failure) + "\n");
            // The calibration-failure bit is bit 2 of the low byte; besides adding a line, it
            // sends calibration(false) at once, before the assembled message is posted.
            mCallback.calibration(false);
        }
        if( '1' == lowBits.charAt(4)){
            msg.append(mContext.getResources().getString(R.string.alarm_low_voltage) + "\n");
        }
        if( '1' == lowBits.charAt(3)){
            msg.append(mContext.getResources().getString(R.string.alarm_battery_exception) + "\n");
        }
        if( '1' == lowBits.charAt(2)){
            msg.append(mContext.getResources().getString(R.string.alarm_battery_low_temperature) + "\n");
        }
        if( '1' == lowBits.charAt(1)){
            msg.append(mContext.getResources().getString(R.string.alarm_battery_high_temperature) + "\n");
        }
        if( '1' == lowBits.charAt(0)){
            msg.append(mContext.getResources().getString(R.string.alarm_battery_communication_dropping) + "\n");
        }
        if(msg != null && !"".equals(msg.toString())){
            if(mCallback!=null){
                mCallback.errorMsg(msg.toString());
            }
        }

    }

    /**
     * Builds eight characters, highest bit first. Example: 0x05 gives "00000101". A negative byte
     * still works, since each shift is masked to one bit: -1 gives "11111111".
     */
    public String byteToBit(byte b) {
        return "" + ((b >> 7) & 0x1)+ ((b >> 6) & 0x1)+ ((b >> 5) & 0x1)+ ((b >> 4) & 0x1)+ ((b >> 3) & 0x1)
                + ((b >> 2) & 0x1)
                + ((b >> 1) & 0x1)
                + ((b >> 0) & 0x1);
    }

    /**
     * Masks to an unsigned value: -1 becomes 255 and 0x80 becomes 128.
     */
    public int byteToInt(byte data){
        return data & 0xFF;
    }

    /**
     * 预设按键切换模式
     * @param button
     * @param mode
     * @return
     */
    public  byte[] PresetBtnSwitchFunction(int button, int mode){
        // Buttons 1–3 select presets A–C; 4 and any other value, including 0 and negatives, fall
        // to D.
        switch (button){
            case 0x01:
                return getCurrentProtocol().PresetsA(mode);
            case 0x02:
                return getCurrentProtocol().PresetsB(mode);
            case 0x03:
                return getCurrentProtocol().PresetsC(mode);
            case 0x04:
            default:
                return getCurrentProtocol().PresetsD(mode);
        }
    }

    /**
     * These three forward the mode straight to the current protocol, with no button mapping.
     */
    public byte[] PresetsSwitchF(int mode){return getCurrentProtocol().PresetsF(mode);}

    public byte[] PresetsSwitchG(int mode){return getCurrentProtocol().PresetsG(mode);}

    public byte[] PresetsSwitchH(int mode){return getCurrentProtocol().PresetsH(mode);}


}
