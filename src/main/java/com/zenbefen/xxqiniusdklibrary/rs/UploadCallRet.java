/*
 * Success result that keeps the status and body and parses key and hash from the JSON body.
 */
package com.zenbefen.xxqiniusdklibrary.rs;

import org.json.JSONObject;

/**
 * 上传成功的回复：{key, hash}
 */
public class UploadCallRet extends CallRet {

    private String key;
    private String hash;

    public UploadCallRet(CallRet ret) {
        super(ret.getStatusCode(), ret.getResponse(), null);
        // A body that is null or not JSON leaves key and hash null instead of failing.
        try {
            JSONObject json = new JSONObject(ret.getResponse());
            key = json.optString("key");
            hash = json.optString("hash");
        } catch (Exception ignored) {
        }
    }

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }
}
