// Stand-in for the city app's API server: flights (table _flights, airports in _airport_cities),
// coaches (table _coaches) and trains (table _trains) out of the city, found by the request.
package stubserver;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timetable rows are daily services: a query for any date lists the services of the route. A
 * result goes out as the app reads it, [{"data": [row, ...]}].
 */
class Transport {
    static final String AIRPORTS = "_airport_cities";
    static final String FLIGHTS = "_flights";
    static final String COACHES = "_coaches";
    static final String TRAINS = "_trains";

    private final Store store;

    Transport(Store store) {
        this.store = store;
    }

    /** airport_city?keywords=TEXT: the airports whose city name contains TEXT. */
    Object airportCities(Request request) throws Exception {
        JSONArray rows = store.rows(AIRPORTS);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("city_name").contains(request.get("keywords"))) {
                found.put(row);
            }
        }
        return found;
    }

    /** airport_depart_query: flights leaving the home airport (the first of get_airport_started_city). */
    Object departures(Request request) throws Exception {
        return flights("DepartAirportCode", home(), null, null);
    }

    /** airport_arrive_query: flights landing at the home airport. */
    Object arrivals(Request request) throws Exception {
        return flights("ArriveAirportCode", home(), null, null);
    }

    /** airport_query?depart_aircode=A&arrive_aircode=B&depart_date=D: flights from A to B. */
    Object flights(Request request) throws Exception {
        return flights("DepartAirportCode", request.get("depart_aircode"), "ArriveAirportCode", request.get("arrive_aircode"));
    }

    /** bus_query?rst_name=S&dst_name=D&drive_date=X: coaches from station S whose terminal contains D. */
    Object coaches(Request request) throws Exception {
        JSONArray rows = store.rows(COACHES);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("departStation").equals(request.get("rst_name"))
                    && row.getString("terminalStation").contains(request.get("dst_name"))) {
                found.put(row);
            }
        }
        return result(found);
    }

    /** train_city?keywords=TEXT&city_type=trains: the destinations whose name contains TEXT. */
    Object trainCities(Request request) throws Exception {
        JSONArray rows = store.rows(TRAINS);
        Set<String> names = new TreeSet<String>();
        for (int i = 0; i < rows.length(); i++) {
            String name = rows.getJSONObject(i).getString("arrive_city_name");
            if (name.contains(request.get("keywords"))) {
                names.add(name);
            }
        }
        JSONArray found = new JSONArray();
        for (String name : names) {
            found.put(new JSONObject().put("city_name", name));
        }
        return found;
    }

    /** train_query?depart_city=P&arrive_city=Q&...: trains between the cities of pinyin P and Q. */
    Object trains(Request request) throws Exception {
        JSONArray rows = store.rows(TRAINS);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("depart_city").equals(request.get("depart_city"))
                    && row.getString("arrive_city").equals(request.get("arrive_city"))) {
                found.put(row);
            }
        }
        return result(found);
    }

    private String home() throws Exception {
        return store.rows("get_airport_started_city").getJSONObject(0).getString("city_code");
    }

    private Object flights(String key, String value, String key2, String value2) throws Exception {
        JSONArray rows = store.rows(FLIGHTS);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString(key).equals(value) && (key2 == null || row.getString(key2).equals(value2))) {
                found.put(row);
            }
        }
        return result(found);
    }

    private static JSONArray result(JSONArray found) throws Exception {
        return new JSONArray().put(new JSONObject().put("data", found));
    }
}
