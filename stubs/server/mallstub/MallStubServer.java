package mallstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stub mall server: a small in-memory stand-in for the mall server that the app talks to, for
 * tests and local runs only. It serves the game data files under stubs/data (a folder there is
 * served zipped as folder.zip) and answers the mall endpoints that the app calls from its own
 * state, seeded from stubs/data/seed.json. It sets the system property "mall.server" that the
 * app's ServerConfig reads.
 */
public class MallStubServer {
    public static final String PROPERTY = "mall.server";
    private static final String MALL_PREFIX = "/mall/index.php/";
    private static MallStubServer running;

    private final File dataDir = new File("stubs/data");
    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Notices of mall_message2: msg_id, scope, title, message. */
    public final List<JSONObject> notices = new ArrayList<>();

    interface Endpoint {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    /**
     * The running server, started on the given port (0: a free one) when there is none yet.
     */
    public static synchronized MallStubServer start(int port) throws IOException {
        if (running == null) {
            running = new MallStubServer(port);
            System.setProperty(PROPERTY, running.baseUrl);
        }
        return running;
    }

    private MallStubServer(int port) throws IOException {
        JSONObject seed = readJson(new File(dataDir, "seed.json"));
        JSONArray list = seed.optJSONArray("notices");
        for (int i = 0; i < list.length(); ++i) {
            notices.add(list.optJSONObject(i));
        }
        // no "items" at all when there is no notice
        endpoints.put("mall/mall_message2", params -> notices.isEmpty() ? ok() : ok().put("items", new JSONArray(notices)));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", 0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        // the app builds some paths with an empty segment ("//"): they name the same file
        String clean = path.replaceAll("/{2,}", "/");
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (clean.startsWith(MALL_PREFIX)) {
                String name = clean.substring(MALL_PREFIX.length()).replaceAll("/$", "");
                Endpoint endpoint = endpoints.get(name);
                if (endpoint != null) {
                    body = endpoint.answer(readParams(exchange)).toString().getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File file = new File(dataDir, clean);
                File folder = new File(dataDir, clean.replaceAll("\\.zip$", ""));
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    if (clean.endsWith(".json")) {
                        body = new String(body, StandardCharsets.UTF_8).replace("${base}", baseUrl)
                                .getBytes(StandardCharsets.UTF_8);
                    } else {
                        type = "application/octet-stream";
                    }
                } else if (clean.endsWith(".zip") && folder.isDirectory()) {
                    body = zip(folder);
                    type = "application/zip";
                }
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, form}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static JSONObject readJson(File file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }
}
