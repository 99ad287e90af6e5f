/*
 * Shows a full-screen popup that lists one button per publish entry from the loaded configuration,
 * over a blurred copy of a supplied screen bitmap. The entries are read in initFirst and turned
 * into item views in initView, and each item click hands its target string to
 * XingXiuController.gotoPublish. Showing blurs the bitmap into the background and staggers the
 * buttons' entry animations through mHandler. The overridden dismiss runs staggered exit
 * animations instead, and the shared exit_anim_count holds the real dismiss back until the last
 * one ends, while an item click closes the window at once without them.
 */
package cn.zenbefen.xingxiu.main.ui.popupwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenbefen.base.common.Res;
import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;
import cn.zenbefen.utils.blur.FastBlur;
import cn.zenbefen.utils.listener.OnLazyClickListener;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.config.ConfigPublish;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.init.ConfigInit;

import java.util.List;

/**
 * 主界面发表弹窗控件
 */

public class MainPublishPopupWindow extends BasePopupWindow {

    private LinearLayout ll_publish_target;
    private ImageView iv_publish_close;

    /**
     * Filled by initFirst and read by initView, which adds one button per entry in list order.
     */
    private List<ConfigPublish> mConfigPublishs;
    /**
     * Number of exit animations still running; zero means no exit is in progress, so dismiss may
     * start one.
     */
    private int exit_anim_count = 0;

    public MainPublishPopupWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected View setContentView() {
        return initContentView();
    }

    @Override
    protected void initFirst() {
        mConfigPublishs = ConfigInit.getmConfigPublishs();
        // A null list stops here with an exception, because initView loops over it without a
        // check.
        if (mConfigPublishs == null) {
            Log.e("TAG", "null??" + (mConfigPublishs == null));
            // 不应该为空的，为空了要崩溃的
            throw new RuntimeException("publish.json解析出来后是null的，请检查！");
        }
    }

    @Override
    protected void initView() {
        ll_publish_target = (LinearLayout) root_view.findViewById(R.id.ll_publish_target);
        iv_publish_close = (ImageView) root_view.findViewById(R.id.iv_publish_close);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Placeholder background; showAtLocation replaces it with the blurred bitmap on every
        // show.
        setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.xx_ui_view_line_vertical_bg_black_white));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_main_pop_animation);

        // Child order follows the configuration order, and that order also sets each button's
        // animation delay.
        for (ConfigPublish mConfigPublish : mConfigPublishs) {
            ll_publish_target.addView(new PublishViewHolder(mConfigPublish).getItem_view());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Taps on the backdrop and on the close icon both go through the overridden dismiss, so
        // they play the exit animation rather than closing at once.
        root_view.findViewById(R.id.rl_publish_root_view).setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onClickView(View v) {
                dismiss();
            }
        });
        iv_publish_close.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onClickView(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initOther() {

    }

    /**
     * The blur is set before showing so the popup never appears with the plain background. Enter
     * animations are posted before show and first run on the handler after it. An exit cut
     * short by an item click never finishes counting down, so the count starts over here.
     */
    public void showAtLocation(Bitmap bitmap, View parent, int gravity, int x, int y) {
        exit_anim_count = 0;
        blur(bitmap);
        showEnterAnimation();
        super.showAtLocation(parent, gravity, x, y);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void blur(Bitmap bkg) {
        float scaleFactor = 4;
        float radius = 10;

        // Works at a quarter of the screen size to make the blur cheaper: a 1080x1920 screen gives
        // a 270x480 overlay, and scaling the canvas by 1/4 fits the full-size bitmap into it, with
        // bitmap filtering smoothing the downscale.
        Bitmap overlay = Bitmap.createBitmap((int) (UIManager.getScreenWidth() / scaleFactor), (int) (UIManager.getScreenHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-0.0f, -0.0f);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Radius 10 applies to the reduced bitmap, so once the drawable is stretched back over the
        // full window the blur spreads about four times as far.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);

        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), overlay));
    }

    private void showEnterAnimation() {
        // 1 关闭按钮旋转动画
        Animation animation_rota_enter = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_rotation_forty_five_zero);
        iv_publish_close.startAnimation(animation_rota_enter);

        // 2 各个按钮从下往上浮动
        if (ll_publish_target != null && ll_publish_target.getChildCount() >= 0)
            for (int child_index = 0; child_index < ll_publish_target.getChildCount(); child_index++) {
                final View view = ll_publish_target.getChildAt(child_index);
                // Hidden at once so no button shows before its turn; button i reappears and slides
                // up after i times 100 ms, so three buttons start at 0, 100 and 200 ms.
                view.setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        targetButtonEnterAnimation(view);
                    }
                }, anim_delay_time * child_index);
            }
    }

    /**
     * Stagger between consecutive buttons in milliseconds, used for both the enter and the exit
     * sequence.
     */
    private static final long anim_delay_time = 100L;

    private void targetButtonEnterAnimation(View view) {
        // Loaded fresh for each call, so every button runs its own animation instance.
        Animation animation_enter = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_translate_bottom_to_top);
        view.startAnimation(animation_enter);


    }

    /**
     * The real dismiss waits until every exit animation has ended. The count starts at 1 for the
     * close button. Each button adds 1 when its delayed runnable is posted. While an exit is
     * running, further dismiss calls are ignored.
     */
    private void showExitAnimation() {
        if (exit_anim_count > 0)
            return;
        exit_anim_count = 0;

        // 1 关闭按钮旋转动画
        Animation animation_rota_exit = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_rotation_zero_forty_five);
        iv_publish_close.startAnimation(animation_rota_exit);
        exit_anim_count++;
        // The listener is attached just after start; the animation only begins on the next drawn
        // frame, so its end callback is still delivered.
        animation_rota_exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 2 各个按钮从上往下浮动
        if (ll_publish_target != null && ll_publish_target.getChildCount() >= 0)
            for (int child_index = 0; child_index < ll_publish_target.getChildCount(); child_index++) {
                final View view = ll_publish_target.getChildAt(child_index);
                view.setVisibility(View.VISIBLE);
                // Counted when the runnable is posted rather than when its animation starts, so
                // the close rotation ending first cannot bring the count to zero early; with three
                // buttons the count reaches 4 and the window closes on the fourth end.
                exit_anim_count++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE rather than GONE keeps the button's space in the layout, so
                        // the buttons still sliding down do not shift.
                        view.setVisibility(View.INVISIBLE);
                        targetButtonExitAnimation(view);
                    }
                }, anim_delay_time * child_index);
            }
    }

    /**
     * Called once for each finished exit animation; the real dismiss happens only on the call that
     * brings the count back to zero.
     */
    private synchronized void superDismiss() {
        exit_anim_count--;
        if (exit_anim_count == 0)
            super.dismiss();
    }

    private void targetButtonExitAnimation(View view) {
        // Each button's slide-down end calls superDismiss, matching the one increment made when
        // its runnable was posted.
        Animation animation_enter = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_translate_top_to_bottom);
        view.startAnimation(animation_enter);
        animation_enter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void dismiss() {
        showExitAnimation();
    }

    private View initContentView() {
        return View.inflate(mContext, R.layout.xx_ui_popup_view_publish, null);
    }

    /**
     * 单个目标按钮的自定义控件
     */
    private class PublishViewHolder {

        private View item_view;
        private ImageView iv_publish_icon;
        private TextView tv_publish_title;
        private ConfigPublish mConfigPublish;

        public PublishViewHolder(ConfigPublish mConfigPublish) {
            this.mConfigPublish = mConfigPublish;
            // Inflated with no parent, so the item root's layout attributes are dropped and the
            // LinearLayout gives it default params in addView.
            item_view = LayoutInflater.from(mContext).inflate(R.layout.xx_ui_item_main_publish_button, null);
            iv_publish_icon = (ImageView) item_view.findViewById(R.id.iv_publish_icon);
            tv_publish_title = (TextView) item_view.findViewById(R.id.tv_publish_title);
            init();
        }

        private View getItem_view() {
            return item_view;
        }

        private void init() {
            initView();
            initListener();
        }

        private void initView() {
            initIcon();

            tv_publish_title.setText(mConfigPublish.getTitle());
        }

        private void initListener() {
            item_view.setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onClickView(View v) {
                    String target_action = mConfigPublish.getTarget();
                    // An empty or null target makes the click do nothing and leaves the window
                    // open.
                    if (!TextUtils.isEmpty(target_action)) {
                        // Goes straight to the base dismiss, skipping the exit animation, so the
                        // window closes before the publish screen is opened.
                        MainPublishPopupWindow.super.dismiss();
                        XingXiuController.gotoPublish(mContext, target_action);
                    }
                }
            });
        }

        private void initIcon() {
            String res_normal = mConfigPublish.getIcon().getNormal();
            String res_select = mConfigPublish.getIcon().getSelect();

            // Icon names from the configuration are turned into mipmap ids through Res before the
            // drawables are loaded.
            Drawable drawable_normal = mContext.getResources().getDrawable(Res.get().getMipmapId(res_normal));
            Drawable drawable_select = mContext.getResources().getDrawable(Res.get().getMipmapId(res_select));

            // Either image missing aborts with both resource names in the message.
            if (drawable_normal == null || drawable_select == null) {
                throw new RuntimeException("灵异事件,居然找不到提供的发布按钮的背景图片!\n本类：" + getClass().getName() + "\nres_normal:" + res_normal + "\nres_select:" + res_select);
            }
            // StateListDrawable uses the first entry that matches, so the empty state set must
            // come last as the fallback; selected or pressed shows the select image, and every
            // other state shows the normal one.
            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_selected},
                    drawable_select);
            sd.addState(new int[]{android.R.attr.state_pressed},
                    drawable_select);
            sd.addState(new int[]{},
                    drawable_normal);
            iv_publish_icon.setBackgroundDrawable(sd);

        }
    }
}
