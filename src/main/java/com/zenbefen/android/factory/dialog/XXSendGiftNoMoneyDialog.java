/*
 * Shows a dialog with a title, a message and two buttons, and reports which button was tapped to a
 * listener. initView binds the views and makes the dialog the click handler for both buttons.
 * initXXSendGiftNoMoneyDialog sets an optional title and message and stores the listener. onClick
 * forwards the tap and then closes the dialog, so the setter must run after initView has bound the
 * text views.
 */
package com.zenbefen.android.factory.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.xxlivebase.R;

public class XXSendGiftNoMoneyDialog extends ModXXBaseDialog implements View.OnClickListener{
    private TextView btGoRecharge , tvCancel,tvTitle,tvMessage;
    private DialogEventClickListener listener;


    public XXSendGiftNoMoneyDialog(Context context) {
        super(context);
    }

    public XXSendGiftNoMoneyDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_host_live_dialog_send_gift_nomoney;
    }

    @Override
    protected void initView() {
        btGoRecharge = (TextView) findViewById(R.id.bt_go_recharge);
        // The view stored as tvCancel is the layout's bt_yes view, and tapping it raises onCancel;
        // btGoRecharge raises onSubmit.
        tvCancel = (TextView) findViewById(R.id.bt_yes);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);

        tvCancel.setOnClickListener(this);
        btGoRecharge.setOnClickListener(this);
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
        if (v == tvCancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == btGoRecharge) {
            if (listener != null) {
                listener.onSubmit();
            }
        }
        // Dismiss follows every click, after the listener callback if a listener is set.
        dismiss();
    }

    public interface DialogEventClickListener {
        public void onCancel();

        public void onSubmit();
    }


    public void initXXSendGiftNoMoneyDialog(String title, String message,  DialogEventClickListener listener) {
        // TextUtils.isEmpty treats null and "" alike, so either value keeps the layout's own title
        // or message.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        this.listener = listener;
    }

}
