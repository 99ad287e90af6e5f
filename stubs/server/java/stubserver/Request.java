// Stand-in for the city app's API server: one request as the handlers see it.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    /** Endpoint name: the path's last part without ".php" (/x.php and /x are both "x"). */
    public final String name;
    public final String method;
    /** Query parameters, then the fields of a url-encoded POST body, URL-decoded as UTF-8. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** "http://host:port/" as the client addressed this server; seed data writes it "{host}". */
    public final String base;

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

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
