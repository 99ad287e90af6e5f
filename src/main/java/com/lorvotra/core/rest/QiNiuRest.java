/*
 * Requests an upload token with one GET, passing the bucket name as the bucket parameter and the
 * JSON reply to the callback.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.engine.QiNiuRestEngine;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

/**
 * 七牛上传凭证：{token}
 */
public class QiNiuRest extends Rest implements QiNiuRestEngine {

    @Override
    public void getQiNiuToken(String bucket, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("bucket", bucket);
        GET("qiniu/token/", parameter, rcb);
    }
}
