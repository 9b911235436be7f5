/*
 * Stand-in of the scooter (stubs/, not part of the app): a Bluetooth LE peripheral on Robolectric's
 * Bluetooth shadows, for the tests and the app's start.
 *
 * It advertises the name NAME (which the built-in protocol QKAdapter matches: it starts with "C")
 * at ADDRESS to every LE scan the phone runs, accepts GATT connections, offers the service ff12
 * (write ff01, notify ff02 with its 0x2902 descriptor), keeps a small state that the app's commands
 * (FA cmd len value... XOR AF) change, and, once notifications are on, streams 20-byte frames built
 * from that state every FRAME_PERIOD_MS: A1 state, A2 parameters and alarms, A3 load and colours
 * (FA A1|A2|A3 14 payload[3..17] XOR(0..17) AF). A query (0x01) is answered at once.
 *
 * A second model, the CHIC-PI MAX (bringUpMax(): MAX_NAME at MAX_ADDRESS, vehicle type 66), also
 * streams its presets, which the stand-in protocol stub.protocol.ChicPiMaxProtocol reads: a frame
 * A5 per preset name (3 index 0..11, 4..17 the name in ASCII, zero padded) and then an A4 frame
 * with the preset state (3 the ride mode 2..4, the preset button that set it; 4 switches F 0x01,
 * G 0x02, H 0x04; 5 speed limit, 6 pitch, 7 steering). Button 1 (0x20) powers the scooter off,
 * buttons 2..4 (0x21..0x23) set a ride mode with its speed limit, pitch and steering, 0x25..0x27
 * set the switches F..H. It sends no preset frame once a firmware upgrade is asked for.
 *
 * In a Robolectric test or the start, after the app exists: ScooterStandIn.bringUp(). It also
 * switches the phone's Bluetooth on and gives the phone the Bluetooth LE feature. Everything runs
 * on the main looper: a test moves it on with shadowOf(getMainLooper()).idleFor(...).
 *
 * The state is in public fields a test may read or set; the next frame shows it.
 */
package stub.scooter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class ScooterStandIn {

    public static final String NAME = "CHIC-PI 0815";
    public static final String ADDRESS = "C0:5C:00:00:08:15";
    public static final String MAX_NAME = "CHIC-PI MAX 0916";
    public static final String MAX_ADDRESS = "C0:5C:00:00:09:16";
    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final long FRAME_PERIOD_MS = 1000;
    private static final long ADVERTISE_PERIOD_MS = 200;

    // ---- state (A1) ----
    /** 0 sleep, 1 normal, 2 driving, 3 locked, 4 alarm, 5 calibrating, 7 assist. */
    public int workMode = 1;
    public int battery = 80;
    /** km/h × 10 */
    public int speed;
    public int totalKm = 128;
    /** km × 10 */
    public int tripKm = 45;
    public int rideSeconds = 754;
    public boolean charging;
    public boolean speedLimitOn = false;
    public boolean turnDirection = true;
    public boolean lightEffect = true;
    public boolean slidingStart;
    /** Body bit 5, "calibration succeeded": set when a calibration ends well, sent in one A1 frame. */
    public boolean calibrated;
    public boolean customColor;
    public boolean autoBalance = true;
    /** km/h */
    public int speedLimit = 12;
    public int pitch = 5;
    public int steer = 5;
    /** minutes */
    public int autoOff = 10;
    /** 0..8 */
    public int lightMode = 2;
    // ---- parameters (A2) ----
    public int leftMotorTemp = 31;
    public int rightMotorTemp = 32;
    public int batteryTemp = 28;
    /** A × 10 */
    public int current = 15;
    public int load = 0;
    /** 65 CHIC-PI, 66 CHIC-PI MAX, 17..20 SMART, 33..35, 49, 50 */
    public int model = 65;
    public int hardware = 10;
    public int software = 12;
    /** Ah × 10 */
    public int capacity = 44;
    public int voltage = 36;
    public int firmware = 12;
    /** Alarm and exception bits, A2 bytes 14..17 (see Qkprotocol.parseErrorMessage/parseExceptionMessage). */
    public int errorHigh, errorLow, exceptionHigh, exceptionLow;
    // ---- load and colours (A3) ----
    public int minLoad = 20, maxLoad = 120;
    /** four g, r, b triples */
    public final int[] colors = {0, 255, 0, 0, 0, 255, 255, 255, 0, 0, 0, 0};
    public int platformAngle;
    // ---- settings that no frame carries ----
    public int unit;
    public boolean soundOn;
    public int soundEffect;
    /**
     * A model with sound effects reports, instead of the capacity, A2 byte 11 as sound flags
     * (0x80 supported, 0x40 on, low bits the effect), which RateLimitingActivity reads.
     */
    public boolean soundSupported;
    // ---- calibration ----
    /** A calibration takes this long; a vehicle calibration reports work mode 5 meanwhile. */
    public static final long CALIBRATION_MS = 3000;
    /** Makes the next calibrations fail: the A2 error-low bit 2 (calibration failure) comes up. */
    public boolean calibrationFails;

    /** The commands received, oldest first, as they came (FA cmd len values... XOR AF). */
    public final java.util.List<byte[]> received = new java.util.ArrayList<>();

    /**
     * The scooter's side of the firmware exchange and the image it took: after
     * updateFirmwareSetting(1) the app talks a YMODEM-like exchange, and every write that is not a
     * command frame goes to the boot loader, which answers through notifyApp.
     */
    public final BootLoader bootLoader = new BootLoader();
    public boolean firmwareUpgradeRequested;
    // ---- presets (only the CHIC-PI MAX streams them) ----
    public final String[] presetNames = {"Ride presets", "Mode", "Max speed", "Pitch", "Steering",
            "Headlight", "Beeper", "Cruise", "Power off", "Eco", "Normal", "Sport"};
    /** The ride mode, 2..4 (Eco, Normal, Sport): the preset button that set it. */
    public int presetMode = 3;
    /** speed limit, pitch and steering of the modes 2..4 */
    private static final int[][] MODES = {{8, 3, 3}, {12, 5, 5}, {15, 8, 8}};
    public boolean presetF, presetG, presetH;

    private static final java.util.Map<String, ScooterStandIn> running = new java.util.HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final boolean max;
    private final Set<BluetoothAdapter.LeScanCallback> reported = new HashSet<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    private boolean notifying;
    private boolean up;

    private ScooterStandIn(String name, String address) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        max = MAX_NAME.equals(name);
        if (max) {
            model = 66;
        }
    }

    /**
     * Switches the scooter on in this Robolectric environment (a new one replaces the last of its
     * model) and gives it; it advertises from now on.
     */
    public static ScooterStandIn bringUp() {
        return bringUp(NAME, ADDRESS);
    }

    /** As bringUp, the CHIC-PI MAX with its presets. */
    public static ScooterStandIn bringUpMax() {
        return bringUp(MAX_NAME, MAX_ADDRESS);
    }

    private static synchronized ScooterStandIn bringUp(String name, String address) {
        ScooterStandIn last = running.get(address);
        if (last != null) {
            last.up = false;
            last.handler.removeCallbacksAndMessages(null);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ScooterStandIn s = new ScooterStandIn(name, address);
        shadowOf(s.adapter).setEnabled(true);
        shadowOf(s.device).setName(name);
        shadowOf(s.device).setGattConnectionInterceptor(s::onNewGattConnection);
        s.up = true;
        s.handler.post(s.advertise);
        running.put(address, s);
        return s;
    }

    /** Whether the app is connected with notifications on. */
    public boolean isLinked() {
        return gatt != null && notifying && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    // ---- advertising ----

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!up) {
                return;
            }
            Set<BluetoothAdapter.LeScanCallback> scanning = shadowOf(adapter).getLeScanCallbacks();
            reported.retainAll(scanning);
            boolean connected = gatt != null && shadowOf(gatt).isConnected();
            if (!connected) {
                for (BluetoothAdapter.LeScanCallback callback : scanning) {
                    if (reported.add(callback)) {
                        callback.onLeScan(device, -58, scanRecord(device.getName()));
                    }
                }
            }
            handler.postDelayed(this, ADVERTISE_PERIOD_MS);
        }
    };

    /** Flags and the complete local name, as advertising data. */
    private static byte[] scanRecord(String localName) {
        byte[] name = localName.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[31];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        return record;
    }

    // ---- GATT ----

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        notifying = false;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peripheral());

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyChar);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyChar);
        // the link comes up a moment later, as over the air
        final BluetoothGatt linking = newGatt;
        handler.postDelayed(() -> {
            if (up && linking == gatt && !shadowOf(linking).isClosed()) {
                shadowOf(linking).notifyConnection(device.getAddress());
            }
        }, 100);
    }

    /** The peripheral's side of the link: sees the app's writes, passes every event on to the app. */
    private class Peripheral extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                boolean on = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (on && !notifying) {
                    handler.postDelayed(stream, FRAME_PERIOD_MS);
                }
                notifying = on;
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] data = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            handler.post(() -> receive(data));
        }
    }

    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (!up || !isLinked()) {
                return;
            }
            sendFrames();
            handler.postDelayed(this, FRAME_PERIOD_MS);
        }
    };

    private void sendFrames() {
        notifyApp(frameA1());
        calibrated = false;
        notifyApp(frameA2());
        notifyApp(frameA3());
        if (max && !firmwareUpgradeRequested) {
            for (int i = 0; i < presetNames.length; i++) {
                byte[] f = frame(0xA5);
                f[3] = (byte) i;
                byte[] text = presetNames[i].getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(text, 0, f, 4, Math.min(text.length, 14));
                notifyApp(seal(f));
            }
            byte[] f = frame(0xA4);
            f[3] = (byte) presetMode;
            f[4] = (byte) ((presetF ? 0x01 : 0) | (presetG ? 0x02 : 0) | (presetH ? 0x04 : 0));
            f[5] = (byte) speedLimit;
            f[6] = (byte) pitch;
            f[7] = (byte) steer;
            notifyApp(seal(f));
        }
    }

    /** Sends bytes to the app as a notification of ff02. */
    void notifyApp(byte[] data) {
        if (!isLinked()) {
            return;
        }
        notifyChar.setValue(data);
        app.onCharacteristicChanged(gatt, notifyChar, data);
    }

    // ---- commands ----

    private void receive(byte[] data) {
        received.add(data);
        int n = data.length;
        boolean command = n >= 5 && (data[0] & 0xFF) == 0xFA && (data[n - 1] & 0xFF) == 0xAF
                && (data[2] & 0xFF) == n && xor(data, n - 2) == data[n - 2];
        if (!command) {
            bootLoader.onBytes(this, data);
            return;
        }
        int cmd = data[1] & 0xFF;
        int v = data[3] & 0xFF;
        switch (cmd) {
            case 0x01: // query
                sendFrames();
                break;
            case 0x02: // restore the factory settings
                speedLimitOn = false;
                speedLimit = 12;
                pitch = 5;
                steer = 5;
                minLoad = 20;
                maxLoad = 120;
                autoOff = 5;
                lightMode = 2;
                break;
            case 0x04:
                lightMode = v;
                break;
            case 0x05:
                lightEffect = v == 1;
                break;
            case 0x06: // lock
                workMode = v == 1 ? 3 : 1;
                break;
            case 0x07: // power off
            case 0x0D: // control switch off / on
                workMode = cmd == 0x0D && v == 1 ? 1 : 0;
                break;
            case 0x08:
                if (v == 0x11 || v == 0x10) {
                    autoBalance = v == 0x11;
                } else if (v == 0x21 || v == 0x20) {
                    turnDirection = v == 0x21;
                } else {
                    speedLimitOn = v == 1;
                }
                break;
            case 0x09:
                speedLimitOn = v != 187;
                if (v != 187) {
                    speedLimit = v;
                }
                break;
            case 0x0A: // assist on / off
                workMode = workMode == 7 ? 1 : 7;
                break;
            case 0x0B:
                autoOff = v;
                break;
            case 0x0C:
                slidingStart = v == 1;
                break;
            case 0x0E:
                minLoad = v == 187 ? 20 : v;
                break;
            case 0x0F:
                maxLoad = v == 187 ? 120 : v;
                break;
            case 0x10: // load calibration, v kg
            case 0x11: // vehicle calibration
                calibrate(cmd == 0x11, v);
                break;
            case 0x12:
                firmwareUpgradeRequested = v == 1;
                break;
            case 0x13:
                soundOn = v == 1;
                break;
            case 0x14:
                steer = v == 187 ? 5 : v;
                break;
            case 0x15:
                soundEffect = v;
                break;
            case 0x16:
                pitch = v == 187 ? 5 : v;
                break;
            case 0x17:
                unit = v;
                break;
            case 0x18:
                platformAngle = (byte) v;
                break;
            case 0x19:
                customColor = v == 1;
                break;
            case 0x1A:
            case 0x1B:
            case 0x1C:
            case 0x1D:
                if (n == 8) {
                    int i = (cmd - 0x1A) * 3;
                    colors[i] = data[3] & 0xFF;
                    colors[i + 1] = data[4] & 0xFF;
                    colors[i + 2] = data[5] & 0xFF;
                }
                break;
            case 0x20: // preset button 1: power off
                workMode = 0;
                break;
            case 0x21: // preset buttons 2..4: a ride mode
            case 0x22:
            case 0x23:
                presetMode = cmd - 0x1F;
                speedLimit = MODES[cmd - 0x21][0];
                pitch = MODES[cmd - 0x21][1];
                steer = MODES[cmd - 0x21][2];
                break;
            case 0x25:
                presetF = v == 1;
                break;
            case 0x26:
                presetG = v == 1;
                break;
            case 0x27:
                presetH = v == 1;
                break;
            default: // the head light (0x03) and the presets E, I..L: no frame carries them
                break;
        }
    }

    /**
     * Success: the next A1 frame has body bit 5 (and a load calibration reads v kg as the load).
     * Failure: the A2 error-low bit 2 comes up while a vehicle is still in mode 5, and the mode
     * goes back to 1 one frame later, so the failure is what the app sees first.
     */
    private void calibrate(boolean vehicle, int kg) {
        errorLow &= ~0x04;
        if (vehicle) {
            workMode = 5;
        }
        handler.postDelayed(() -> {
            if (!up) {
                return;
            }
            if (calibrationFails) {
                errorLow |= 0x04;
                if (vehicle) {
                    handler.postDelayed(() -> workMode = 1, FRAME_PERIOD_MS);
                }
                return;
            }
            calibrated = true;
            if (vehicle) {
                workMode = 1;
            } else {
                load = kg;
            }
        }, vehicle ? CALIBRATION_MS : FRAME_PERIOD_MS / 2);
    }

    // ---- frames ----

    private byte[] frameA1() {
        byte[] f = frame(0xA1);
        f[3] = (byte) workMode;
        f[4] = (byte) battery;
        f[5] = (byte) speed;
        f[6] = (byte) (totalKm >> 8);
        f[7] = (byte) totalKm;
        f[8] = (byte) (tripKm >> 8);
        f[9] = (byte) tripKm;
        f[10] = (byte) (rideSeconds >> 8);
        f[11] = (byte) rideSeconds;
        f[12] = (byte) ((charging ? 0x01 : 0) | (speedLimitOn ? 0x02 : 0) | (turnDirection ? 0x04 : 0)
                | (lightEffect ? 0x08 : 0) | (slidingStart ? 0x10 : 0) | (calibrated ? 0x20 : 0)
                | (customColor ? 0x40 : 0) | (autoBalance ? 0x80 : 0));
        f[13] = (byte) speedLimit;
        f[14] = (byte) pitch;
        f[15] = (byte) steer;
        f[16] = (byte) autoOff;
        f[17] = (byte) lightMode;
        return seal(f);
    }

    private byte[] frameA2() {
        byte[] f = frame(0xA2);
        f[3] = (byte) (leftMotorTemp + 40);
        f[4] = (byte) (rightMotorTemp + 40);
        f[5] = (byte) (batteryTemp + 40);
        f[6] = (byte) current;
        f[7] = (byte) load;
        f[8] = (byte) model;
        f[9] = (byte) hardware;
        f[10] = (byte) software;
        f[11] = (byte) (soundSupported ? 0x80 | (soundOn ? 0x40 : 0) | soundEffect : capacity);
        f[12] = (byte) voltage;
        f[13] = (byte) firmware;
        f[14] = (byte) errorHigh;
        f[15] = (byte) errorLow;
        f[16] = (byte) exceptionHigh;
        f[17] = (byte) exceptionLow;
        return seal(f);
    }

    private byte[] frameA3() {
        byte[] f = frame(0xA3);
        f[3] = (byte) minLoad;
        f[4] = (byte) maxLoad;
        for (int i = 0; i < 12; i++) {
            f[5 + i] = (byte) colors[i];
        }
        f[17] = (byte) platformAngle;
        return seal(f);
    }

    private static byte[] frame(int type) {
        byte[] f = new byte[20];
        f[0] = (byte) 0xFA;
        f[1] = (byte) type;
        f[2] = 20;
        f[19] = (byte) 0xAF;
        return f;
    }

    private static byte[] seal(byte[] f) {
        f[18] = xor(f, 18);
        return f;
    }

    private static byte xor(byte[] data, int length) {
        byte x = 0;
        for (int i = 0; i < length; i++) {
            x ^= data[i];
        }
        return x;
    }
}
