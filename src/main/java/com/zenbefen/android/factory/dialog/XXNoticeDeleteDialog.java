/*
 * Shows a two-button confirm dialog whose text comes entirely from its layout and reports which
 * button was tapped. initView finds the views and registers the dialog as click handler for both
 * buttons. initCloseDialog only stores the listener, and onClick forwards the tap to it and then
 * closes the dialog.
 */
package com.zenbefen.android.factory.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.xxlivebase.R;

public class XXNoticeDeleteDialog extends ModXXBaseDialog implements View.OnClickListener {
    
    private DialogEventClickListener listener;
    
    private TextView tv_cancel;

    private TextView tv_message;

    private TextView tv_submit;

    public XXNoticeDeleteDialog(Context context) {
        super(context);
    }

    public XXNoticeDeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_notice_delete_dialog_layout;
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
        // The listener is optional; with none set, either button still just dismisses the dialog.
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


    /**
     * Passing null removes any earlier listener, which leaves both buttons as plain close buttons.
     */
    public void initCloseDialog( DialogEventClickListener listener) {
        this.listener = listener;
    }

    public interface DialogEventClickListener {
        public void onCancel();

        public void onSubmit();
    }
}
