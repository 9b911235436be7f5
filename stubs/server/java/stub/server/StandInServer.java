/*
 * Stand-in of the app's HTTP server (stubs/, not part of the app).
 *
 * The app calls its vendor's server over plain http on port 8888 under ten host names; a hosts
 * file (stubs/hosts, given to the JVM as -Djdk.net.hosts.file) points them at 127.0.0.1, where
 * this small server answers with state kept for the run (see Api for the app/ endpoints).
 * It also serves its data files (stubs/server/data, from the project root): the protocol list and
 * protocol files under dex/, firmware and app packages under files/, advert images under
 * advet/file/, and the files uploaded to app/file/upload under upload/.
 *
 * In a test or the app's start: StandInServer.start() (one server per JVM, idempotent).
 * Alone, from the project root: java -cp target/test-classes stub.server.StandInServer
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8888;
    private static final int NOT_FOUND = 8004;

    private static StandInServer running;

    private final File data;
    private final File uploads;
    private final Api api;
    private final Map<String, Api.Handler> routes;
    private final SecureRandom random = new SecureRandom();

    private StandInServer(File data, File uploads) {
        this.data = data;
        this.uploads = uploads;
        this.api = new Api(data);
        this.routes = api.routes();
    }

    /** Starts the server on 127.0.0.1:8888 once per JVM and gives the running one. */
    public static synchronized StandInServer start() {
        if (running == null) {
            File data = new File("stubs/server/data").getAbsoluteFile();
            File uploads;
            try {
                uploads = Files.createTempDirectory("stand-in-uploads").toFile();
                // Removed at exit when nothing was uploaded; uploads stay for a look afterwards.
                uploads.deleteOnExit();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot make the upload directory", e);
            }
            StandInServer s = new StandInServer(data, uploads);
            s.open();
            running = s;
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stand-in server] listening on http://" + HOST + ":" + PORT
                + "/; verification codes are printed here; Ctrl-C stops it");
        Thread.currentThread().join();
    }

    /** The last verification code "sent" to this phone number or email, or null. */
    public String lastCode(String account) {
        return api.lastCode(account);
    }

    /** Whether a token from login is still valid (not logged out, revoked or ended). */
    public boolean isTokenValid(String token) {
        return api.isTokenValid(token);
    }

    /**
     * The stored fields of the account with this loginName, phone or email (id, loginName,
     * userName, userTel, userEmail, country, logo, userSex, userAge, carNo, purchaseStore, city,
     * password as the MD5 the app sent), or null when there is no such account.
     */
    public Map<String, String> user(String account) {
        return api.userFields(account);
    }

    /** The feedback received, oldest first (userId, loginName, userTel, feebackType, remark, language). */
    public List<Map<String, String>> feedback() {
        return api.feedback();
    }

    private void open() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException e) {
            throw new IllegalStateException("Port " + PORT + " is taken: is another stand-in server running?", e);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the stand-in server", e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // The dispatcher thread inherits the daemon flag of the thread that starts the server,
        // so a test run or the app's start can end while it runs.
        Thread starter = new Thread(server::start, "stand-in-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/") && path.length() > 1) {
                path = path.substring(0, path.length() - 1);
            }
            if ("/app/file/upload".equals(path)) {
                upload(ex);
            } else if (routes.containsKey(path)) {
                call(ex, path, routes.get(path));
            } else if (path.startsWith("/dex/")) {
                serveFile(ex, new File(data, "dex"), path.substring("/dex/".length()));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, new File(data, "files"), path.substring("/files/".length()));
            } else if (path.startsWith("/advet/file/")) {
                serveFile(ex, new File(data, "advet"), path.substring("/advet/file/".length()));
            } else if (path.startsWith("/upload/")) {
                serveFile(ex, uploads, path.substring("/upload/".length()));
            } else {
                notFound(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Json.obj("code", 8005, "message", "Stand-in server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void call(HttpExchange ex, String path, Api.Handler handler) throws IOException {
        Map<String, Object> out;
        try {
            Object result = handler.handle(params(ex));
            out = Json.obj("code", Api.OK, "message", "success");
            if (result != null) {
                out.put("data", result);
            }
        } catch (Api.Refused e) {
            out = Json.obj("code", e.code, "message", e.getMessage());
        }
        System.out.println("[stand-in server] " + ex.getRequestMethod() + " " + path + " -> " + out.get("code")
                + (out.get("code").equals(Api.OK) ? "" : " " + out.get("message")));
        reply(ex, 200, out);
    }

    /** Query parameters, then a JSON object body or a form body; all values as text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException, Api.Refused {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{")) {
            Object parsed;
            try {
                parsed = Json.parse(body);
            } catch (IllegalArgumentException e) {
                throw new Api.Refused(Api.REFUSED, "The request body is not valid JSON: " + e.getMessage());
            }
            if (parsed instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                    Object v = e.getValue();
                    if (v != null) {
                        p.put((String) e.getKey(), v instanceof String ? (String) v : Json.write(v));
                    }
                }
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, p);
        }
        return p;
    }

    private static void decodeForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** app/file/upload: multipart part "file" is kept and its relative path answered as data. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Multipart.Part part = type == null ? null : Multipart.find(type, body, "file");
        Map<String, Object> out;
        if (part == null) {
            out = Json.obj("code", Api.REFUSED, "message", "Missing multipart part \"file\"");
        } else {
            String ext = "bin";
            int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
            if (dot >= 0 && part.fileName.substring(dot + 1).matches("^[A-Za-z0-9]{1,5}$")) {
                ext = part.fileName.substring(dot + 1).toLowerCase();
            }
            String name = String.format("%016x", random.nextLong()) + "." + ext;
            Files.write(new File(uploads, name).toPath(), part.content);
            out = Json.obj("code", Api.OK, "message", "success", "data", "upload/" + name);
        }
        System.out.println("[stand-in server] POST /app/file/upload -> " + out.get("code")
                + " " + (out.containsKey("data") ? out.get("data") : out.get("message")));
        reply(ex, 200, out);
    }

    /** A file under root; the request's path is already decoded. */
    private void serveFile(HttpExchange ex, File root, String relative) throws IOException {
        File file = new File(root, relative);
        String rootPath = root.getCanonicalPath() + File.separator;
        if (!file.isFile() || !file.getCanonicalPath().startsWith(rootPath)) {
            notFound(ex, ex.getRequestURI().getPath());
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void notFound(HttpExchange ex, String path) throws IOException {
        System.out.println("[stand-in server] " + ex.getRequestMethod() + " " + path + " -> 404");
        reply(ex, 404, Json.obj("code", NOT_FOUND, "message", "Not found: " + path));
    }

    private static void reply(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
