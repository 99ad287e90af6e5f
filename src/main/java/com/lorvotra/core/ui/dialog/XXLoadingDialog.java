/*
 * Shows a loading indicator in a translucent, borderless dialog that a touch outside does not
 * close, and shows or hides the indicator layout together with the dialog.
 */
package com.lorvotra.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.core.R;

/**
 * 等待中
 * 程序里出现菊花的那个
 */
public class XXLoadingDialog extends Dialog {

	private LinearLayout layout_loading;

	public XXLoadingDialog(Context context) {
		super(context, R.style.XXTranslucent_NoBorder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xx_core_dialog_loading);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// layout_loading is set in onCreate, which the first super.show() call triggers. It is
		// therefore filled by this point, and the check covers any call made before that.
		if (layout_loading != null) {
			layout_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (layout_loading != null) {
			layout_loading.setVisibility(View.GONE);
		}
	}
}
