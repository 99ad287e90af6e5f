/*
 * Shows a share-failure dialog from the xx_live_dialog_share_error layout. Its single button
 * notifies an optional listener and then closes the dialog, and the listener is supplied through
 * initXXShareErrorDialog.
 */
package com.sytetec.livelib.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.ui.dialog.BaseDialog;

import com.zenbefen.zbsq.live.R;

public class XXShareErrorDialog extends BaseDialog implements
		View.OnClickListener {
	private TextView bt_no,  tvMessage;
	private DialogEventClickListener listener;

	public XXShareErrorDialog(Context context) {
		super(context);
	}

	public XXShareErrorDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected int setContentView() {
		return R.layout.xx_live_dialog_share_error;
	}

	@Override
	protected void initView() {
		bt_no = (TextView) findViewById(R.id.bt_no);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		bt_no.setOnClickListener(this);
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
		public void onCancel();
	}

	/**
	 * onCancel fires only for bt_no, which is the only view given this click listener. dismiss
	 * follows even when no listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (v == bt_no) {
			if (listener != null) {
				listener.onCancel();
			}
		}
		dismiss();
	}

	/**
	 * Null is accepted, and then the button only dismisses the dialog.
	 */
	public void initXXShareErrorDialog(DialogEventClickListener listener) {

		this.listener = listener;
	}

}
