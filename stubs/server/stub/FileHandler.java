package stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the backend's file service. {@code GET file/upload?type=&path=} gives the upload URL of a
 * file; under {@code files/} (bytes, not JSON, so served beside the JSON routes): {@code POST files/upload?path=}
 * takes a multipart form's "file" part and answers its path; {@code files/tus/} is a TUS 1.0 endpoint
 * (POST creates an upload, HEAD tells its offset, PATCH appends at the offset); GET serves any stored file,
 * a Range request from its offset (206).
 */
public final class FileHandler {
    /** When false the TUS endpoint is not there (404), as on a server without it. */
    public static volatile boolean tusEnabled = true;
    /** Stored files by path ("files/..."). */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How many PATCH requests the TUS endpoint took. */
    public static final AtomicInteger patches = new AtomicInteger();
    private static final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    private static final class Upload {
        final long length;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Upload(long length) {
            this.length = length;
        }
    }

    private FileHandler() {
    }

    public static void register(StubServer s) {
        s.route("GET", "file/upload", r -> {
            JSONObject o = new JSONObject();
            o.put("url", s.baseUrl() + "files/upload?path=" + r.query.getOrDefault("type", "") + r.query.get("path"));
            return StubServer.Response.ok(o);
        });
        try {
            Field http = StubServer.class.getDeclaredField("http");
            http.setAccessible(true);
            ((HttpServer) http.get(s)).createContext("/files/", FileHandler::files);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void files(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().substring(1);
            byte[] body = x.getRequestBody().readAllBytes();
            String method = x.getRequestMethod();
            if (path.startsWith("files/tus/")) {
                tus(x, method, path, body);
            } else if (method.equals("POST") && path.equals("files/upload")) {
                upload(x, body);
            } else if (method.equals("GET") && files.containsKey(path)) {
                download(x, files.get(path));
            } else {
                send(x, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(x, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void tus(HttpExchange x, String method, String path, byte[] body) throws IOException {
        if (!tusEnabled) {
            send(x, 404, new byte[0]);
            return;
        }
        // Every answer from here carries Tus-Resumable, but the client's own Tus-Resumable header
        // is never read, so an unsupported version gets no 412 as the TUS protocol asks.
        x.getResponseHeaders().set("Tus-Resumable", "1.0.0");
        String id = path.substring("files/tus/".length());
        // An OPTIONS request on the bare endpoint finds no upload under the empty id and gets 404,
        // where a TUS server answers it with its versions in Tus-Version.
        if (method.equals("POST") && id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            uploads.put(id, new Upload(Long.parseLong(x.getRequestHeaders().getFirst("Upload-Length"))));
            x.getResponseHeaders().set("Location", "/files/tus/" + id);
            send(x, 201, new byte[0]);
            return;
        }
        Upload upload = uploads.get(id);
        if (upload == null) {
            send(x, 404, new byte[0]);
            return;
        }
        synchronized (upload) {
            // A TUS server adds Cache-Control: no-store to this HEAD answer; this one does not.
            if (method.equals("HEAD")) {
                x.getResponseHeaders().set("Upload-Offset", String.valueOf(upload.bytes.size()));
                x.getResponseHeaders().set("Upload-Length", String.valueOf(upload.length));
                x.sendResponseHeaders(200, -1);
                x.close();
            } else if (method.equals("PATCH")) {
                patches.incrementAndGet();
                // The body's Content-Type is not checked, where TUS expects
                // application/offset+octet-stream and may refuse anything else with 415.
                if (Long.parseLong(x.getRequestHeaders().getFirst("Upload-Offset")) != upload.bytes.size()
                        || upload.bytes.size() + body.length > upload.length) {
                    send(x, 409, new byte[0]);
                    return;
                }
                upload.bytes.write(body);
                if (upload.bytes.size() == upload.length) files.put(path, upload.bytes.toByteArray());
                x.getResponseHeaders().set("Upload-Offset", String.valueOf(upload.bytes.size()));
                x.sendResponseHeaders(204, -1);
                x.close();
            } else if (method.equals("GET") && files.containsKey(path)) {
                download(x, files.get(path));
            } else {
                send(x, 405, new byte[0]);
            }
        }
    }

    /** Keeps the "file" part of a multipart form at files/PATH and answers that path. */
    private static void upload(HttpExchange x, byte[] body) throws IOException {
        String query = x.getRequestURI().getRawQuery();
        String target = query == null || !query.startsWith("path=") ? null : URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
        String type = x.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] part = b < 0 || target == null ? null : filePart(body, type.substring(b + 9));
        if (part == null) {
            send(x, 400, new byte[0]);
            return;
        }
        String path = "files/" + (target.startsWith("/") ? target.substring(1) : target);
        files.put(path, part);
        JSONObject o = new JSONObject();
        o.put("path", path);
        send(x, 200, o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] filePart(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] framed = new byte[body.length + 2];
        framed[0] = '\r';
        framed[1] = '\n';
        System.arraycopy(body, 0, framed, 2, body.length);
        int start = indexOf(framed, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(framed, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int end = indexOf(framed, delimiter, start + delimiter.length);
            if (headersEnd < 0 || end < 0) return null;
            String headers = new String(framed, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) return Arrays.copyOfRange(framed, headersEnd + 4, end);
            start = end;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The file, or with "Range: bytes=N-" the part from N (206 with its Content-Range). */
    private static void download(HttpExchange x, byte[] file) throws IOException {
        String range = x.getRequestHeaders().getFirst("Range");
        // Only the open-ended bytes=N- form is served in part; any other Range, such as bytes=0-99
        // or several ranges, gets the whole file with 200, which HTTP allows.
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= file.length) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(x, 416, new byte[0]);
                return;
            }
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            send(x, 206, Arrays.copyOfRange(file, from, file.length));
            return;
        }
        send(x, 200, file);
    }

    private static void send(HttpExchange x, int status, byte[] body) throws IOException {
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
