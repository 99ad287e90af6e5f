/*
 * Shows a yes/no confirmation dialog built from the xx_live_dialog_is_share_avilible layout.
 * Either button reports to an optional listener and then closes the dialog. The caller sets the
 * text and the listener through initXXIsShareAvilibleDialog, which needs the views that initView
 * has already bound.
 */
package com.sytetec.livelib.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.ui.dialog.BaseDialog;

import com.zenbefen.zbsq.live.R;

public class XXIsShareAvilibleDialog extends BaseDialog implements
		View.OnClickListener {
	private TextView bt_yes, bt_no,tvMessage;
	private DialogEventClickListener listener;

	public XXIsShareAvilibleDialog(Context context) {
		super(context);
	}

	public XXIsShareAvilibleDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected int setContentView() {
		return R.layout.xx_live_dialog_is_share_avilible;
	}

	@Override
	protected void initView() {
		bt_yes = (TextView) findViewById(R.id.bt_yes);
		bt_no = (TextView) findViewById(R.id.bt_no);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		bt_no.setOnClickListener(this);
		bt_yes.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initOther() {
	}

	public interface DialogEventClickListener {
		public void onSubmit();

		public void onCancel();
	}

	/**
	 * A click on bt_no goes to onCancel and a click on bt_yes goes to onSubmit. The callback runs
	 * before dismiss, and with no listener set, either button only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v == bt_no) {
			if (listener != null) {
				listener.onCancel();
			}
		} else if (v == bt_yes) {
			if (listener != null) {
				listener.onSubmit();
			}
		}
		dismiss();
	}

	/**
	 * Null or empty strings keep the layout's default text. A null listener is accepted, and then
	 * both buttons only dismiss the dialog.
	 */
	public void initXXIsShareAvilibleDialog(String message, String ok,
			DialogEventClickListener listener) {
		if (!TextUtils.isEmpty(ok)) {
			bt_yes.setText(ok);
		}
		if (!TextUtils.isEmpty(message)) {
			tvMessage.setText(message);
		}
		this.listener = listener;
	}
}
