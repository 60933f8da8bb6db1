/*
 * Replacement for the app's server (cyvotia_host), which is not reachable here: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver only) that serves its data folder and answers the app's calls.
 *
 *   GET  any path            the file at that path under the data folder (feeds, images, media), 404 when
 *                            missing; a path naming a folder with ?build=PK gives PK.json in that folder, which
 *                            is how the live config (cyvotia_host + config.url.root + build pk) is served
 *   POST /login              form username/password checked against data/users.txt (user:password lines),
 *                            answers {"authenticated":true|false}
 *   POST /message            multipart (device_id, application_id, application_name, message, photo) stored in
 *                            workDir/received/<n>/; 201, or 400 when the message part is missing
 *   GET  /analytics/log_application_download?udid=&app=&build=&k=   session API: k must be the upper-case MD5
 *                            hex of "SESSION_KEY_SALT" + udid + app; records the session (getSessions(),
 *                            workDir/sessions.txt), 200; 403 on a wrong key
 *
 * Tests: start(port, dataDir[, workDir]) / stop(); getSessions(), getMessages(), getReceivedDir().
 * Command: java stubserver.ReplacementServer [port [dataDir [workDir]]]  (18353, stubs/server/data, tmp dir)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {
    public static final int DEFAULT_PORT = 18353;
    public static final String LOGIN_PATH = "/login";
    public static final String MESSAGE_PATH = "/message";
    public static final String SESSION_PATH = "/analytics/log_application_download";

    private static HttpServer server;
    private static ExecutorService executor;
    private static File dataDir;
    private static File workDir;
    private static final List<Map<String, String>> sessions = Collections.synchronizedList(new ArrayList<>());
    private static final List<File> messages = Collections.synchronizedList(new ArrayList<>());

    private ReplacementServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File work = args.length > 2 ? new File(args[2]) : defaultWorkDir();
        start(port, data, work);
        System.out.println("ReplacementServer on http://127.0.0.1:" + port + "/ data " + data.getAbsolutePath()
                + " work " + work.getAbsolutePath());
    }

    /** Starts on 127.0.0.1:port, writing received messages and sessions under the system temp dir. */
    public static void start(int port, File data) throws IOException {
        start(port, data, defaultWorkDir());
    }

    /** Starts on 127.0.0.1:port (a running instance is stopped first); clears the recorded sessions. */
    public static synchronized void start(int port, File data, File work) throws IOException {
        stop();
        dataDir = data.getCanonicalFile();
        workDir = work;
        sessions.clear();
        messages.clear();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", ReplacementServer::handle);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The accepted sessions since start, in order: udid, app, build, k, time. */
    public static List<Map<String, String>> getSessions() {
        synchronized (sessions) {
            return new ArrayList<>(sessions);
        }
    }

    /** The folders of the stored messages since start, in order (message.txt, fields.txt, photo-<file name>). */
    public static List<File> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static File getReceivedDir() {
        return new File(workDir, "received");
    }

    private static File defaultWorkDir() {
        return new File(System.getProperty("java.io.tmpdir"), "replacement-server");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // The raw form keeps a doubled leading slash (host ending in "/" + root starting with "/").
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? raw : raw.substring(0, q), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/");
            Map<String, String> query = parseForm(q < 0 ? "" : raw.substring(q + 1));
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && LOGIN_PATH.equals(path)) {
                login(ex);
            } else if ("POST".equals(method) && MESSAGE_PATH.equals(path)) {
                message(ex);
            } else if ("GET".equals(method) && SESSION_PATH.equals(path)) {
                session(ex, query);
            } else if ("GET".equals(method)) {
                file(ex, path, query);
            } else {
                send(ex, 405, "text/plain", "method not allowed");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void file(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        File f = new File(dataDir, path).getCanonicalFile();
        if (f.isDirectory() && query.get("build") != null) {
            f = new File(f, query.get("build") + ".json").getCanonicalFile();
        }
        if (!f.getPath().startsWith(dataDir.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    private static void login(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readBody(ex), StandardCharsets.ISO_8859_1));
        String user = form.get("username");
        String password = form.get("password");
        boolean authenticated = false;
        File users = new File(dataDir, "users.txt");
        if (user != null && password != null && users.isFile()) {
            for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon > 0 && !line.startsWith("#") && line.substring(0, colon).equals(user)
                        && line.substring(colon + 1).equals(password)) {
                    authenticated = true;
                    break;
                }
            }
        }
        send(ex, 200, "application/json", "{\"authenticated\":" + authenticated + "}");
    }

    private static void message(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.toLowerCase().startsWith("multipart/form-data") || !b.find()) {
            send(ex, 400, "text/plain", "multipart/form-data expected");
            return;
        }
        // ISO-8859-1 maps every byte to one char, so part bodies convert back to their exact bytes.
        String body = new String(readBody(ex), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String photoName = null;
        byte[] photo = null;
        for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)); // drop the CRLF
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                photoName = new File(fileName.group(1).isEmpty() ? name.group(1) : fileName.group(1)).getName();
                photo = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                Matcher cs = Pattern.compile("(?i)charset=([\\w.:-]+)").matcher(head);
                Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), charset));
            }
        }
        if (fields.get("message") == null) {
            send(ex, 400, "text/plain", "message part missing");
            return;
        }
        File dir;
        synchronized (messages) {
            dir = new File(getReceivedDir(), System.currentTimeMillis() + "-" + (messages.size() + 1));
            Files.createDirectories(dir.toPath());
            messages.add(dir);
        }
        Files.write(new File(dir, "message.txt").toPath(), fields.get("message").getBytes(StandardCharsets.UTF_8));
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            lines.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        Files.write(new File(dir, "fields.txt").toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        if (photo != null) {
            Files.write(new File(dir, "photo-" + photoName).toPath(), photo);
        }
        send(ex, 201, "text/plain", "stored " + dir.getName());
    }

    private static void session(HttpExchange ex, Map<String, String> query) throws IOException {
        String udid = query.get("udid");
        String app = query.get("app");
        String expected = md5Hex("SESSION_KEY_SALT" + udid + app).toUpperCase();
        if (udid == null || app == null || !expected.equals(query.get("k"))) {
            send(ex, 403, "text/plain", "wrong key");
            return;
        }
        Map<String, String> session = new LinkedHashMap<>();
        session.put("udid", udid);
        session.put("app", app);
        session.put("build", query.get("build"));
        session.put("k", query.get("k"));
        session.put("time", String.valueOf(System.currentTimeMillis()));
        sessions.add(session);
        Files.createDirectories(workDir.toPath());
        Files.write(new File(workDir, "sessions.txt").toPath(), (session + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        send(ex, 200, "text/plain", "session recorded");
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "xml": return "application/xml; charset=utf-8";
            case "rss": return "application/rss+xml; charset=utf-8";
            case "atom": return "application/atom+xml; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "application/octet-stream";
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
