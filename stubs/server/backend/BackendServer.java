// Stand-in for the app's backend: a loopback HTTP server for the api calls, WeChat sign-in, images and pages.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final HttpServer http;
    private final Api api;
    private final File root;

    private BackendServer(HttpServer http, Api api, File root) {
        this.http = http;
        this.api = api;
        this.root = root;
    }

    /**
     * Starts on 127.0.0.1:port. Files come from the project directory: the question bank from
     * src/main/assets (property backend.assets), data.json, img/ and pages/ from stubs/server (property backend.dir).
     */
    public static BackendServer start(int port) throws IOException {
        File root = new File(System.getProperty("backend.dir", "stubs/server"));
        Api api = new Api(new Bank(new File(System.getProperty("backend.assets", "src/main/assets"))), new File(root, "data.json"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, api, root);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook, the only way an order becomes paid; false if there is no such order. */
    public boolean markPaid(int orderid) {
        return api.markPaid(orderid);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
            if (path.startsWith("/api/")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                Map<String, Object> r = new java.util.LinkedHashMap<>();
                try {
                    Object data = api.call(path.substring(5), p, ex.getRequestHeaders().getFirst("token"), base);
                    r.put("code", 200);
                    r.put("msg", data instanceof Api.Msg ? ((Api.Msg) data).text : "success");
                    r.put("data", data instanceof Api.Msg ? null : data);
                } catch (Api.Fail f) {
                    r.put("code", f.code);
                    r.put("msg", f.getMessage());
                    r.put("data", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r.put("code", 500);
                    r.put("msg", "服务器错误");
                    r.put("data", null);
                }
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                Object r = api.wx(path, form(ex.getRequestURI().getRawQuery()), base);
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                file(ex, "img/" + path.substring(5), "image/png");
            } else if (path.startsWith("/Apps/Index/Static/images/")) {
                file(ex, "img/static/" + path.substring(26), "image/png");
            } else if (path.startsWith("/Index/index/")) {
                file(ex, "pages/" + path.substring(13) + ".html", "text/html;charset=utf-8");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String rel, String type) throws IOException {
        File f = new File(root, rel);
        if (rel.contains("..") || !f.isFile()) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> r = new HashMap<>();
        if (s == null || s.isEmpty()) return r;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                r.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
        return r;
    }
}
