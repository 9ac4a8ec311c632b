/*
 * Stand-in for the browser's own server, which cannot be had here. It is not that server: it
 * answers the requests the app makes from the files of a data folder, so a run can point the app
 * at this machine.
 *
 *   GET  /api/heart.jsp        the push poll (asks with lastSeq): push.json, or
 *                              {"action":"nothing","seq":0} without one; the update check (asks
 *                              with ctime): update.json, or {"update":false} without one, and an
 *                              update without "stime" gets this server's clock
 *   GET  /api/confol.jsp?name= the online config files: confol/<name>
 *   POST /rest/b               reports: each body is kept as reports/<n>.bin with its key header in
 *                              reports/<n>.key; answers {"errCode":0}
 *   GET  any other path        www/<path>
 *
 * Start: java stubs/server/AppServer.java <data folder> <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppServer {
    public final File dir;
    public final HttpServer http;
    public final List<String> queries = new ArrayList<>();

    public AppServer(File dir, int port) throws IOException {
        this.dir = dir;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(new File(args[0]), Integer.parseInt(args[1]));
        server.http.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/ serving " + args[0]);
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<String> queries() {
        return new ArrayList<>(queries);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            queries.add(path + (query == null ? "" : "?" + query));
        }
        try {
            if (path.equals("/api/heart.jsp")) {
                send(exchange, 200, heart(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/confol.jsp")) {
                sendFile(exchange, new File(new File(dir, "confol"), param(query, "name")));
            } else if (path.equals("/rest/b") && "POST".equals(exchange.getRequestMethod())) {
                report(exchange);
                send(exchange, 200, "{\"errCode\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, new File(new File(dir, "www"), path));
            }
        } finally {
            exchange.close();
        }
    }

    /** The push message for a poll, or the update offer for an update check. */
    private String heart(String query) throws IOException {
        if (param(query, "ctime").isEmpty()) {
            return read(new File(dir, "push.json"), "{\"action\":\"nothing\",\"seq\":0}");
        }
        String update = read(new File(dir, "update.json"), "{\"update\":false}").trim();
        if (update.contains("\"update\":true") && !update.contains("\"stime\"")) {
            update = update.substring(0, update.lastIndexOf('}')) + ",\"stime\":" + System.currentTimeMillis() + "}";
        }
        return update;
    }

    private void report(HttpExchange exchange) throws IOException {
        File reports = new File(dir, "reports");
        reports.mkdirs();
        int n;
        synchronized (this) {
            n = reports.list().length / 2 + 1;
        }
        Files.write(new File(reports, n + ".bin").toPath(), exchange.getRequestBody().readAllBytes());
        String key = exchange.getRequestHeaders().getFirst("Yd-K");
        Files.write(new File(reports, n + ".key").toPath(), (key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String read(File file, String absent) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : absent;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
