/*
 * Fetches content lists through ContentsRestEngine and broadcasts each outcome with
 * java.util.Observable. The single instance is built lazily, and its constructor registers
 * XXLiveManager as an observer, so every result reaches it. getContents normalizes the arguments,
 * joins the types and starts the request. The callback either converts the ContentBean list into
 * XXContentBean objects or wraps the NetCode in an XXErrorCode. In both cases a fresh
 * XXContentResultBean is passed to notifyObservers, and mXXContentResultBean keeps only the latest
 * one.
 */
package com.lorvotra.core.sdk.manager;

import android.support.annotation.NonNull;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.sdk.bean.XXContentBean;
import com.lorvotra.core.sdk.bean.XXContentResultBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class XXRestManager extends Observable {

    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * half-built instance to another thread.
     */
    private static volatile XXRestManager mXXRestManager;
    private ContentsRestEngine contentsRestEngine;
    private XXContentResultBean mXXContentResultBean;


    private XXRestManager() {
        super.addObserver(XXLiveManager.getInstance());
        contentsRestEngine = new ContentsRest();
    }


    public static XXRestManager getInstance() {
        if (mXXRestManager == null) {
            synchronized (XXRestManager.class) {
                if (mXXRestManager == null) {
                    mXXRestManager = new XXRestManager();
                }
            }
        }
        return mXXRestManager;
    }

    public void getContents(String[] contentType, int page,
                            int count) {
        Map<String, String> paramMap = getContentParams(contentType);
        // A page or count of zero or below becomes 1. For example, page 0 with count 20 is sent as
        // page 1, count 20.
        int pageValue = (page <= 0) ? 1 : page;
        int countValue = (count <= 0) ? 1 : count;

        contentsRestEngine.getContents("contents/", paramMap, pageValue, countValue,
                new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        handleGetContentsSuccess(t);
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        handleGetContentsError(netCode);
                    }
                });
    }

    private void handleGetContentsSuccess(ArrayList<ContentBean> t) {

        // setChanged must run before notifyObservers. Without it, Observable skips the
        // notification entirely.
        super.setChanged();
        mXXContentResultBean = new XXContentResultBean();
        List<XXContentBean> mXXContentBeanList = null;
        if(t!=null){
            // Serializing to JSON and parsing back as XXContentBean copies the fields whose JSON
            // names match.
            mXXContentBeanList = JsonUtil.parseList(JsonUtil.toJson(t),
                    XXContentBean.class);
        }
        // A null input or a failed parse falls back to an empty list, so on success observers
        // always receive a non-null list.
        if (mXXContentBeanList == null) {
            mXXContentBeanList = new ArrayList<>();
        }
        mXXContentResultBean.setXXContentBeanList(mXXContentBeanList);
        super.notifyObservers(mXXContentResultBean);
    }

    private void handleGetContentsError(NetCode netCode) {
        super.setChanged();
        // An error result carries only the error code, built from the NetCode code and message.
        // Its content list is never set.
        mXXContentResultBean = new XXContentResultBean();
        mXXContentResultBean.setXXErrorCode(
                new XXErrorCode(netCode.code, netCode.msg));
        super.notifyObservers(mXXContentResultBean);
    }

    @NonNull
    private Map<String, String> getContentParams(String[] contentType) {
        Map<String, String> paramMap = new HashMap<>();
        StringBuilder typeSB = new StringBuilder();
        if (contentType != null) {
            for (String mContentType : contentType) {
                if (typeSB.length() > 0) {
                    typeSB.append(",");
                }
                typeSB.append(mContentType);
            }
        }
        if (typeSB.length() > 0) {
            paramMap.put("type", typeSB.toString());
        }
        return paramMap;
    }

}
