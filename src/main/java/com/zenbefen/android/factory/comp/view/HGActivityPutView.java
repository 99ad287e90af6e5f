/*
 * Base for the promotion views the factory adds to a parent layout. The constructor stores the
 * context and then calls the subclass's inflate, so inflate runs before any subclass constructor
 * body or field initializer. Subclasses supply content, position and layout params. This class
 * handles a tap on an entry according to its show type, and handles a close by hiding the view and
 * notifying one listener.
 */
package com.zenbefen.android.factory.comp.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.comp.WebViewDialogActivity;
import com.zenbefen.android.factory.comp.constrant.Constrants;
import com.zenbefen.android.factory.comp.interfaces.OnCloseListener;
import com.zenbefen.android.factory.comp.model.ActivityPutInfo;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * Comment:入场活动推广view
 */
public abstract class HGActivityPutView extends LinearLayout {

    protected Context mContext;//上下文

    /**
     * Only one listener is held, and setOnCloseListener replaces any earlier one.
     */
    public OnCloseListener listener;


    public HGActivityPutView(Context context) {
        this(context, null);
    }

    public HGActivityPutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HGActivityPutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before inflate(), because the subclasses' inflate methods skip their work
        // when mContext is null.
        mContext = context;
        inflate();
    }

    /**
     * 点击view,根据展示方式
     * @param putInfo
     */
    public void itemClick(ActivityPutInfo putInfo) {
        if (putInfo != null) {
            Intent intent;
            // A null show type is mapped to an empty string so the switch does not throw; it then
            // takes the default branch.
            switch (putInfo.getShowType() == null ? "" : putInfo.getShowType()) {
                // The alert type opens the link inside WebViewDialogActivity. The jump type and
                // any other value, including none, hand the link to Go2Util.goTo.
                case Constrants.SHOW_TYPE_ALERT:
                    intent = new Intent(mContext, WebViewDialogActivity.class);
                    intent.putExtra(Constrants.KEY_ALERT_LINK, putInfo.getLink());
                    mContext.startActivity(intent);
                    break;
                case Constrants.SHOW_TYPE_JUMP:
                    Go2Util.goTo(mContext, "", putInfo.getLink(), "", null);
                    break;
                default:
                    Go2Util.goTo(mContext, "", putInfo.getLink(), "", null);
                    break;
            }
        }
    }

    /**
     * 关闭
     */
    public void closeClick() {
        // The view is hidden before the listener runs, so it is gone even when no listener is set.
        setVisibility(GONE);
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * 添加关闭监听
     * @param listener
     */
    public void setOnCloseListener(OnCloseListener listener){
        this.listener = listener;
    }

    /**
     * 用于从xml中初始化view
     */
    public abstract void inflate();

    /*
    用于获取需要添加到parent的布局
     */
    public abstract RelativeLayout.LayoutParams getPutLayoutParams();
    /**
     * 用于设置活动推广的图片
     *
     * @param putInfo
     */
    public abstract void showContent(ActivityPutInfo putInfo);

    /**
     * 用于设置浮窗形式广告时设置默认位置
     */
    public abstract void setLocation();

}
