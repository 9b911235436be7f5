/*
 * Turns each setting call into a byte frame through buildCommand, with one command code per
 * setting and the preset codes counting up from CMD_PRESETS_A. The reply parser, the alarm query
 * and the auto-off getter return 0 or an all-zero array instead of doing work. It picks devices by
 * their scan record prefix and reports the BLE service and characteristic UUIDs from BleCst.
 */
package com.dalnovel.self_balancingscooters.protocol;

import com.dalnovel.self_balancingscooters.constant.AppCst;
import com.dalnovel.self_balancingscooters.constant.BleCst;

import java.util.Arrays;

/**
 * 默认蓝牙协议(内置)<br>
 * Builds every command as FA cmd 06 value XOR AF (a colour as FA cmd 08 v1 v2 v3 XOR AF), where
 * byte 2 is the frame length and XOR covers the bytes before it, the form RateLimitingActivity
 * builds for sound (0x13, 0x15). Its name is "Default", so Qkprotocol parses the scooter's
 * A1/A2/A3 frames itself and ParseScooterRespond is not used.
 */
public class QKAdapter implements IProtocol {

    public static final String NAME = "Default";

    // 指令码, one per command; 0x13 and 0x15 are the sound commands of RateLimitingActivity
    public static final int CMD_QUERY_STATE = 0x01;
    /**
     * CMD_QUERY_STATE to CMD_FOURTH_COLOR run from 0x01 to 0x1D with no gaps apart from 0x13 and
     * 0x15.
     */
    public static final int CMD_RESTORE = 0x02;
    public static final int CMD_HEAD_LIGHT = 0x03;
    public static final int CMD_TAIL_LIGHT = 0x04;
    public static final int CMD_LIGHT_EFFECT = 0x05;
    public static final int CMD_LOCK = 0x06;
    public static final int CMD_CLOSE = 0x07;
    public static final int CMD_RATE_LIMITING = 0x08;
    public static final int CMD_MAX_RATE = 0x09;
    public static final int CMD_ASSISTANCE = 0x0A;
    public static final int CMD_CLOSE_TIME = 0x0B;
    public static final int CMD_SLIDING_START = 0x0C;
    public static final int CMD_CONTROL_SWITCH = 0x0D;
    public static final int CMD_MIN_LOAD = 0x0E;
    public static final int CMD_MAX_LOAD = 0x0F;
    public static final int CMD_LOAD_CALIBRATION = 0x10;
    public static final int CMD_VEHICLE_CALIBRATION = 0x11;
    public static final int CMD_UPDATE_FIRMWARE = 0x12;
    public static final int CMD_STEERING_SENSITIVITY = 0x14;
    public static final int CMD_PITCH_SENSITIVITY = 0x16;
    public static final int CMD_UNIT = 0x17;
    public static final int CMD_PLATFORM_ANGLE = 0x18;
    public static final int CMD_CUSTOM_COLOR = 0x19;
    public static final int CMD_FIRST_COLOR = 0x1A;
    public static final int CMD_SECOND_COLOR = 0x1B;
    public static final int CMD_THIRD_COLOR = 0x1C;
    public static final int CMD_FOURTH_COLOR = 0x1D;
    // 预设 A..L: 0x20..0x2B
    public static final int CMD_PRESETS_A = 0x20;

    /**
     * 组帧: FA cmd len values... XOR AF
     */
    private static byte[] buildCommand(int cmd, int... values) {
        // The frame is five fixed bytes plus one per value, which byte 2 records: one value gives
        // 6 bytes, three give 8.
        byte[] frame = new byte[values.length + 5];
        frame[0] = (byte) 0xFA;
        frame[1] = (byte) cmd;
        frame[2] = (byte) frame.length;
        for (int i = 0; i < values.length; i++) {
            // Each int keeps only its low 8 bits: 300 is sent as 0x2C and -1 as 0xFF.
            frame[3 + i] = (byte) values[i];
        }
        // The checksum covers indexes 0 to length-3, that is the header, code, length and values,
        // but not itself or the trailing AF.
        frame[frame.length - 2] = XORcheck.getXOR(Arrays.copyOf(frame, frame.length - 2));
        frame[frame.length - 1] = (byte) 0xAF;
        return frame;
    }

    @Override
    public boolean isMatch(String scanRecord) {
        // A null scan record matches nothing instead of throwing.
        return scanRecord != null && scanRecord.startsWith(AppCst.BLE_PREFIX);
    }

    /**
     * Returns 0 without touching any of the four callbacks.
     */
    @Override
    public int ParseScooterRespond(byte[] bytes, QkScooterCallback qkCallback, ScooterCall scooterCall,
                                   IFPlatformAngleSetting ifPlatformAngleSet, PresetsCallBack pCallBack) {
        // 默认协议的数据由Qkprotocol解析
        return 0;
    }

    @Override
    public byte[] queryScooterDriveringState() {
        // Always sends value 1, giving FA 01 06 01, the checksum, then AF.
        return buildCommand(CMD_QUERY_STATE, 1);
    }

    @Override
    public byte[] restoreSetting(int isverse) {
        // isverse is passed through unchanged as the single value byte.
        return buildCommand(CMD_RESTORE, isverse);
    }

    @Override
    public byte[] headLightSetting(int modeValue) {
        // For example, headLightSetting(2) gives FA 03 06 02, the checksum, then AF.
        return buildCommand(CMD_HEAD_LIGHT, modeValue);
    }

    @Override
    public byte[] tailLightSetting(int modeValue) {
        return buildCommand(CMD_TAIL_LIGHT, modeValue);
    }

    @Override
    public byte[] lightEffectSetting(int modeValue) {
        return buildCommand(CMD_LIGHT_EFFECT, modeValue);
    }

    @Override
    public byte[] lockedSetting(int modeValue) {
        // lockedSetting(1) gives FA 06 06 01, the checksum, then AF; the value is not
        // range-checked here.
        return buildCommand(CMD_LOCK, modeValue);
    }

    @Override
    public byte[] closedSetting(int modeValue) {
        return buildCommand(CMD_CLOSE, modeValue);
    }

    @Override
    public byte[] rateLimitingState(int modeValue) {
        return buildCommand(CMD_RATE_LIMITING, modeValue);
    }

    @Override
    public byte[] maxRateSetting(int modeValue) {
        return buildCommand(CMD_MAX_RATE, modeValue);
    }

    @Override
    public byte[] assistanceModeSetting(int modeValue) {
        return buildCommand(CMD_ASSISTANCE, modeValue);
    }

    @Override
    public byte[] closedTimeSetting(int modeValue) {
        // The time goes out as one byte, so values above 255 wrap.
        return buildCommand(CMD_CLOSE_TIME, modeValue);
    }

    @Override
    public byte[] slidingStartSwitch(int modeValue) {
        // slidingStartSwitch(0) gives FA 0C 06 00, the checksum, then AF.
        return buildCommand(CMD_SLIDING_START, modeValue);
    }

    @Override
    public byte[] dealControlSwitch(int modeValue) {
        return buildCommand(CMD_CONTROL_SWITCH, modeValue);
    }

    @Override
    public byte[] minLoadSetting(int modeValue) {
        // Min and max load go out as separate commands, 0x0E and 0x0F, each with one byte.
        return buildCommand(CMD_MIN_LOAD, modeValue);
    }

    @Override
    public byte[] maxLoadSetting(int modeValue) {
        return buildCommand(CMD_MAX_LOAD, modeValue);
    }

    @Override
    public byte[] loadCalibration(int modeValue) {
        // Load and vehicle calibration are separate codes, 0x10 and 0x11, each taking one byte.
        return buildCommand(CMD_LOAD_CALIBRATION, modeValue);
    }

    @Override
    public byte[] vehicleCalibration(int modeValue) {
        return buildCommand(CMD_VEHICLE_CALIBRATION, modeValue);
    }

    @Override
    public byte[] updateFirmwareSetting(int modeValue) {
        // Like the others, only the single value byte is sent in this frame.
        return buildCommand(CMD_UPDATE_FIRMWARE, modeValue);
    }

    @Override
    public byte[] steeringSensitivitySetting(int modeValue) {
        // Steering (0x14) and pitch (0x16) sensitivity each send one byte; the caller decides the
        // value's range.
        return buildCommand(CMD_STEERING_SENSITIVITY, modeValue);
    }

    // 颜色按回报的顺序 (g, r, b) 发送
    @Override
    public byte[] setFirstColor(int r, int g, int b) {
        // Values go out in argument order r, g, b: setFirstColor(255, 0, 128) gives FA 1A 08 FF 00
        // 80, the checksum, then AF.
        return buildCommand(CMD_FIRST_COLOR, r, g, b);
    }

    @Override
    public byte[] setSecondColor(int r, int g, int b) {
        // Colour slots 2 to 4 use codes 0x1B, 0x1C and 0x1D with the same three-byte layout.
        return buildCommand(CMD_SECOND_COLOR, r, g, b);
    }

    @Override
    public byte[] setThirdColor(int r, int g, int b) {
        return buildCommand(CMD_THIRD_COLOR, r, g, b);
    }

    @Override
    public byte[] setFourthColor(int r, int g, int b) {
        return buildCommand(CMD_FOURTH_COLOR, r, g, b);
    }

    @Override
    public byte[] customColorSwitch(int modeValue) {
        // customColorSwitch uses code 0x19, just below the four colour slots 0x1A to 0x1D.
        return buildCommand(CMD_CUSTOM_COLOR, modeValue);
    }

    @Override
    public byte[] pitchSensitivitySetting(int modeValue) {
        return buildCommand(CMD_PITCH_SENSITIVITY, modeValue);
    }

    @Override
    public byte[] unitSwitch(int modeValue) {
        // unitSwitch(1) gives FA 17 06 01, the checksum, then AF.
        return buildCommand(CMD_UNIT, modeValue);
    }

    @Override
    public byte[] platformAngleSet(int modeValue) {
        return buildCommand(CMD_PLATFORM_ANGLE, modeValue);
    }

    /**
     * Returns a fresh four-byte zero array on each call, not an FA...AF frame from buildCommand.
     */
    @Override
    public byte[] getExceptionAndErrorMessage() {
        // 默认协议的报警位在A2帧中, 由Qkprotocol解析
        return new byte[4];
    }

    @Override
    public byte[] PresetsA(int modeValue) {
        // Presets A to L use CMD_PRESETS_A plus 0 to 11; PresetsF, for instance, sends code 0x25.
        return buildCommand(CMD_PRESETS_A, modeValue);
    }

    @Override
    public byte[] PresetsB(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 1, modeValue);
    }

    @Override
    public byte[] PresetsC(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 2, modeValue);
    }

    @Override
    public byte[] PresetsD(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 3, modeValue);
    }

    @Override
    public byte[] PresetsE(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 4, modeValue);
    }

    @Override
    public byte[] PresetsF(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 5, modeValue);
    }

    @Override
    public byte[] PresetsG(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 6, modeValue);
    }

    @Override
    public byte[] PresetsH(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 7, modeValue);
    }

    @Override
    public byte[] PresetsI(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 8, modeValue);
    }

    @Override
    public byte[] PresetsJ(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 9, modeValue);
    }

    @Override
    public byte[] PresetsK(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 10, modeValue);
    }

    @Override
    public byte[] PresetsL(int modeValue) {
        return buildCommand(CMD_PRESETS_A + 11, modeValue);
    }

    /**
     * Always 0 for this adapter.
     */
    @Override
    public byte getautoCloseTime() {
        // 自动关机时间在A1帧中, 由Qkprotocol解析
        return 0;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getServiceUUID() {
        return BleCst.LIERDA_SERVICE;
    }

    @Override
    public String getWriterCharUUID() {
        return BleCst.LIERDA_CHARACTER_WRITE;
    }

    @Override
    public String getReadCharUUID() {
        return BleCst.LIERDA_CHARACTER_NOTIFY;
    }
}
