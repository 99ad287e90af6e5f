/*
 * Declares a single request for a token for the named bucket, delivered as a JSONObject.
 */
package com.lorvotra.core.engine;

import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public interface QiNiuRestEngine {

    void getQiNiuToken(String bucket, ObjectRCB<JSONObject> rcb);

}
