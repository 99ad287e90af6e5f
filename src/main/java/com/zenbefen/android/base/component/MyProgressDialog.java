/*
 * Progress dialog whose content is a layout with a message text and a percentage text; both
 * constructors inflate it, so the setters can reach both views.
 */
package com.zenbefen.android.base.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.base.library.R;

public class MyProgressDialog extends Dialog {

	private View view;
	private TextView message,progress;
	
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public MyProgressDialog(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("InflateParams") private void initView(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
		message = (TextView)view.findViewById(R.id.message);
		progress = (TextView)view.findViewById(R.id.progress);
		setContentView(view);
	}
	
	/**
	 * Besides setting the text, this also stops taps outside the dialog from dismissing it.
	 */
	public void setMessage(String _message){
		setCanceledOnTouchOutside(false);
		this.message.setText(_message);
	}
	
	/**
	 * The percentage view is made visible on first use; for example 42 shows as "42 %".
	 */
	public void setProgress(int _progress){
		if(progress.getVisibility() == View.GONE){
			progress.setVisibility(View.VISIBLE);
		}
		progress.setText(_progress + " %");
	}
}
