/*
 * A popup sized to wrap its inflated layout that shows one line of text, set through
 * setShareContent.
 */
package com.sytetec.livelib.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.zbsq.live.R;

/**
 * 开播页选中或取消一个分享平台时，在图标下方给出的提示
 */
public class LiveSharePopupWindow extends PopupWindow {
    private final TextView tv_share_content;

    public LiveSharePopupWindow(Activity activity) {
        // The layout is inflated with no parent, so the popup's own WRAP_CONTENT sizes govern it.
        super(LayoutInflater.from(activity).inflate(R.layout.xx_live_popup_share, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_share_content = (TextView) getContentView().findViewById(R.id.tv_share_content);
        setOutsideTouchable(true);
    }

    public void setShareContent(String content) {
        tv_share_content.setText(content);
    }
}
