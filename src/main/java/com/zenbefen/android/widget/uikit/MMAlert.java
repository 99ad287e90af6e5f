package com.zenbefen.android.widget.uikit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's dialogs: a confirm dialog, a list of choices and a progress dialog.
 */
public class MMAlert {

	/** Told which item of a choice list was picked, by index. */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * Asks msg under title, with OK and Cancel. Either listener may be null.
	 */
	public static AlertDialog showAlert(Context context, String msg, String title,
			DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, lOk)
				.setNegativeButton(android.R.string.cancel, lCancel)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Offers items under title; a pick reports its index. exit labels the button that closes the
	 * list without a pick (Cancel when null).
	 */
	public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (alertDo != null) {
							alertDo.onClick(which);
						}
					}
				});
		if (exit == null) {
			builder.setNegativeButton(android.R.string.cancel, null);
		} else {
			builder.setNegativeButton(exit, null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static ProgressDialog showProgressDlg(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener lCancel) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable, lCancel);
	}
}
