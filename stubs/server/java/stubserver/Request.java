// Stand-in for the city app's API server: one request as the handlers see it.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    /** Endpoint name: the path's last part without ".php" (/x.php and /x are both "x"). */
    public final String name;
    public final String method;
    /** Query parameters, then the fields of a url-encoded POST body, URL-decoded as UTF-8. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** The file parts of a multipart/form-data POST, by field name; a repeated name gets "#2", "#3"... */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** The client's file name of each file part, by the same key as files. */
    public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
    /** "http://host:port/" as the client addressed this server; seed data writes it "{host}". */
    public final String base;
    /** The request's path, and its headers (first value of each, by lower-case name). */
    public String path = "";
    public final Map<String, String> headers = new LinkedHashMap<String, String>();

    Request(String name, String method, String base) {
        this.name = name;
        this.method = method;
        this.base = base;
    }

    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    void parse(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("[&?]")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    /** A multipart/form-data body: text parts go to params, parts with a filename to files. */
    /** A JSON object body: each top-level field becomes a parameter (objects and arrays as JSON text). */
    void parseJson(String body) throws org.json.JSONException {
        if (body.trim().startsWith("{")) {
            org.json.JSONObject json = new org.json.JSONObject(body);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        }
    }

    void parseMultipart(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""))
                .getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    String key = name;
                    for (int n = 2; files.containsKey(key); n++) {
                        key = name + "#" + n;
                    }
                    files.put(key, value);
                    fileNames.put(key, attribute(head, "filename"));
                } else {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 4, head.indexOf('"', i + key.length() + 4));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
