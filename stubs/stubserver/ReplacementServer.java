/*
 * Replacement for the app's servers, which can't be had here: the API under /SunnyTask/Api/, the
 * avatar upload /SunnyTask/FileUploadHandler.ashx, the files under /Files/ and the update
 * server's /AppLibrary/Query.ashx. Not the real service: its state starts from seed.json and each
 * reply is computed from that state and from what the app posts. The app reaches it through the
 * system property sunnytask.server (Config). Run: java stubserver.ReplacementServer [port].
 */
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ReplacementServer {
    private static final String API = "/SunnyTask/Api/";

    public final State state = new State();
    private final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;

    private ReplacementServer(int port) throws IOException {
        AccountApi.register(routes);
        AssignApi.register(routes);
        ManageApi.register(routes);
        SchoolApi.register(routes);
        TaskApi.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port of this machine (0: any free one). */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.startsWith(API) ? path.substring(API.length()) : path;
        int status = 200;
        Object reply;
        try {
            Request request = new Request(path, state);
            request.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            readForm(ex, request);
            Api api = routes.get(key);
            if (api != null) {
                synchronized (state) {
                    reply = api.call(request);
                }
            } else if (path.startsWith("/Files/") && state.files.containsKey(path.substring(7))) {
                reply = state.files.get(path.substring(7));
            } else {
                status = 404;
                reply = "not found: " + path;
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof JsonElement ? reply.toString() : String.valueOf(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(HttpExchange ex, Request request) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), request);
            return;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attribute(headers, "name");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                request.files.put(name, bytes);
            } else {
                request.form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("replacement server at " + server.url());
    }
}
