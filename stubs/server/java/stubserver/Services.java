// Stand-in for the city app's API server: the cities that have weather (keys of table weather) and
// the detail of a show on sale (table ticket).
package stubserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class Services {
    private final Store store;

    Services(Store store) {
        this.store = store;
    }

    /** weather_city?keywords=TEXT: the names of the cities with weather that contain TEXT. */
    Object weatherCities(Request request) throws Exception {
        JSONArray found = new JSONArray();
        for (Iterator<String> keys = store.object("weather").keys(); keys.hasNext(); ) {
            String city = keys.next();
            if (!city.startsWith("@") && city.contains(request.get("keywords"))) {
                found.put(city);
            }
        }
        return found;
    }

    /** ticket_detail?id=I: [show], or NO_SHOW. */
    Object show(Request request) throws Exception {
        JSONObject row = store.find("ticket", "id", request.get("id"));
        return row == null ? ApiServer.error("NO_SHOW", "演出不存在") : new JSONArray().put(row);
    }
}
