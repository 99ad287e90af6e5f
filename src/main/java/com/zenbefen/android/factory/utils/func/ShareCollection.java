/*
 * Share panel entry that toggles the content's favourite state. If a favourite with this id and
 * the bundle's module exists, it is removed; otherwise a new record is saved with the title,
 * picture link and current time. Either way a toast reports the outcome and the panel closes.
 */
package com.zenbefen.android.factory.utils.func;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zenbefen.android.base.bean.FavorBean;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.main.favor.FavoriteUtil;

import java.util.Map;

/**
 * 收藏或取消收藏：应用的收藏（按内容 id 和模块 module）
 */
public class ShareCollection extends IShare {
    /**
     * Content id fixed at construction; with the bundle's module it identifies the favourite
     * record for both the lookup and the save.
     */
    private final String id;

    public ShareCollection(Activity activity, String id) {
        super(activity);
        this.id = id;
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_COLLECTION;
    }

    @Override
    public String getName() {
        return "收藏";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        return shareIcons.get(getPlatSign());
    }

    @Override
    public void send(Bundle data) {
        // A missing module becomes an empty string, so the lookup, the removal and the saved
        // record all use the same non-null value.
        String module = data.getString("module", "");
        if (FavoriteUtil.isFavor(Util.getFinalDb(), id, module)) {
            FavoriteUtil.removeFavor(Util.getFinalDb(), id, module);
            Toast.makeText(mActivity, "已取消收藏", Toast.LENGTH_SHORT).show();
        } else {
            FavorBean bean = new FavorBean();
            bean.setData_id(id);
            bean.setModule_id(module);
            // Bundle.getString with no default returns null, so a missing title or pic_url is
            // saved as null.
            bean.setTitle(data.getString("title"));
            bean.setPic1(data.getString("pic_url"));
            // The save time is milliseconds since the epoch, written as a decimal string.
            bean.setSave_time(String.valueOf(System.currentTimeMillis()));
            FavoriteUtil.addFavor(Util.getFinalDb(), bean);
            Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
        }
        finishActivity();
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {
    }
}
