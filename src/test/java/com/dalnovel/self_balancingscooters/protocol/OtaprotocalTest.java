package com.dalnovel.self_balancingscooters.protocol;

import com.dalnovel.self_balancingscooters.util.CheckCRC16;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The frames the firmware upgrade sends and the order the device's replies move it through:
 * 'C' for the first frame, ACK for each of the data frames (len/1024 rounded up), EOT and the null frame,
 * "5555" for the end; CAN CAN ends it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaprotocalTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private Otaprotocal ota;
    private byte[] image;

    @Before
    public void setUp() throws Exception {
        ota = Otaprotocal.getInstance(RuntimeEnvironment.getApplication(), null);
        ota.setmCallback(new Recorder());
        ota.clearmPage();
        image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 1);
        }
        File file = new File(folder.getRoot(), "BlackTitle.bin");
        Files.write(file.toPath(), image);
        ota.loadFile(file);
    }

    @After
    public void tearDown() {
        ota.clearmPage();
    }

    @Test
    public void firstFrameNamesTheFileAndItsLengthUnderACrc() {
        byte[] frame = ota.sendFirstFrame();
        assertEquals(133, frame.length);
        assertArrayEquals(new byte[]{0x01, 0x00, (byte) 0xFF}, Arrays.copyOf(frame, 3));
        byte[] block = Arrays.copyOfRange(frame, 3, 131);
        assertEquals("BlackTitle.bin\u00003000", new String(block, StandardCharsets.US_ASCII).replaceAll("\u0000+$", ""));
        int crc = CheckCRC16.CRC_XModem(block);
        assertEquals((byte) (crc >> 8), frame[131]);
        assertEquals((byte) crc, frame[132]);
    }

    @Test
    public void repliesWalkThroughEveryPageAndTheLastIsZeroPadded() {
        assertEquals("loadFileSuccess,max 7", String.join(",", calls));
        calls.clear();
        ota.parseOtaRespond(new byte[]{0x43}); // ignored until the start command went out
        ota.setbIfStart(true);
        ota.parseOtaRespond(new byte[]{0x43});
        for (int i = 0; i < 5; i++) {
            ota.parseOtaRespond(new byte[]{0x06});
        }
        ota.parseOtaRespond(new byte[]{0x55, 0x55});
        assertEquals("first,page 1,page 2,page 3,eot,last,stop,success", String.join(",", calls));

        byte[] third = frames.get(2);
        assertEquals(1029, third.length);
        assertArrayEquals(new byte[]{0x02, 0x03, (byte) 0xFC}, Arrays.copyOf(third, 3));
        byte[] block = Arrays.copyOfRange(third, 3, 1027);
        assertArrayEquals(Arrays.copyOfRange(image, 2048, 3000), Arrays.copyOf(block, 952));
        assertArrayEquals(new byte[72], Arrays.copyOfRange(block, 952, 1024));
        int crc = CheckCRC16.CRC_XModem(block);
        assertEquals((byte) (crc >> 8), third[1027]);
        assertEquals((byte) crc, third[1028]);
    }

    @Test
    public void anImageOfWholePagesSendsNoEmptyPage() throws Exception {
        File file = new File(folder.getRoot(), "BlackTitle.bin");
        Files.write(file.toPath(), Arrays.copyOf(image, 2048));
        calls.clear();
        ota.loadFile(file);
        ota.setbIfStart(true);
        ota.parseOtaRespond(new byte[]{0x43});
        for (int i = 0; i < 4; i++) {
            ota.parseOtaRespond(new byte[]{0x06});
        }
        ota.parseOtaRespond(new byte[]{0x55, 0x55});
        assertEquals("loadFileSuccess,max 6,first,page 1,page 2,eot,last,stop,success", String.join(",", calls));
        assertArrayEquals(Arrays.copyOfRange(image, 1024, 2048), Arrays.copyOfRange(frames.get(1), 3, 1027));
    }

    @Test
    public void canCanEndsTheUpdateAndStartsOver() {
        ota.setbIfStart(true);
        ota.parseOtaRespond(new byte[]{0x43});
        ota.parseOtaRespond(new byte[]{0x18, 0x18});
        ota.setbIfStart(true);
        ota.parseOtaRespond(new byte[]{0x43});
        assertEquals("loadFileSuccess,max 7,first,failure,first", String.join(",", calls));
    }

    private final List<byte[]> frames = new ArrayList<>();

    /** Answers the protocol the way UpgradeFirmwareActivity does, noting each step. */
    private class Recorder implements Otaprotocal.OtaprotocalCallback {
        @Override
        public void sendFirstFrame() {
            calls.add("first");
            ota.nextPage();
        }

        @Override
        public void sendFileFrame() {
            byte[] frame = ota.sendFileFrame();
            frames.add(frame);
            calls.add("page " + frame[1]);
            ota.nextPage();
        }

        @Override
        public void sendLastFrame() {
            assertArrayEquals(new byte[]{0x01, 0x00, (byte) 0xFF}, Arrays.copyOf(ota.sendLastFrame(), 3));
            calls.add("last");
            ota.nextPage();
        }

        @Override
        public void sendEOT() {
            calls.add("eot");
            ota.nextPage();
        }

        @Override
        public void errorMsg(String msg) {
            calls.add("error " + msg);
        }

        @Override
        public void stopUpdate() {
            calls.add("stop");
            ota.nextPage();
        }

        @Override
        public void otaFailure() {
            calls.add("failure");
        }

        @Override
        public void otaSuccess() {
            calls.add("success");
            ota.clearmPage();
        }

        @Override
        public void updateProgress(int progress) {
        }

        @Override
        public void otaProgressMax(int max) {
            calls.add("max " + max);
        }

        @Override
        public void loadFileSuccess() {
            calls.add("loadFileSuccess");
        }
    }
}
