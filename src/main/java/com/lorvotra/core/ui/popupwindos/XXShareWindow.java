/*
 * Shows a bottom share panel with five target buttons, revealing only the targets named in the
 * app's share list config. The chosen target's tag string is forwarded to a registered
 * OnShareListener. initView decides visibility, initData assigns the tag strings that onShare
 * receives, and initListener routes every button to onClick. show places the panel at the bottom
 * of a parent view and gives each button its own entrance animation.
 */
package com.lorvotra.core.ui.popupwindos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.listener.OnShareListener;
import com.lorvotra.core.manager.AnimManager;

import java.util.List;

public class XXShareWindow extends BasePopupWindow implements View.OnClickListener {
    private OnShareListener mOnShareListener;
    private View xx_core_live_share_weixin_session, xx_core_live_share_weixin_timeline, xx_core_live_share_qzone, xx_core_live_share_qq, xx_core_live_share_weibo;

    public XXShareWindow(Context context) {
        super(context);
    }

    /**
     * 初始化最开始方法
     */
    @Override
    protected void initFirst() {
        // A bitmap drawable built from a null bitmap gives the window a non-null background that
        // draws nothing.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        // Spans the full width but is only as tall as its content; focus plus outside touch lets a
        // tap outside close the panel.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_inner_live_share, null);
    }

    @Override
    protected void initView() {
        xx_core_live_share_weixin_session = findViewById(R.id.xx_core_live_share_weixin_session);
        xx_core_live_share_weixin_timeline = findViewById(R.id.xx_core_live_share_weixin_timeline);
        xx_core_live_share_qzone = findViewById(R.id.xx_core_live_share_qzone);
        xx_core_live_share_qq = findViewById(R.id.xx_core_live_share_qq);
        xx_core_live_share_weibo = findViewById(R.id.xx_core_live_share_weibo);
        // Each known key makes one button visible; unknown keys are ignored and repeated keys just
        // set VISIBLE again, while a button whose key is absent keeps whatever visibility the
        // layout gives it. The config keys differ from the tag strings set in initData, so
        // "weiXinFriend" here becomes "weixin_session" for the listener.
        List<String> mList = AppConfigConstants.getShareList();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals("weiXinFriend")) {
                xx_core_live_share_weixin_session.setVisibility(View.VISIBLE);
            } else if (mList.get(i).equals("weiXinTimeline")) {
                xx_core_live_share_weixin_timeline.setVisibility(View.VISIBLE);
            } else if (mList.get(i).equals("qqZone")) {
                xx_core_live_share_qzone.setVisibility(View.VISIBLE);
            } else if (mList.get(i).equals("qq")) {
                xx_core_live_share_qq.setVisibility(View.VISIBLE);
            } else if (mList.get(i).equals("sina")) {
                xx_core_live_share_weibo.setVisibility(View.VISIBLE);
            }
        }
        setShareIsShow();
    }

    @Override
    protected void initData() {
        // These tags are the exact strings passed to OnShareListener.onShare, so listeners must
        // match on them.
        xx_core_live_share_weixin_session.setTag("weixin_session");
        xx_core_live_share_weixin_timeline.setTag("weixin_timeline");
        xx_core_live_share_qzone.setTag("qzone");
        xx_core_live_share_qq.setTag("qq");
        xx_core_live_share_weibo.setTag("weibo");
    }

    @Override
    protected void initListener() {
        xx_core_live_share_weixin_session.setOnClickListener(this);
        xx_core_live_share_weixin_timeline.setOnClickListener(this);
        xx_core_live_share_qzone.setOnClickListener(this);
        xx_core_live_share_qq.setOnClickListener(this);
        xx_core_live_share_weibo.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    private void setShareIsShow() {

    }


    @Override
    public void onClick(View v) {
        // Without a listener or a tag the click does nothing; the panel also stays open, so
        // closing it is left to the caller.
        if (mOnShareListener != null && v.getTag() != null) {
            mOnShareListener.onShare(v.getTag().toString());
        }
    }

    public void show(View parentView) {
        // A null parent skips showing entirely, including the animations.
        if (parentView != null) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            // Each button gets the same animation arguments except the last, which rises through
            // 300, 350, 400, 450 and 450, so the buttons are staggered and the last two match;
            // setAnimation lets each one run when its view is next drawn.
            xx_core_live_share_weixin_session.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 300));
            xx_core_live_share_weixin_timeline.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 350));
            xx_core_live_share_qzone.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 400));
            xx_core_live_share_qq.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 450));
            xx_core_live_share_weibo.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 450));
        }
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }
}
