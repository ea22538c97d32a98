package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash-report collector. The SDK's report uploader posts each report as one multipart body
 * to {@code crash/report/{appId}?type=&md5=}: a JSON part "params", then its attachments (crash stack, thread
 * stacks, logs) and files. The collector splits the body into its parts, keeps each report, and answers with
 * the number of reports it holds for the app. The md5 must be the MD5 of the params part.
 */
public final class CrashCollectorHandler {

    /** One report as received: the app, the report type, its JSON params and its other parts by name. */
    public static final class Report {
        public final String appId;
        public final String type;
        public final JSONObject params;
        public final Map<String, String> parts;

        Report(String appId, String type, JSONObject params, Map<String, String> parts) {
            this.appId = appId;
            this.type = type;
            this.params = params;
            this.parts = parts;
        }

        /** All the text the report carries. */
        public String text() {
            return params + "\n" + String.join("\n", parts.values());
        }
    }

    private static final List<Report> reports = new ArrayList<>();

    private CrashCollectorHandler() {
    }

    public static synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public static synchronized void clear() {
        reports.clear();
    }

    public static void register(StubServer s) {
        s.route("POST", "crash/report/{appId}", r -> {
            Map<String, String> parts = parts(r.body);
            String params = parts.remove("params");
            if (params == null) return StubServer.Response.error(400, "no params part");
            String md5 = r.query.get("md5");
            if (md5 == null || !md5.equalsIgnoreCase(md5(params))) return StubServer.Response.error(400, "md5 mismatch");
            Report report = new Report(r.params.get("appId"), r.query.get("type"), JSON.parseObject(params), parts);
            int held;
            synchronized (CrashCollectorHandler.class) {
                reports.add(report);
                held = (int) reports.stream().filter(x -> x.appId.equals(report.appId)).count();
            }
            JSONObject answer = new JSONObject(true);
            answer.put("code", 0);
            answer.put("reports", held);
            return StubServer.Response.ok(answer);
        });
    }

    /** The parts of a multipart body by name (a repeated name gets a counter). */
    static Map<String, String> parts(String body) {
        Map<String, String> parts = new LinkedHashMap<>();
        if (body == null || !body.startsWith("--")) return parts;
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = chunk.substring(0, headEnd);
            String content = chunk.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = m.find() ? m.group(1) : "part";
            String key = name;
            for (int i = 2; parts.containsKey(key); i++) key = name + i;
            parts.put(key, content);
        }
        return parts;
    }

    static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b & 0xFF));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
