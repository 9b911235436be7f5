/*
 * Checks the scooter frame codec without a device. Frames are built by frame() and run through
 * Qkprotocol.parseScooterRespond, and a dynamic proxy records each callback the parser fires as a
 * string, so assertions can match exact names and arguments. A frame is 20 bytes: FA, the type,
 * 0x14 (20), the payload from index 3, the XOR of bytes 0 to 17 at index 18, and AF last.
 * protocol() makes a fresh parser with QKAdapter set. The plug-in test instead uses the shared
 * instance from getInstance, so it must put back its protocol and presets callback afterwards.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;

import com.dalnovel.self_balancingscooters.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.protocol.ChicPiMaxProtocol;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the dashboard rests on: the XOR check, the commands QKAdapter builds and how
 * Qkprotocol reads the scooter's 20-byte frames.
 */
@RunWith(RobolectricTestRunner.class)
public class QkprotocolTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** Each callback as "name:arg,arg". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every QkScooterCallback call the parser makes ends up as one entry in calls.
     */
    private final QkScooterCallback recorder = record(QkScooterCallback.class);

    /** An object of this interface that records each call in calls. */
    private <T> T record(Class<T> type) {
        // Proxy.newProxyInstance routes every interface method through the lambda, so one recorder
        // serves any callback interface; the callbacks used here return nothing, so null is the
        // reply.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
            (proxy, method, args) -> {
                StringBuilder call = new StringBuilder(method.getName()).append(':');
                for (int i = 0; i < args.length; i++) {
                    // String arrays are joined with |, so a whole list of names reads as one
                    // argument, as in presetName:Ride presets|Mode|Max speed.
                    call.append(i > 0 ? "," : "").append(args[i] instanceof String[]
                            ? String.join("|", (String[]) args[i]) : args[i]);
                }
                calls.add(call.toString());
                return null;
            }));
    }

    /** A frame FA type 14 payload XOR AF, with payload bytes from index 3. */
    private static byte[] frame(int type, int... payload) {
        byte[] f = new byte[20];
        f[0] = (byte) 0xFA;
        f[1] = (byte) type;
        f[2] = 0x14;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
        }
        // Only the first 18 bytes go into the XOR, so neither the check byte nor the AF end counts
        // towards it.
        byte[] head = Arrays.copyOf(f, 18);
        f[18] = XORcheck.getXOR(head);
        f[19] = (byte) 0xAF;
        return f;
    }

    private Qkprotocol protocol() {
        Qkprotocol qk = new Qkprotocol(context, recorder);
        qk.setProtocol(new QKAdapter());
        return qk;
    }

    @Test
    public void xorChecksTheNextToLastByteAndLeavesTheFrame() {
        // getXOR folds every byte it is given into one exclusive-or, here of the four bytes shown.
        assertEquals((byte) (0xFA ^ 0x13 ^ 0x06 ^ 0x01), XORcheck.getXOR(new byte[]{(byte) 0xFA, 0x13, 0x06, 0x01}));
        byte[] good = frame(0xA1, 1, 80);
        byte[] copy = good.clone();
        // decryptXOR only checks the frame; the copy comparison proves the frame comes back byte
        // for byte unchanged.
        assertTrue(XORcheck.decryptXOR(good));
        assertArrayEquals(copy, good);
        // Changing one payload byte without recomputing index 18 must make the check fail.
        good[4] = 81;
        assertFalse(XORcheck.decryptXOR(good));
    }

    @Test
    public void commandsAreFaCodeLengthValueXorAf() {
        QKAdapter adapter = new QKAdapter();
        byte[] lock = adapter.lockedSetting(1);
        // Layout of a command: FA, code 06, a length 06 that here equals the command's six bytes,
        // value 01, the XOR of those four bytes, then AF.
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x06, 0x06, 0x01, (byte) (0xFA ^ 0x06 ^ 0x06 ^ 0x01), (byte) 0xAF}, lock);
        assertTrue(XORcheck.decryptXOR(adapter.setFirstColor(10, 20, 30)));
        // Three colour values make the command 8 bytes, two more than the one-value lock command.
        assertEquals(8, adapter.setFirstColor(10, 20, 30).length);
        assertEquals("Default", adapter.getName());
        assertTrue(adapter.isMatch("CHIC-PI 0815"));
        assertFalse(adapter.isMatch("Phone"));

        // pitch and steering are told apart by their command code
        Qkprotocol qk = protocol();
        // Index 1 holds the command code, so the same value 7 gives different commands for pitch
        // and for steering.
        assertEquals(QKAdapter.CMD_PITCH_SENSITIVITY, qk.pitchSensitivitySetting(7)[1]);
        assertEquals(QKAdapter.CMD_STEERING_SENSITIVITY, qk.steeringSensitivitySetting(7)[1]);
    }

    @Test
    public void stateFrameGivesModeBatterySpeedMileageAndSwitches() {
        // mode 2, 80 %, 12.3 km/h, total 300 km, trip 4.5 km, 754 s, charging + speed limit, limit 12
        protocol().parseScooterRespond(frame(0xA1, 2, 80, 123, 0x01, 0x2C, 0, 45, 0x02, 0xF2, 0x03, 12, 5, 6, 10, 0x23));
        assertTrue(calls.contains("workMode:2"));
        assertTrue(calls.contains("scooterElectricity:80"));
        assertTrue(calls.contains("scooterRate:12.3"));
        assertTrue(calls.contains("scooterMileage:300.0,4.5,754"));
        assertTrue(calls.contains("isBatteryCharging:true"));
        assertTrue(calls.contains("isSpeedLimitingStart:true"));
        assertTrue(calls.contains("isLightEffectStart:false"));
        assertTrue(calls.contains("scooterRateLimiting:12"));
        assertTrue(calls.contains("sensitivity:5,6"));
        assertTrue(calls.contains("lightMode:3"));
    }

    @Test
    public void parameterFrameGivesModelAndAlarmsAndABadFrameNothing() {
        Qkprotocol qk = protocol();
        // model 66, firmware 12, error low bit 3 (low voltage), exception high bit 0 (overload)
        qk.parseScooterRespond(frame(0xA2, 70, 71, 65, 15, 0, 66, 10, 12, 44, 36, 12, 0, 0x08, 0x01, 0));
        assertTrue(calls.contains("scooterModel:3,CHIC-PI MAX,1.2"));
        assertTrue(calls.contains("deviceInfo:30,31,25,1.5,1.0,1.2"));
        // Each alarm text comes from the app's string resources and ends with a newline.
        assertTrue(calls.contains("errorMsg:" + context.getString(R.string.alarm_low_voltage) + "\n"));
        assertTrue(calls.contains("errorMsg:" + context.getString(R.string.exception_overload) + "\n"));

        calls.clear();
        byte[] bad = frame(0xA2, 70);
        // A wrong check byte and a frame one byte short are both dropped before any callback
        // fires.
        bad[18]++;
        qk.parseScooterRespond(bad);
        qk.parseScooterRespond(Arrays.copyOf(frame(0xA1, 1), 19));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aFrameBeforeAnyProtocolIsSetIsReadByTheBuiltInOne() {
        // No setProtocol is called here, yet the battery value still comes through, so the parser
        // starts with a protocol of its own.
        new Qkprotocol(context, recorder).parseScooterRespond(frame(0xA1, 1, 64));
        assertTrue(calls.contains("scooterElectricity:64"));
    }

    @Test
    public void aPluginProtocolGetsEveryFrameAndReportsThePresets() {
        // the app's one parser (the plug-in hands the vehicle frames to it), as after a scan
        Qkprotocol qk = Qkprotocol.getInstance(context, recorder);
        IProtocol before = qk.getProtocol();
        qk.setmCallback(recorder);
        qk.setProtocol(new ChicPiMaxProtocol());
        qk.setPresetsCallBack(record(PresetsCallBack.class));
        try {
            qk.parseScooterRespond(frame(0xA1, 1, 64));
            assertTrue(calls.contains("scooterElectricity:64"));

            calls.clear();
            String[] names = {"Ride presets", "Mode", "Max speed", "", "", "Headlight", "", "", "Power off",
                    "Eco", "Normal", "Sport"};
            for (int i = 0; i < names.length; i++) {
                int[] payload = new int[15];
                // payload[0] carries the name's index and its characters follow one byte each,
                // which leaves room for up to 14 characters.
                payload[0] = i;
                for (int c = 0; c < names[i].length(); c++) {
                    payload[1 + c] = names[i].charAt(c);
                }
                qk.parseScooterRespond(frame(0xA5, payload));
            }
            // the names once, when the last came; the state with the name of mode 4's button
            qk.parseScooterRespond(frame(0xA4, 4, 0x05, 15, 8, 7));
            // Traced from the A4 frame: 15 is shown as 15 km/h, 8 and 7 pass through unchanged,
            // and 0x05 has bits 0 and 2 set, giving F and H true and G false.
            assertEquals(Arrays.asList("presetName:" + String.join("|", names), "presetShowB:Sport",
                    "presetShowC:15 km/h", "presetShowD:8", "presetShowE:7", "presetIsSwitchF:true",
                    "presetIsSwitchG:false", "PresetIsSwitchH:true"), calls);

            calls.clear();
            byte[] bad = frame(0xA4, 2);
            bad[18]++;
            qk.parseScooterRespond(bad);
            // A frame with a bad check byte must not reach the presets callback either.
            assertTrue(calls.isEmpty());
        } finally {
            // Puts the shared parser back as it was, for the tests that follow.
            qk.setProtocol(before);
            qk.setPresetsCallBack(null);
        }
    }
}
