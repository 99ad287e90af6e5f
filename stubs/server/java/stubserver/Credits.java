// Stand-in for the city app's API server: credit for what a member does in the app (a share).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class Credits {
    private final Store store;

    Credits(Store store) {
        this.store = store;
    }

    /**
     * m_member_credit_rules_update?access_token=T&operation=O&app_uniqueid=M: awards the credit of
     * rule O of table _credit_rules and answers [{updatecredit, credit1, credit_type}].
     */
    Object update(Request request) throws Exception {
        JSONObject account = store.find(Members.TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return ApiServer.error("USER_NOT_LOGIN", "请先登录");
        }
        JSONObject rule = store.object("_credit_rules").optJSONObject(request.get("operation"));
        int credit = rule == null ? 0 : rule.optInt("credit");
        if (credit > 0) {
            new Members(store).award(account, request.get("operation"));
        }
        JSONObject icon = new JSONObject().put("host", "{host}").put("dir", "files/").put("filepath", "icon/")
                .put("filename", "coin.png");
        return new JSONArray().put(new JSONObject().put("updatecredit", credit > 0).put("credit1", String.valueOf(credit))
                .put("credit_type", new JSONObject().put("credit1", new JSONObject().put("title", "金币").put("img", icon))));
    }
}
