/*
 * Bottom button bar for a live room: it shows or hides its buttons depending on whether the screen
 * is pushing (hosting), watching a live stream or playing a recording, and reports each tap to one
 * OnButtonBarListener as an integer code. The three-argument constructor fixes the mode flags and
 * then calls init(), and initView wires up the buttons and applies the visibility rules. Clicks on
 * the two scale buttons either slide a button sideways and then hide or restore the bar (live and
 * push modes) or toggle the bar at once (recording mode). In both cases codes 4 and 5 tell the
 * listener to hide or show its own UI.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

public class ModXingXiuLiveBottomView extends ModXingXiuBaseView {
    public ImageView iv_chat;
    public ImageView iv_gift;
    public ImageView iv_share;
    public ImageView iv_live_host_tab, iv_live_effect_tab,iv_invisible_scale,iv_visible_scale,iv_live_close;
    /**
     * Starts true, and the three-argument constructor replaces it with XXUtil.isCommentOpen, so
     * the chat button's visibility follows that result.
     */
    public boolean isCommentAllow = true;
    public boolean isPush;
    public boolean isLiving;
    public boolean isRecording;

    public ModXingXiuLiveBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuLiveBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModXingXiuLiveBottomView(Context context,boolean isPush,boolean isLiving) {
        super(context);
        this.isPush =isPush;
        this.isLiving = isLiving;
        // Recording mode is the case that is neither pushing nor living, so at most one of
        // isRecording and (isPush || isLiving) is true.
        isRecording = !isPush && ! isLiving;
        // The flags are set before init() so that anything init() runs, such as initUIState,
        // already sees the chosen mode.
        isCommentAllow = XXUtil.isCommentOpen(context, null);
        init();
    }
    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_view_bottom_layout;
    }

    @Override
    protected void initView() {
        iv_chat = (ImageView) root_view.findViewById(R.id.iv_live_chat);
        iv_share = (ImageView) root_view.findViewById(R.id.iv_live_share);
        iv_gift = (ImageView) root_view.findViewById(R.id.iv_live_watch_gift);
        iv_live_host_tab= (ImageView) root_view.findViewById(R.id.iv_live_host_tab);
        iv_live_effect_tab = (ImageView) root_view.findViewById(R.id.iv_live_effect_tab);
        iv_invisible_scale = (ImageView)root_view.findViewById(R.id.iv_invisible_scale);
        iv_visible_scale = (ImageView)root_view.findViewById(R.id.iv_visible_scale);
        iv_live_close = (ImageView)root_view.findViewById(R.id.iv_live_close);
        initUIState();
    }

    /**
     * Share is always shown and chat follows isCommentAllow. Host and effect tabs show only when
     * pushing, gift only when not pushing, the show-scale button only in recording mode, and the
     * hide-scale and close buttons only when living or pushing.
     */
    private void initUIState() {
        Util.setVisibility(iv_share, View.VISIBLE);
        //是否开通评论
        Util.setVisibility(iv_chat, isCommentAllow?View.VISIBLE:View.GONE);
        Util.setVisibility(iv_live_host_tab, isPush?View.VISIBLE:View.GONE);
        Util.setVisibility(iv_live_effect_tab, isPush?View.VISIBLE:View.GONE);
        Util.setVisibility(iv_gift, isPush?View.GONE:View.VISIBLE);
        Util.setVisibility(iv_visible_scale, isRecording?View.VISIBLE:View.GONE);
        Util.setVisibility(iv_invisible_scale , isLiving||isPush?View.VISIBLE:View.GONE);
        Util.setVisibility(iv_live_close , isLiving||isPush?View.VISIBLE:View.GONE);
    }
    /**
     * Hides every button except iv_visible_scale, which stays as the only way to bring the bar
     * back.
     */
    private void invisibleAllUI() {
        Util.setVisibility(iv_chat, View.GONE);
        Util.setVisibility(iv_share, View.GONE);
        Util.setVisibility(iv_gift, View.GONE);
        Util.setVisibility(iv_live_effect_tab, View.GONE);
        Util.setVisibility(iv_live_host_tab, View.GONE);
        Util.setVisibility(iv_invisible_scale, View.GONE);
        Util.setVisibility(iv_live_close, View.GONE);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_chat.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_live_host_tab.setOnClickListener(this);
        iv_live_effect_tab.setOnClickListener(this);
        iv_invisible_scale.setOnClickListener(this);
        iv_visible_scale.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
    }


    @Override
    protected void initOther() {

    }

    /**
     * Recording-mode toggle state: true means the bar is currently shown, so the next tap on
     * iv_visible_scale hides it.
     */
    private boolean isvisible = true;
    /**
     * Cached slide distance in pixels; any value of zero or below means it is not computed yet,
     * and it is worked out again on the next hide.
     */
    private int scale_translate_offset=-1;
    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing at all, including the scale animations, which report
        // back through the listener.
        if (mOnButtonBarListener != null) {
            int id = v.getId();
            // Chat (code 0) and gift (code 2) are reported only after XXUtil.loginAction succeeds;
            // a login error is ignored. Share is 1, host tab 3, effect tab 7 and close 6, reported
            // at once.
            if (id == R.id.iv_live_chat) {
                //判断是否登陆,通过接口回调
                XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        mOnButtonBarListener.OnButtonBar(0);
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            } else if (id == R.id.iv_live_share) {
                mOnButtonBarListener.OnButtonBar(1);
            } else if (id == R.id.iv_live_watch_gift) {
                XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        mOnButtonBarListener.OnButtonBar(2);
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            } else if (id == R.id.iv_live_host_tab) {
                mOnButtonBarListener.OnButtonBar(3);
            } else if (id == R.id.iv_live_effect_tab) {
                mOnButtonBarListener.OnButtonBar(7);
            } else if (id == R.id.iv_invisible_scale) {
                //隐藏按钮动画
                clearScreenScale();
            } else if (id == R.id.iv_visible_scale) {
                //显示按钮动画
                if(isLiving||isPush) {
                    showScreenScale();
                }else{
                    if(isvisible) {
                        mOnButtonBarListener.OnButtonBar(4);
                        invisibleAllUI();
                    }else{
                        mOnButtonBarListener.OnButtonBar(5);
                        initUIState();
                    }
                    isvisible = !isvisible;
                }
            } else if (id == R.id.iv_live_close) {
                mOnButtonBarListener.OnButtonBar(6);
            }
        }
    }

    private void clearScreenScale() {
        // The offset moves the hide button from its spot to 12dp short of the right edge at
        // Variable.WIDTH, counting the parent's x as well. Example: WIDTH 1080, dip2px(12) 36,
        // parent x 0, button x 900, width 100 gives 1080-36-0-900-100 = 44 px.
        if(scale_translate_offset<=0) {
            scale_translate_offset = (int) (Variable.WIDTH - Util.dip2px(12) - ((View)iv_invisible_scale.getParent()).getX() - iv_invisible_scale.getX() - iv_invisible_scale.getWidth());
        }
        TranslateAnimation toRightAnim = new TranslateAnimation(0,scale_translate_offset,0,0);
        toRightAnim.setDuration(200);
        // Fill-after keeps the button at its slid position until clearScaleAnimation resets it, so
        // it does not jump back before the bar is hidden.
        toRightAnim.setFillAfter(true);
        toRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //回调修改frame UI
                mOnButtonBarListener.OnButtonBar(4);
                Util.setVisibility(iv_visible_scale, View.VISIBLE);
                invisibleAllUI();
                clearScaleAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_invisible_scale.startAnimation(toRightAnim);
    }

    private void showScreenScale() {
        // If no slide distance was ever computed, the bar is restored at once with code 5 and no
        // animation.
        if(scale_translate_offset<=0) {
            mOnButtonBarListener.OnButtonBar(5);
            initUIState();
        }else{
            // Slides the show button left by the same distance the hide button moved right, then
            // restores the bar and reports code 5 when the slide ends.
            TranslateAnimation toLeftAnim = new TranslateAnimation(0,-scale_translate_offset,0,0);
            toLeftAnim.setDuration(200);
            toLeftAnim.setFillAfter(true);
            toLeftAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //回调修改frame UI
                    mOnButtonBarListener.OnButtonBar(5);
                    initUIState();
                    clearScaleAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv_visible_scale.startAnimation(toLeftAnim);
        }

    }

    /**
     * Clearing the fill-after animations puts both scale buttons back at their layout positions,
     * ready for the next slide.
     */
    private void clearScaleAnimation() {
        iv_visible_scale.clearAnimation();
        iv_invisible_scale.clearAnimation();
    }

    //底部按钮点击事件
    public interface OnButtonBarListener {
        /**
         * @param position 按钮索引值
         */
        void OnButtonBar(int position);
    }

    public OnButtonBarListener mOnButtonBarListener;

    /**
     * One listener is held at a time; a later call replaces the earlier one.
     */
    public void setOnButtonBarListener(OnButtonBarListener listener) {
        this.mOnButtonBarListener = listener;
    }

}
