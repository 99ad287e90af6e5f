// Stand-in for the city app's API server: the data folder's JSON tables, held in memory so that
// what the app sends is read back by later requests.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Store {
    private final File dir;
    private final Map<String, Object> tables = new HashMap<String, Object>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Store(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    /** Keeps a file the app uploaded, served at /<path> like the data folder's files/. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** An uploaded file, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** Table data/<name>.json (a JSON array or object), or null when there is no such file. */
    public synchronized Object get(String name) throws IOException, JSONException {
        if (!tables.containsKey(name)) {
            File file = new File(dir, name + ".json");
            Object value = null;
            if (file.isFile()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                value = new JSONTokener(text).nextValue();
            }
            tables.put(name, value);
        }
        return tables.get(name);
    }

    /** Table that holds rows; starts empty when the data folder has none. */
    public synchronized JSONArray rows(String name) throws IOException, JSONException {
        Object value = get(name);
        if (!(value instanceof JSONArray)) {
            value = new JSONArray();
            tables.put(name, value);
        }
        return (JSONArray) value;
    }

    /** Table that holds settings by key; starts empty when the data folder has none. */
    public synchronized JSONObject object(String name) throws IOException, JSONException {
        Object value = get(name);
        if (!(value instanceof JSONObject)) {
            value = new JSONObject();
            tables.put(name, value);
        }
        return (JSONObject) value;
    }

    /** First row of a table whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, String value) throws IOException, JSONException {
        JSONArray rows = rows(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && value != null && !value.isEmpty() && value.equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }

    /** Puts a row first, where the newest rows of a list go. */
    public synchronized void prepend(String table, JSONObject row) throws IOException, JSONException {
        JSONArray old = rows(table);
        JSONArray rows = new JSONArray().put(row);
        for (int i = 0; i < old.length(); i++) {
            rows.put(old.get(i));
        }
        tables.put(table, rows);
    }
}
