package com.fentalix.stubs;

import com.fentalix.tool.ServerAddress;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the app's servers (theme store, own ads, barcode lookup, push entries, weather, SDK
 * config), on 127.0.0.1. It answers PATH?QUERY (or a POST whose body is QUERY) from the data files
 * under stubs/data: the file PATH itself, else in the folder PATH the file named after the query (every
 * character outside [A-Za-z0-9._=-] as '_'), else that folder's default.*, else 404; a "Range: bytes=N-"
 * request gets the rest of the file. Starting it points
 * the app's server address setting at it.
 */
public final class StubServer {
    private final HttpServer server;
    private final File root;

    private StubServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() {
        try {
            StubServer stub = new StubServer(new File(System.getProperty("stubs.dir", "stubs"), "data"));
            System.setProperty(ServerAddress.SETTING, stub.base());
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops answering; the setting still points here, so requests are refused. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(readAll(exchange.getRequestBody()), "UTF-8");
        }
        File file = find(exchange.getRequestURI().getPath(), query);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from >= body.length) {
                    exchange.sendResponseHeaders(416, -1);
                    exchange.close();
                    return;
                }
                body = Arrays.copyOfRange(body, from, body.length);
                status = 206;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private File find(String path, String query) {
        File target = new File(root, path);
        if (target.isFile()) {
            return target;
        }
        File[] files = target.isDirectory() ? target.listFiles() : null;
        if (files == null) {
            return null;
        }
        String key = query == null ? "" : query.replaceAll("[^A-Za-z0-9._=-]", "_");
        File fallback = null;
        for (File file : files) {
            String name = file.getName();
            String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            if (stem.equals(key) || name.equals(key)) {
                return file;
            }
            if (stem.equals("default")) {
                fallback = file;
            }
        }
        return fallback;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": return "text/html";
            case "xml": return "text/xml";
            case "json": return "application/json";
            case "txt": return "text/plain";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
