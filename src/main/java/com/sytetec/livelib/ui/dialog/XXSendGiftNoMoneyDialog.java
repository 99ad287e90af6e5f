/*
 * Tells the user a gift cannot be sent for lack of money, using the
 * xx_live_dialog_send_gift_nomoney layout with a recharge action and a cancel action. Both actions
 * call an optional listener and then dismiss the dialog. initXXSendGiftNoMoneyDialog sets the
 * title, message and listener, and it relies on the views that initView has already found.
 */
package com.sytetec.livelib.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.ui.dialog.BaseDialog;

import com.zenbefen.zbsq.live.R;

public class XXSendGiftNoMoneyDialog extends BaseDialog implements View.OnClickListener {
    private TextView btGoRecharge, tvCancel, tvTitle, tvMessage;
    private DialogEventClickListener listener;

    public XXSendGiftNoMoneyDialog(Context context) {
        super(context);
    }

    public XXSendGiftNoMoneyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_dialog_send_gift_nomoney;
    }

    @Override
    protected void initView() {
        btGoRecharge = (TextView) findViewById(R.id.bt_go_recharge);
        // The cancel action is the layout view with id bt_yes, so tapping that view triggers
        // onCancel, not onSubmit.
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

    public interface DialogEventClickListener {
        public void onSubmit();

        public void onCancel();
    }

    /**
     * Recharge maps to onSubmit and cancel maps to onCancel. The callback runs before dismiss, and
     * without a listener the dialog only closes.
     */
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
        dismiss();
    }

    /**
     * A null or empty title or message keeps whatever text the layout defines. The listener may be
     * null.
     */
    public void initXXSendGiftNoMoneyDialog(String title, String message,
                                            DialogEventClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        this.listener = listener;
    }
}
