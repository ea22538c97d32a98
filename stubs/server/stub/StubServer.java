/*
 * start binds a port chosen by the system and sends every request to dispatch. dispatch matches
 * the method and path against a copy of the route list taken under the lock, so routes can be
 * added while requests are being served. Each {name} in a route path becomes a regex group, and
 * the groups' values fill Request.params in that order; a leading or trailing slash is optional.
 * When no route matches, the answer is a 404, and an exception thrown while reading or handling
 * the request becomes a 500; both are sent as JSON like any other answer.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend: a JDK HttpServer on 127.0.0.1 at a free port, in-memory state,
 * JSON in and out. Each API area registers its routes here; every answer is computed from the requests.
 */
public final class StubServer {

    /** One request as a route sees it: path parameters, query, JSON body, the caller's token. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        public final String token;

        Request(String method, String path, String rawQuery, String body, String token) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.token = token;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }

        public JSONObject json() {
            JSONObject o = body == null || body.isEmpty() ? null : JSON.parseObject(body);
            return o == null ? new JSONObject() : o;
        }
    }

    /** What a route answers: an HTTP status and a JSON value. */
    public static final class Response {
        public final int status;
        public final Object body;

        public Response(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object body) {
            return new Response(200, body);
        }

        public static Response error(int status, String msg) {
            JSONObject o = new JSONObject();
            o.put("status", status);
            o.put("msg", msg);
            return new Response(status, o);
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static final class Entry {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Route route;

        Entry(String method, Pattern pattern, List<String> names, Route route) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.route = route;
        }
    }

    private final HttpServer http;
    private final List<Entry> routes = new ArrayList<>();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /** Base URL of the API, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers a route; a path segment written {name} matches one segment and is handed on as a parameter.
     * A path registered twice (moments and real name both take uploads at base URL + uid + name) runs both
     * routes, and the first answers.
     */
    public synchronized StubServer route(String method, String path, Route route) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        Pattern pattern = Pattern.compile("/?" + regex + "/?");
        for (int i = 0; i < routes.size(); i++) {
            Entry e = routes.get(i);
            if (e.method.equals(method) && e.pattern.pattern().equals(pattern.pattern())) {
                routes.set(i, new Entry(method, pattern, names, r -> {
                    Response first = e.route.handle(r);
                    route.handle(r);
                    return first;
                }));
                return this;
            }
        }
        routes.add(new Entry(method, pattern, names, route));
        return this;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            URI uri = exchange.getRequestURI();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), body,
                    exchange.getRequestHeaders().getFirst("token"));
            response = Response.error(404, "no route " + request.method + " " + request.path);
            for (Entry e : snapshot()) {
                Matcher m = e.pattern.matcher(request.path);
                if (e.method.equals(request.method) && m.matches()) {
                    for (int i = 0; i < e.names.size(); i++) request.params.put(e.names.get(i), m.group(i + 1));
                    response = e.route.handle(request);
                    break;
                }
            }
        } catch (Exception e) {
            response = Response.error(500, String.valueOf(e));
        }
        byte[] out = JSON.toJSONString(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized List<Entry> snapshot() {
        return new ArrayList<>(routes);
    }
}
