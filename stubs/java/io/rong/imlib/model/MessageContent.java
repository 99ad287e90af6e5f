// Stand-in for the RongCloud IM SDK's MessageContent: a message body that encodes to JSON bytes with its sender; each kind decodes from them through its (byte[]) constructor.
package io.rong.imlib.model;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract byte[] encode();

    /** The fields plus "user", as UTF-8 JSON. */
    protected byte[] encode(JSONObject fields) {
        try {
            if (userInfo != null) {
                fields.put("user", new JSONObject().put("id", userInfo.getUserId()).put("name", userInfo.getName())
                        .put("portrait", userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return fields.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The JSON of encoded bytes, with its "user" read back into this content. */
    protected JSONObject decode(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                userInfo = new UserInfo(user.optString("id"), user.optString("name"), Uri.parse(user.optString("portrait")));
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
