package com.zenbefen.android.base.mmalert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenbefen.base.library.R;

/**
 * 对话框工具：确认框和选项列表框
 */
public class MMAlert {

	public interface OnAlertSelectId {
		/**
		 * @param whichButton 选中项的序号，取消项为 items.length
		 */
		void onClick(int whichButton);
	}

	/**
	 * 确认框：确定、取消两个按钮
	 */
	public static AlertDialog showAlert(Context context, String msg, String title,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok_label, okListener)
				.setNegativeButton(R.string.cancel_label, cancelListener).create();
		dialog.show();
		return dialog;
	}

	/**
	 * 选项列表框；exit 不为空时作为最后一项（取消）显示
	 */
	public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId listener) {
		String[] all = items;
		if (exit != null) {
			all = new String[items.length + 1];
			System.arraycopy(items, 0, all, 0, items.length);
			all[items.length] = exit;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(all, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(which);
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
