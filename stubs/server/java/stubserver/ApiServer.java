// Stand-in for the city app's API server: answers its endpoints on 127.0.0.1 from a data folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every endpoint name "x" (path /x.php or /x) is answered by its handler, or else from
 * data/x.json: an array is filtered by the request parameters that name a field of its rows and
 * paged by offset/count; an object with "@key" is a table looked up by that parameter's value.
 * Data files whose name starts with "_" are the server's own tables, never served. The text
 * "{host}" in a reply becomes this server's address as the client called it. Files under
 * data/files/ are served as they are.
 */
public class ApiServer {

    /** One endpoint: returns a JSONObject, a JSONArray or a text, or null for "no such endpoint". */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static final int PAGE_SIZE = 20;

    private final Store store;
    private final int requestedPort;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private HttpServer server;

    public ApiServer(File dataDir, int port) {
        store = new Store(dataDir);
        requestedPort = port;
        Members members = new Members(store);
        endpoints.put("m_member", members::profile);
        endpoints.put("m_membersign", members::sign);
        Recom recom = new Recom(store);
        endpoints.put("recom", recom::feed);
        endpoints.put("negative", recom::negative);
        endpoints.put("clk", recom::click);
    }

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", the API host to give the app. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    public static JSONObject error(String code, String text) {
        try {
            return new JSONObject().put("ErrorCode", code).put("ErrorText", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(1));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".php")) {
                name = name.substring(0, name.length() - 4);
            }
            Request request = new Request(name, ex.getRequestMethod(), base);
            request.parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                request.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            Endpoint endpoint = endpoints.get(name);
            Object reply = endpoint != null ? endpoint.handle(request) : data(request);
            if (reply == null) {
                send(ex, 404, error("404", "no endpoint " + name).toString(), "application/json");
            } else {
                String text = reply.toString().replace("{host}", base);
                send(ex, 200, text, reply instanceof String ? "text/plain" : "application/json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error("500", String.valueOf(e)).toString(), "application/json");
        }
    }

    /** The general engine: data/<name>.json selected by the request, or null when there is none. */
    public Object data(Request request) throws Exception {
        if (request.name.isEmpty() || request.name.startsWith("_")) {
            return null;
        }
        Object value = store.get(request.name);
        if (value instanceof JSONObject && ((JSONObject) value).has("@key")) {
            JSONObject table = (JSONObject) value;
            String key = request.get(table.getString("@key"));
            value = table.has(key) && !key.startsWith("@") ? table.get(key) : table.opt("@default");
            if (value == null) {
                return error("NO_DATA", "没有" + key + "的数据");
            }
        }
        if (value instanceof JSONArray) {
            return page(filter((JSONArray) value, request), request);
        }
        return value;
    }

    /** Rows whose fields equal every request parameter that names a field of the rows. */
    static JSONArray filter(JSONArray rows, Request request) throws JSONException {
        JSONArray result = rows;
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            String field = param.getKey();
            if (field.equals("offset") || field.equals("count") || !anyHas(result, field)) {
                continue;
            }
            JSONArray kept = new JSONArray();
            for (int i = 0; i < result.length(); i++) {
                JSONObject row = result.optJSONObject(i);
                if (row != null && param.getValue().equals(row.optString(field, null))) {
                    kept.put(row);
                }
            }
            result = kept;
        }
        return result;
    }

    private static boolean anyHas(JSONArray rows, String field) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.has(field)) {
                return true;
            }
        }
        return false;
    }

    /** The page of rows from "offset" (default 0), "count" long (default PAGE_SIZE). */
    static JSONArray page(JSONArray rows, Request request) throws JSONException {
        int offset = Math.max(0, request.getInt("offset", 0));
        int end = Math.min(rows.length(), offset + Math.max(0, request.getInt("count", PAGE_SIZE)));
        JSONArray page = new JSONArray();
        for (int i = offset; i < end; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File root = store.getDir().getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            send(ex, 404, error("404", "no file " + path).toString(), "application/json");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Standalone: java stubserver.ApiServer [data dir] [port, default 8787]. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8787;
        ApiServer server = new ApiServer(data, port).start();
        System.out.println("API server on " + server.getUrl() + " with data " + data.getAbsolutePath());
    }
}
