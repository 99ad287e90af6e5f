// Stand-in for the city app's API server: bus lines (table _bus_lines), their stops, and transfer
// plans worked out from the lines that share stops.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A line row: {name, kind, hours, price, stations: [stop, ...]} in the order of its first
 * direction; the second direction runs the other way. A line with "loop" "1" runs one way only.
 * Every reply carries "error_message": "0" for a result, a text for the user otherwise.
 */
class Bus {
    static final String TABLE = "_bus_lines";
    /** At most this many transfer plans are sent. */
    static final int PLANS = 5;

    private final Store store;

    Bus(Store store) {
        this.store = store;
    }

    /** line?q=NAME: the line's termini as "time" and its stops per direction, keys "1" and "2". */
    Object line(Request request) throws Exception {
        JSONObject line = store.find(TABLE, "name", request.get("q"));
        if (line == null) {
            return message("没有找到线路" + request.get("q"));
        }
        JSONArray stops = line.getJSONArray("stations");
        String first = stops.getString(0);
        String last = stops.getString(stops.length() - 1);
        boolean loop = "1".equals(line.optString("loop"));
        JSONObject stations = new JSONObject().put("1", join(stops, false));
        if (!loop) {
            stations.put("2", join(stops, true));
        }
        JSONObject data = new JSONObject()
                .put("0", new JSONObject().put("name", line.getString("name")).put("time", loop ? first : first + "-" + last))
                .put("stations", stations);
        return message("0").put("data", data);
    }

    /**
     * stand?q=TEXT: for the exact name of a stop, the lines through it ({name, kind, time, price});
     * otherwise the stops whose names contain TEXT, as suggestions.
     */
    Object stand(Request request) throws Exception {
        String q = request.get("q");
        JSONArray lines = store.rows(TABLE);
        JSONArray through = new JSONArray();
        Set<String> names = new TreeSet<String>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            List<String> stops = stops(line);
            if (stops.contains(q)) {
                through.put(new JSONObject().put("name", line.getString("name")).put("kind", line.optString("kind"))
                        .put("time", line.optString("hours")).put("price", line.optString("price")));
            }
            for (String stop : stops) {
                if (!q.isEmpty() && stop.contains(q)) {
                    names.add(stop);
                }
            }
        }
        if (through.length() > 0) {
            return message("0").put("data", through);
        }
        if (names.isEmpty()) {
            return message("没有找到站点" + q);
        }
        return message("站点列表").put("data", new JSONObject().put("station_list", new JSONArray(names)));
    }

    /**
     * change?q=START&q1=END: type "0" with the lines that run from START to END, else type "1"
     * with plans changing once, else type "2" changing twice; fewest stops first.
     */
    Object change(Request request) throws Exception {
        String start = request.get("q");
        String end = request.get("q1");
        List<JSONObject> lines = new ArrayList<JSONObject>();
        JSONArray rows = store.rows(TABLE);
        for (int i = 0; i < rows.length(); i++) {
            lines.add(rows.getJSONObject(i));
        }
        JSONArray direct = new JSONArray();
        for (JSONObject line : lines) {
            if (stops(line).contains(start) && stops(line).contains(end)) {
                direct.put(new JSONObject().put("line_name", line.getString("name")).put("distance", String.valueOf(distance(line, start, end))));
            }
        }
        if (direct.length() > 0) {
            JSONArray result = new JSONArray().put(new JSONObject().put("line", direct).put("start", start).put("end", end));
            return plans("0", result);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject first : lines) {
            for (JSONObject last : lines) {
                if (first == last || !stops(first).contains(start) || !stops(last).contains(end)) {
                    continue;
                }
                for (String mid : shared(first, last)) {
                    int d1 = distance(first, start, mid);
                    int d2 = distance(last, mid, end);
                    found.add(plan(start, end, d1 + d2).put("station1", stop(mid))
                            .put("line1", name(first)).put("line2", name(last))
                            .put("distance1", String.valueOf(d1)).put("distance2", String.valueOf(d2)));
                }
            }
        }
        if (!found.isEmpty()) {
            return plans("1", shortest(found));
        }
        for (JSONObject first : lines) {
            for (JSONObject middle : lines) {
                for (JSONObject last : lines) {
                    if (first == middle || middle == last || first == last
                            || !stops(first).contains(start) || !stops(last).contains(end)) {
                        continue;
                    }
                    for (String mid1 : shared(first, middle)) {
                        for (String mid2 : shared(middle, last)) {
                            int d1 = distance(first, start, mid1);
                            int d2 = distance(middle, mid1, mid2);
                            int d3 = distance(last, mid2, end);
                            found.add(plan(start, end, d1 + d2 + d3).put("station1", stop(mid1)).put("station2", stop(mid2))
                                    .put("line1", name(first)).put("line2", name(middle)).put("line3", name(last))
                                    .put("distance1", String.valueOf(d1)).put("distance2", String.valueOf(d2))
                                    .put("distance3", String.valueOf(d3)));
                        }
                    }
                }
            }
        }
        if (!found.isEmpty()) {
            return plans("2", shortest(found));
        }
        return message("没有找到从" + start + "到" + end + "的换乘方案");
    }

    private static JSONObject message(String text) throws Exception {
        return new JSONObject().put("error_message", text);
    }

    private static JSONObject plans(String type, JSONArray result) throws Exception {
        return message("0").put("data", new JSONObject().put("type", type).put("result", result));
    }

    private static JSONObject plan(String start, String end, int distance) throws Exception {
        return new JSONObject().put("start", start).put("end", end).put("distance", String.valueOf(distance));
    }

    /** The transfer stop as the app reads it: the first element of a one-element array. */
    private static JSONArray stop(String mid) throws Exception {
        return new JSONArray().put(new JSONObject().put("mid1", mid));
    }

    private static JSONArray name(JSONObject line) throws Exception {
        return new JSONArray().put(line.getString("name"));
    }

    private static JSONArray shortest(List<JSONObject> found) {
        found.sort((a, b) -> Integer.compare(a.optInt("distance"), b.optInt("distance")));
        JSONArray result = new JSONArray();
        for (int i = 0; i < found.size() && i < PLANS; i++) {
            result.put(found.get(i));
        }
        return result;
    }

    private static List<String> stops(JSONObject line) throws Exception {
        List<String> stops = new ArrayList<String>();
        JSONArray array = line.getJSONArray("stations");
        for (int i = 0; i < array.length(); i++) {
            stops.add(array.getString(i));
        }
        return stops;
    }

    private static List<String> shared(JSONObject a, JSONObject b) throws Exception {
        List<String> both = stops(a);
        both.retainAll(stops(b));
        return both;
    }

    /** Stops ridden between two stops of a line. */
    private static int distance(JSONObject line, String from, String to) throws Exception {
        List<String> stops = stops(line);
        return Math.abs(stops.indexOf(to) - stops.indexOf(from));
    }

    private static String join(JSONArray stops, boolean reversed) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stops.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(stops.getString(reversed ? stops.length() - 1 - i : i));
        }
        return sb.toString();
    }
}
