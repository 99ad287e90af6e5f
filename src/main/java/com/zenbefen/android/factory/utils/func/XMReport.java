/*
 * Share-panel entry that opens a report screen for the shared item. send copies mod_uniqueid and
 * id into a new bundle and routes to that module's CompReportStyle1 page, then closes the share
 * activity. auth does nothing.
 */
package com.zenbefen.android.factory.utils.func;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.utils.share.IShare;

import java.util.Map;

public class XMReport extends IShare {
    public XMReport(Activity activity) {
        super(activity);
    }

    @Override
    public String getName() {
        return mActivity.getString(R.string.share_function_new_report);
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        // get returns an Integer that is unboxed to int here, so a map without SHARE_NEW_REPORT
        // throws NullPointerException.
        return shareIcons.get(SharePlatform.SHARE_NEW_REPORT);
    }

    @Override
    public void send(Bundle data) {
        Bundle bundle = new Bundle();
        bundle.putString("mod_uniqueid", data.getString("mod_uniqueid", ""));
        bundle.putString("id", data.getString("id", ""));
        // With no mod_uniqueid, the route uses "news" while the bundle carries an empty string.
        Go2Util.goTo(mActivity, Go2Util.join(data.getString("mod_uniqueid", "news"), "CompReportStyle1",null), "", "", bundle);
        finishActivity();
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {

    }
}
