/*
 * Shows one bitmap in a square dialog as wide as the screen, plays an entry animation on it and
 * closes itself one second later. The constructor inflates the layout and sizes the image and the
 * window once; setImage shows the dialog and restarts the one-second timer on each call.
 */
package com.lorvotra.core.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.UIManager;

/**
 * 发送礼物Dialog
 */
public class SendGiftDialog extends Dialog {

	private Context mContext;

	private ImageView iv_content;
	private View rootView;

	private Handler mHandler;

	public SendGiftDialog(Context context) {
		this(context, R.style.DialogTranslucentNoTitle);
	}

	public SendGiftDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}

	private void init() {
		// Created without a Looper argument, so it posts to the thread that builds the dialog,
		// which must have a Looper.
		mHandler = new Handler();
		rootView = LayoutInflater.from(mContext).inflate(R.layout.xx_core_dialog_send_gift, null);
		iv_content = (ImageView) rootView.findViewById(R.id.iv_image);
		iv_content.setScaleType(ImageView.ScaleType.FIT_XY);

		// set the dialog size
		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIManager.getScreenWidth(),
				UIManager.getScreenWidth());
		iv_content.setLayoutParams(lp);
		getWindow().setLayout(UIManager.getScreenWidth(), UIManager.getScreenWidth());
		// A touch outside does not close the dialog; it ends on the timer or through the normal
		// back-key cancel.
		this.setCanceledOnTouchOutside(false);
		this.setContentView(rootView);
	}

	public void setImage(Bitmap bitmap) {
		iv_content.setImageBitmap(bitmap);
		// Shown first, then the entry animation starts on the now-attached image view.
		show();
		iv_content.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.xx_core_anim_fade_in_scale));
		// Each call posts its own dismiss after 1000 ms. A dismiss still pending from an earlier
		// call is dropped so it does not close a dialog shown again.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}
}
