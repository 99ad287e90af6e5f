// Stand-in for the city app's API server: traffic violations of registered cars (table _cars) and
// road traffic reports (table road, categories in road_sort).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A car row: {type, code (plate without the "苏D" prefix), drv (engine number), violations: [...]}.
 * A report row carries "sort_id", its category.
 */
class Traffic {
    static final String CARS = "_cars";
    static final String ROADS = "road";

    private final Store store;

    Traffic(Store store) {
        this.store = store;
    }

    /**
     * violation?drv=E&code=C&type=T[&a=newshow&offset=N]: the car's violations from offset N, or
     * an error when no car of that type has plate C, or its engine number is not E.
     */
    Object violations(Request request) throws Exception {
        JSONArray cars = store.rows(CARS);
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.getJSONObject(i);
            if (car.getString("type").equals(request.get("type")) && car.getString("code").equalsIgnoreCase(request.get("code"))) {
                if (!car.getString("drv").equalsIgnoreCase(request.get("drv"))) {
                    return ApiServer.error("DRV_ERROR", "发动机号与车牌不符");
                }
                return ApiServer.page(car.getJSONArray("violations"), request);
            }
        }
        return ApiServer.error("NO_CAR", "没有找到该车辆的信息");
    }

    /** road?sort_id=S[&offset=N]: reports of category S ("0": all), newest first; "" when none. */
    Object roads(Request request) throws Exception {
        JSONArray rows = store.rows(ROADS);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if ("0".equals(request.get("sort_id")) || row.getString("sort_id").equals(request.get("sort_id"))) {
                found.put(row);
            }
        }
        JSONArray page = ApiServer.page(found, request);
        return page.length() == 0 ? "" : page;
    }

    /** road_detail?road_id=R: [report], or "" when there is none. */
    Object road(Request request) throws Exception {
        JSONObject row = store.find(ROADS, "id", request.get("road_id"));
        return row == null ? "" : new JSONArray().put(row);
    }
}
