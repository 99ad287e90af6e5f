/*
 * Popup panel of live host controls (beauty, camera switch, mirror, mute and lamp) that flips each
 * control's highlight state and reports a numeric code to an OnHostFunctionListener. A constructor
 * flag chooses between a normal and a reversed layout. The toggle flags exist only in this window
 * and change only while a listener is set. The listener receives the view and the code but not the
 * new state, so a caller that needs the state must track it itself. show() only attaches a fade-in
 * animation to the panel; displaying the window is done separately.
 */
package com.zenbefen.android.factory.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.listeners.OnHostFunctionListener;
import com.zenbefen.android.factory.manager.AnimManager;
import com.zenbefen.android.factory.xxlivebase.R;

public class XXHostFunctionWindow extends ModXXBasePopupWindow implements View.OnClickListener {

    private LinearLayout ll_host_function;
    private LinearLayout iv_live_lamp;
    private LinearLayout iv_beauty;
    private LinearLayout iv_mirror;
    private ImageView iv_mirror_img;
    private TextView iv_mirror_text;
    private ImageView iv_beauty_img;
    private TextView iv_beauty_text;
    private LinearLayout iv_record;
    private LinearLayout iv_live_switch_camera;
    private ImageView ivReocordImg;
    private TextView ivReocordText;
    private ImageView ivLiveSwitchCameraImg;
    private TextView ivLiveSwitchCameraText;
    private ImageView ivLiveLampImg;
    private TextView ivLiveLampText;
    protected View root_view;

    private OnHostFunctionListener mOnHostFunctionListener;

    private boolean isFromTop = false;
    /**
     * Starts true to match initView, which paints the beauty entry highlighted with
     * live_color_ffdd00 text and the _pre icon.
     */
    private boolean isBeauty = true;
    /**
     * For camera switch and mirror, true is drawn with white text and false with the highlight
     * colour, which is the reverse of beauty and mute.
     */
    private boolean isSwitch = true;
    private boolean isMirror = true;
    /**
     * Mute starts false, drawn with white text and the plain mute icon.
     */
    private boolean isMute = false;

    public XXHostFunctionWindow(Context context, boolean fromTop) {
        super(context);
        // Assigned ahead of init(). setContentView reads this flag, and until this line it holds
        // the default false.
        this.isFromTop = fromTop;
        init();
    }

    @Override
    protected void initFirst() {
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        // Sized to its content in both directions, unlike the full-width bottom sheets.
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected View setContentView() {
        // true inflates the reversed layout and false inflates the normal one; both must provide
        // every id looked up in initView.
        return isFromTop ? LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_inner_live_function_reverse, null) : LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_inner_live_function, null);
    }

    @Override
    protected void initView() {
        ll_host_function = (LinearLayout) findViewById(R.id.ll_host_function);


        iv_live_lamp = (LinearLayout) findViewById(R.id.iv_live_lamp);
        iv_beauty = (LinearLayout) findViewById(R.id.iv_beauty);
        iv_mirror = (LinearLayout) findViewById(R.id.iv_mirror);
        iv_mirror_img = (ImageView) findViewById(R.id.iv_mirror_img);
        iv_mirror_text = (TextView) findViewById(R.id.iv_mirror_text);
        iv_beauty_img = (ImageView) findViewById(R.id.iv_beauty_img);
        iv_beauty_text = (TextView) findViewById(R.id.iv_beauty_text);
        iv_record = (LinearLayout) findViewById(R.id.iv_record);
        iv_live_switch_camera = (LinearLayout) findViewById(R.id.iv_live_switch_camera);

        ivReocordImg = (ImageView) findViewById(R.id.iv_reocord_img);
        ivReocordText = (TextView) findViewById(R.id.iv_reocord_text);
        ivLiveSwitchCameraImg = (ImageView) findViewById(R.id.iv_live_switch_camera_img);
        ivLiveSwitchCameraText = (TextView) findViewById(R.id.iv_live_switch_camera_text);
        ivLiveLampImg = (ImageView) findViewById(R.id.iv_live_lamp_img);
        ivLiveLampText = (TextView) findViewById(R.id.iv_live_lamp_text);

        // Gives the beauty entry its starting look so that it matches isBeauty being true.
        iv_beauty_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
        iv_beauty_img.setImageResource(R.mipmap.ic_living_beauty_pre);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_record.setOnClickListener(this);
        iv_beauty.setOnClickListener(this);
        iv_live_switch_camera.setOnClickListener(this);
        iv_mirror.setOnClickListener(this);
        iv_live_lamp.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onClick(View view) {
        // Without a listener a tap changes neither the flags nor the visuals.
        if (mOnHostFunctionListener != null) {
            int id = view.getId();
            // Example: the first tap flips isBeauty from true to false, sets white text and the
            // plain beauty icon, then calls OnFunction(view, 0). A second tap restores the
            // highlight and sends 0 again.
            if (id == R.id.iv_beauty) {
                if (!isBeauty) {
                    isBeauty = true;
                    iv_beauty_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    iv_beauty_img.setImageResource(R.mipmap.ic_living_beauty_pre);
                } else {
                    isBeauty = false;
                    iv_beauty_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    iv_beauty_img.setImageResource(R.mipmap.ic_living_beauty);
                }
                mOnHostFunctionListener.OnFunction(view, 0);
            } else if (id == R.id.iv_live_switch_camera) {
                // The first tap sets isSwitch from true to false, shows the highlight colour with
                // the change_front icon, and sends code 1.
                if (!isSwitch) {
                    isSwitch = true;
                    ivLiveSwitchCameraText.setTextColor(mContext.getResources().getColor(R.color.white));
                    ivLiveSwitchCameraImg.setImageResource(R.mipmap.icon_living_change_back);
                } else {
                    isSwitch = false;
                    ivLiveSwitchCameraText.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ivLiveSwitchCameraImg.setImageResource(R.mipmap.icon_living_change_front);
                }
                mOnHostFunctionListener.OnFunction(view, 1);
            } else if (id == R.id.iv_mirror) {
                // Mirror follows the camera-switch pattern: the first tap turns it false and
                // highlighted with the fliplens_left icon, and sends code 2.
                if (!isMirror) {
                    isMirror = true;
                    iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    iv_mirror_img.setImageResource(R.mipmap.icon_living_fliplens_right);
                } else {
                    isMirror = false;
                    iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    iv_mirror_img.setImageResource(R.mipmap.icon_living_fliplens_left);
                }
                mOnHostFunctionListener.OnFunction(view, 2);
            } else if (id == R.id.iv_record) {
                // The first tap sets isMute to true, shows the highlight colour with the mute_pre
                // icon, and sends code 3.
                if (!isMute) {
                    isMute = true;
                    ivReocordText.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ivReocordImg.setImageResource(R.mipmap.ic_living_mute_pre);
                } else {
                    isMute = false;
                    ivReocordText.setTextColor(mContext.getResources().getColor(R.color.white));
                    ivReocordImg.setImageResource(R.mipmap.ic_living_mute);
                }
                mOnHostFunctionListener.OnFunction(view, 3);
            } else if (id == R.id.iv_live_lamp) {
                // The lamp keeps no state here and only reports code 4.
                mOnHostFunctionListener.OnFunction(view, 4);
            }
        }
    }

    public void show() {
        // Passes 200 to AnimManager's show-alpha animation for the panel; the caller still has to
        // show the window.
        ll_host_function.setAnimation(AnimManager.get().getShowAlphaAnimation(200));
    }

    public void setOnHostFunctionListener(OnHostFunctionListener onHostFunctionListener) {
        mOnHostFunctionListener = onHostFunctionListener;
    }
}
