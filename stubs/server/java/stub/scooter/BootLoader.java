/*
 * Stand-in of the scooter's boot loader (stubs/, not part of the app): the device's side of the
 * YMODEM-like firmware exchange, fed by ScooterStandIn with every write that is not a command.
 *
 * After the command updateFirmwareSetting (0x12, value 1) it takes 0x31 and answers 43 ('C'). Then
 * it reassembles the frames from the app's 20-byte writes: 01 00 FF + 128 bytes + CRC (the first
 * frame: name, 00, ASCII length; after EOT the null frame) and 02 n ~n + 1024 bytes + CRC, each CRC
 * a big-endian CRC-16/XMODEM of the block. A good frame or EOT (04) is answered 06, the null frame
 * 55 55; a frame out of order or with a wrong CRC 18 18, which ends the exchange. 0x33 after 55 55
 * installs the image. The image, cut to the length the first frame named, is kept for a look.
 */
package stub.scooter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class BootLoader {

    private static final int SOH_FRAME = 133;
    private static final int STX_FRAME = 1029;

    private enum State { IDLE, FIRST_FRAME, DATA, NULL_FRAME, STOP }

    /** Data frame number (1, 2...) whose payload gets one bit flipped on arrival, as a radio error would; 0 none. */
    public int corruptFrame;

    /** The name and length the first frame gave; the image received so far. */
    public String fileName;
    private int fileLength = -1;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    /** Set by 0x33 after a complete exchange: the image has been taken. */
    public boolean installed;
    /** Set when the exchange ended with 18 18. */
    public boolean failed;

    private State state = State.IDLE;
    private int nextFrame;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    /** The image taken (or being taken), cut to the announced length. */
    public byte[] image() {
        byte[] all = image.toByteArray();
        return fileLength >= 0 && fileLength < all.length ? Arrays.copyOf(all, fileLength) : all;
    }

    void onBytes(ScooterStandIn scooter, byte[] data) {
        if (state == State.IDLE || state == State.STOP) {
            if (data.length == 1 && data[0] == 0x31 && scooter.firmwareUpgradeRequested) {
                start();
                scooter.notifyApp(new byte[]{0x43});
            } else if (state == State.STOP && data.length == 1 && data[0] == 0x33) {
                installed = true;
                state = State.IDLE;
            }
            return;
        }
        if (frame.size() == 0 && data.length == 1 && data[0] == 0x04) {
            if (state == State.DATA && nextFrame > 1) {
                state = State.NULL_FRAME;
                scooter.notifyApp(new byte[]{0x06});
            } else {
                fail(scooter);
            }
            return;
        }
        frame.write(data, 0, data.length);
        byte[] f = frame.toByteArray();
        int expected = f[0] == 0x01 ? SOH_FRAME : f[0] == 0x02 ? STX_FRAME : -1;
        if (expected < 0 || f.length > expected) {
            fail(scooter);
            return;
        }
        if (f.length < expected) {
            return;
        }
        frame.reset();
        onFrame(scooter, f);
    }

    private void onFrame(ScooterStandIn scooter, byte[] f) {
        byte[] block = Arrays.copyOfRange(f, 3, f.length - 2);
        if (f[0] == 0x02 && (f[1] & 0xFF) == corruptFrame) {
            block[block.length / 2] ^= 0x01;
        }
        int crc = ((f[f.length - 2] & 0xFF) << 8) | (f[f.length - 1] & 0xFF);
        boolean sequence = f[0] == 0x01
                ? f[1] == 0x00 && (f[2] & 0xFF) == 0xFF && (state == State.FIRST_FRAME || state == State.NULL_FRAME)
                : state == State.DATA && (f[1] & 0xFF) == (nextFrame & 0xFF) && (f[2] & 0xFF) == (~nextFrame & 0xFF);
        if (!sequence || crc16(block) != crc) {
            fail(scooter);
            return;
        }
        if (state == State.FIRST_FRAME) {
            int end = indexOf(block, 0, 0);
            int lengthEnd = indexOf(block, end + 1, 0);
            fileName = new String(block, 0, end, StandardCharsets.US_ASCII);
            fileLength = Integer.parseInt(new String(block, end + 1, lengthEnd - end - 1, StandardCharsets.US_ASCII));
            state = State.DATA;
            scooter.notifyApp(new byte[]{0x06});
        } else if (state == State.DATA) {
            image.write(block, 0, block.length);
            nextFrame++;
            scooter.notifyApp(new byte[]{0x06});
        } else {
            // the null frame: no further file
            state = State.STOP;
            scooter.notifyApp(new byte[]{0x55, 0x55});
        }
    }

    private void start() {
        state = State.FIRST_FRAME;
        nextFrame = 1;
        fileName = null;
        fileLength = -1;
        installed = false;
        failed = false;
        image.reset();
        frame.reset();
    }

    private void fail(ScooterStandIn scooter) {
        state = State.IDLE;
        failed = true;
        frame.reset();
        scooter.notifyApp(new byte[]{0x18, 0x18});
    }

    private static int indexOf(byte[] data, int from, int value) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return data.length;
    }

    /** CRC-16/XMODEM: poly 0x1021, init 0, no reflection. */
    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
