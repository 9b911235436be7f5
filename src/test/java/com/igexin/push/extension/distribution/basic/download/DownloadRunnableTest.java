/*
 * Runs DownloadRunnable synchronously on the test thread against a local server that serves a
 * 20000-byte body. The listener records each event in order, and the server remembers the last
 * Range and If-Match headers it saw. The handler sends 412 when If-Match differs from its ETag;
 * otherwise it sends 206 from the Range offset, or 200 with the whole body. The first test chains
 * two runs through one DownloadTask, so the path, ETag and size left by the full download are what
 * the resume starts from.
 */
package com.igexin.push.extension.distribution.basic.download;

import com.igexin.push.extension.distribution.basic.download.listener.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * DownloadRunnable against a server on 127.0.0.1 that answers Range requests with 206 and
 * checks If-Match against its ETag. Progress comes at most once a second, so repeats are folded.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRunnableTest {
    private static final String ETAG = "\"v1\"";
    private final byte[] body = new byte[20000];
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private String url;
    private String lastRange;
    private String lastIfMatch;

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public boolean onDownloadStart(DownloadTask task) {
            events.add("start");
            return true;
        }

        @Override
        public void onDownloadInit(DownloadTask task) {
            events.add("init");
        }

        @Override
        public void onDownloadProgress(DownloadTask task) {
            events.add("progress");
        }

        @Override
        public void onDownloadComplete(DownloadTask task) {
            events.add("complete");
        }

        @Override
        public void onDownloadError(DownloadTask task, DownloadError error) {
            events.add("error " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        for (int k = 0; k < body.length; k++) {
            // A byte pattern that changes at every position, so data written at the wrong offset
            // shows up in the array comparison.
            body[k] = (byte) (k * 31 + 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/guide.bin", exchange -> {
            lastRange = exchange.getRequestHeaders().getFirst("Range");
            lastIfMatch = exchange.getRequestHeaders().getFirst("If-Match");
            exchange.getResponseHeaders().add("ETag", ETAG);
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // An If-Match carrying any other tag means the client holds a different version, so
            // nothing is sent.
            if (lastIfMatch != null && !lastIfMatch.equals(ETAG)) {
                exchange.sendResponseHeaders(412, -1);
                exchange.close();
                return;
            }
            // Strips every non-digit from the header, so bytes=7000- becomes 7000 and the reply
            // carries the remaining 13000 bytes; only open-ended ranges like that one are read
            // correctly.
            int from = lastRange == null ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(lastRange == null ? 200 : 206, body.length - from);
            OutputStream os = exchange.getResponseBody();
            os.write(body, from, body.length - from);
            os.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push/guide.bin";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadCompletesThenAPartialFileResumesWithRangeAndETag() throws Exception {
        DownloadTask task = new DownloadTask(url, listener);
        new DownloadRunnable(RuntimeEnvironment.getApplication(), task).run();

        // Progress may fire several times; the LinkedHashSet keeps each event once, in the order
        // it first came.
        assertEquals(Arrays.asList("start", "init", "progress", "complete"), new ArrayList<>(new LinkedHashSet<>(events)));
        File file = new File(task.getFilePath());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // After a finished run the task holds state 1, the server's ETag and the full length; the
        // second run below reuses this same task.
        assertEquals(1, task.getState());
        assertEquals(ETAG, task.getETag());
        assertEquals(body.length, task.getFileSize());

        // an interrupted download leaves part of the file
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Cutting the file to 7000 bytes leaves what the resumed run must pick up from, so the
            // server should then see bytes=7000-.
            raf.setLength(7000);
        }
        events.clear();
        new DownloadRunnable(RuntimeEnvironment.getApplication(), task).run();

        assertEquals("bytes=7000-", lastRange);
        assertEquals(ETAG, lastIfMatch);
        // init is absent this time; the resumed run goes straight from start to progress.
        assertEquals(Arrays.asList("start", "progress", "complete"), new ArrayList<>(new LinkedHashSet<>(events)));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The downloaded length counts the whole file: the 7000 bytes kept plus the 13000 fetched.
        assertEquals(body.length, task.getDownloadedLength());
    }

    @Test
    public void resumeOfAFileChangedOnTheServerIsAServerError() throws Exception {
        File part = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide.bin");
        Files.write(part.toPath(), Arrays.copyOf(body, 5000));
        DownloadTask task = new DownloadTask(url, listener);
        // Sets the task up as if an earlier run had been cut short, but with an ETag the server
        // does not have.
        task.setState(1);
        task.setFilePath(part.getPath());
        task.setETag("\"v0\"");
        task.setFileSize(body.length);

        new DownloadRunnable(RuntimeEnvironment.getApplication(), task).run();

        // The 412 reply surfaces as SERVER_ERROR, and the partial file is left untouched at 5000
        // bytes.
        assertEquals(Arrays.asList("start", "error SERVER_ERROR"), events);
        assertEquals(5000, part.length());
    }

    @Test
    public void resumeAnsweredWithTheWholeFileStartsTheFileOver() throws Exception {
        // the stand-in server answers a file request with 200 and all of it, whatever the Range
        StandInServer.start();
        // The expected bytes are read straight from the file that the server on port 8888 serves.
        byte[] apk = Files.readAllBytes(new File("stubs/server/data/files/app/chic.apk").toPath());
        File part = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chic.apk");
        // Only 100 bytes are kept, so appending a full reply to them would give a file longer than
        // apk.
        Files.write(part.toPath(), Arrays.copyOf(apk, 100));
        DownloadTask task = new DownloadTask("http://127.0.0.1:8888/files/app/chic.apk", listener);
        task.setState(1);
        task.setFilePath(part.getPath());

        new DownloadRunnable(RuntimeEnvironment.getApplication(), task).run();

        assertEquals("complete", events.get(events.size() - 1));
        // A 200 reply means the kept 100 bytes are dropped: the file must equal the apk exactly,
        // not those bytes followed by it.
        assertArrayEquals(apk, Files.readAllBytes(part.toPath()));
        assertEquals(apk.length, task.getDownloadedLength());
    }
}
