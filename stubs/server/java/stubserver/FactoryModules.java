// Stand-in for the news platform's endpoints of the factory modules: VOD item, user centre, paid VOD (orders stay unpaid).
package stubserver;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The factory modules' endpoints that need the request's member or several tables. The member is the
 * account of the request's access_token (table _members). Paid VOD: VIP packages are table
 * _svod_packages, titles for sale _svod_titles (by content_fromid, the vod id), orders _svod_orders;
 * an order is created unpaid (WAIT_BUYER_PAY) and only the payment service could make it
 * TRADE_SUCCESS. Messages to members are table _uc_messages {to (member_name, or "" for all), kind}.
 */
class FactoryModules {
    static final String PACKAGES = "_svod_packages";
    static final String TITLES = "_svod_titles";
    static final String ORDERS = "_svod_orders";
    static final String MESSAGES = "_uc_messages";

    private final Store store;

    FactoryModules(Store store) {
        this.store = store;
    }

    /** vod4_item?id=V: the programme as an object, with is_audio from its column. */
    Object vodItem(Request request) throws Exception {
        JSONObject vod = store.find("vod", "id", request.get("id"));
        if (vod == null) {
            return ApiServer.error("NO_VOD", "节目不存在");
        }
        JSONObject column = store.find(Vod.COLUMNS, "id", vod.optString("column_id"));
        return new JSONObject(vod.toString()).put("is_audio", column != null ? column.optString("is_audio", "0") : "0")
                .put("module_id", "vod").put("bundle_id", "livmedia").put("content_fromid", vod.getString("id"))
                .put("content_id", vod.getString("id"));
    }

    /** uc_member?access_token=T: the member's profile as the user centre reads it. */
    Object member(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        JSONObject view = Members.view(account);
        return new JSONObject().put("mobile", view.optString(Members.PHONE)).put("nick_name", view.optString("name"))
                .put("credit1", view.optString(Members.CREDIT)).put("graname", view.optString("groupname"))
                .put("graicon", "").put("isSign", view.optString(Members.SIGN)).put("type", view.optString("type"))
                .put("avatar", picture(view.opt("avatar")));
    }

    /** uc_comment_num: [{total}], the member's comments. */
    Object commentCount(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String name = account.optString("name", account.optString("member_name"));
        return new JSONArray().put(new JSONObject().put("total", String.valueOf(count(Comments.TABLE, "username", name))));
    }

    /** uc_order_count: {total}, the member's orders. */
    Object orderCount(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        return new JSONObject().put("total", String.valueOf(count(ORDERS, "member_id", account.optString("member_id"))));
    }

    /** uc_message_count: {notice_num, sys_num}, the messages to the member or to everyone. */
    Object messageCount(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        int notices = 0;
        int system = 0;
        JSONArray rows = store.rows(MESSAGES);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String to = row.optString("to");
            if (to.isEmpty() || to.equals(account.optString("member_name"))) {
                if ("notice".equals(row.optString("kind"))) {
                    notices++;
                } else {
                    system++;
                }
            }
        }
        return new JSONObject().put("notice_num", String.valueOf(notices)).put("sys_num", String.valueOf(system));
    }

    /** uc_invite?a=completed_qrcode: {invite_code}, the member's code made from the member id. */
    Object inviteCode(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        return new JSONObject().put("invite_code", String.format("CZ%04d", account.optInt("member_id")));
    }

    /**
     * svod_member[?id=V]: {member_info: {avatar, member_name, vip}, content}. vip is "1" while a paid
     * VIP order is within its days, "-1" when the last one ran out, else "0". content: the VIP
     * packages, or with id the offers to buy that programme.
     */
    Object svodMember(Request request) throws Exception {
        JSONObject account = account(request);
        JSONObject info = new JSONObject().put("avatar", account != null ? account.opt("avatar") : "")
                .put("member_name", account != null ? account.optString("name") : "").put("vip", vip(account));
        JSONArray content = new JSONArray();
        JSONArray rows = store.rows(request.get("id").isEmpty() ? PACKAGES : TITLES);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (request.get("id").isEmpty() || request.get("id").equals(row.optString("content_fromid"))) {
                content.put(row);
            }
        }
        return new JSONObject().put("member_info", info).put("content", content);
    }

    private String vip(JSONObject account) throws Exception {
        if (account == null) {
            return "0";
        }
        String vip = "0";
        JSONArray orders = store.rows(ORDERS);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("member_id").equals(account.optString("member_id")) && "member_svod".equals(order.optString("app_uniqueid"))
                    && "TRADE_SUCCESS".equals(order.optString("trade_status"))) {
                boolean running = !LocalDate.parse(order.getString("paid_date")).plusDays(order.optInt("days")).isBefore(LocalDate.now());
                vip = running ? "1" : vip.equals("1") ? "1" : "-1";
            }
        }
        return vip;
    }

    /**
     * svod_create_order?id=P*member_svod|V*vod&app_uniqueid&num&vod_id: a new unpaid order of the member for
     * the package or the programme; {order: {trade_number}}.
     */
    Object createOrder(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String[] id = request.get("id").split("\\*");
        boolean vip = id.length > 1 && "member_svod".equals(id[1]);
        JSONObject goods = vip ? store.find(PACKAGES, "id", id[0]) : store.find(TITLES, "content_fromid", id[0]);
        if (goods == null) {
            return ApiServer.error("NO_GOODS", "没有这个商品");
        }
        String tradeNumber = "CZ" + System.currentTimeMillis() + store.rows(ORDERS).length();
        JSONObject catalog = goods.optJSONObject("catalog");
        JSONObject order = new JSONObject().put("trade_number", tradeNumber).put("member_id", account.optString("member_id"))
                .put("id", id[0]).put("app_uniqueid", request.get("app_uniqueid")).put("title", goods.optString("title"))
                .put("fee", catalog != null ? catalog.optString("fee") : goods.optString("fee"))
                .put("days", vip ? goods.optInt("days") : 0)
                .put("validity_period", catalog != null ? catalog.optString("validity_period") : goods.optString("duration"))
                .put("content_rid", vip ? "" : id[0]).put("cc", vip ? "member_svod" : "vod").put("departdate", id[0])
                .put("indexpic", goods.opt("indexpic")).put("trade_status", "WAIT_BUYER_PAY");
        store.prepend(ORDERS, order);
        return new JSONObject().put("order", new JSONObject().put("trade_number", tradeNumber));
    }

    /** svod_order_list?trade_status=S&offset&count: the member's orders in that state, one group each. */
    Object orderList(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        JSONArray mine = new JSONArray();
        JSONArray orders = store.rows(ORDERS);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("member_id").equals(account.optString("member_id"))
                    && (request.get("trade_status").isEmpty() || request.get("trade_status").equals(order.optString("trade_status")))) {
                mine.put(new JSONObject().put("trade_number", order.optString("trade_number")).put("items", new JSONArray().put(order)));
            }
        }
        return ApiServer.page(mine, request);
    }

    private JSONObject account(Request request) throws Exception {
        return store.find(Members.TABLE, "access_token", request.get("access_token"));
    }

    private int count(String table, String field, String value) throws Exception {
        int n = 0;
        JSONArray rows = store.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            n += value.equals(rows.getJSONObject(i).optString(field, null)) ? 1 : 0;
        }
        return n;
    }

    private static String picture(Object value) {
        if (value instanceof JSONObject) {
            JSONObject pic = (JSONObject) value;
            return pic.optString("host") + pic.optString("dir") + pic.optString("filepath") + pic.optString("filename");
        }
        return value == null ? "" : value.toString();
    }

    private static JSONObject notLoggedIn() {
        return ApiServer.error("USER_NOT_LOGIN", "请先登录");
    }
}
