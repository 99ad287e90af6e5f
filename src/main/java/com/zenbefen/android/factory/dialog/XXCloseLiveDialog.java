/*
 * Shows a two-button confirm dialog with a message and reports which button was tapped to a
 * listener the caller supplies. initView finds the message and both button views and makes the
 * dialog itself their click handler. initCloseDialog then replaces texts and stores the listener,
 * and onClick forwards the tap and closes the dialog. initCloseDialog writes into the views found
 * by initView, so those views must already be bound when it is called.
 */
package com.zenbefen.android.factory.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;

public class XXCloseLiveDialog extends ModXXBaseDialog implements View.OnClickListener{
    private TextView tv_message,tv_cancel,tv_submit;
    private DialogEventClickListener listener;


    public XXCloseLiveDialog(Context context) {
        super(context);
    }

    public XXCloseLiveDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_close_dialog;
    }

    @Override
    protected void initView() {
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        // The matching callback runs before dismiss, and dismiss runs on every click whether or
        // not a listener has been set.
        if (v == tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == tv_submit) {
            if (listener != null) {
                listener.onSubmit();
            }
        }
        dismiss();
    }

    public interface DialogEventClickListener {
        public void onCancel();

        public void onSubmit();
    }


    public void initCloseDialog(String message, String tvcancel, String tvsubmit, DialogEventClickListener listener) {
        // An argument that Util.isEmpty reports as empty leaves the layout's own text in place, so
        // a caller can override only the button labels.
        if (!Util.isEmpty(message)) {
            tv_message.setText(message);
        }
        if (!Util.isEmpty(tvcancel)) {
            tv_cancel.setText(tvcancel);
        }
        if (!Util.isEmpty(tvsubmit)) {
            tv_submit.setText(tvsubmit);
        }
        this.listener = listener;
    }

}
