/*
 * Confirmation dialog with a title, a tappable second message and yes/no buttons. Each tap goes to
 * a DialogEventClickListener and then closes the dialog. Callers fill in the text and the listener
 * through initXXNameCertificateDialog once initView has looked up the views.
 */
package com.lorvotra.core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.ui.dialog.BaseDialog;

import com.zenbefen.zbsq.core.R;

public class XXNameCertificateDialog extends BaseDialog implements View.OnClickListener {
    private TextView btNo;
    private TextView tvYes;
    private TextView tvTitle;
    private TextView tvMessage2;
    private DialogEventClickListener listener;

    public XXNameCertificateDialog(Context context) {
        super(context);
    }
    public XXNameCertificateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initFirst() { }

    @Override
    protected int setContentView() {
        return R.layout.xx_name_certificate_dialog_layout;
    }

    @Override
    protected void initView() {
        btNo = (TextView) this.findViewById(R.id.bt_no);
        tvYes = (TextView) this.findViewById(R.id.bt_yes);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvMessage2 = (TextView) this.findViewById(R.id.tv_message2);

        tvYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
        tvMessage2.setOnClickListener(this);
    }

    @Override
    protected void initData() { }

    @Override
    protected void initListener() { }

    @Override
    protected void initOther() { }

    @Override
    public void onClick(View v) {
        // Tapping the message counts as confirming, the same as the yes button. With a null
        // listener, a tap only closes the dialog.
        if (v == tvYes) {
            if (listener != null) {
                listener.onSubmit();
            }
        } else if (v == btNo) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == tvMessage2) {
            if (listener != null) {
                listener.onSubmit();
            }
        }
        // This runs for every click the class receives, so each of the three views also dismisses
        // the dialog after its callback.
        dismiss();
    }

    /**
     * Must be called after initView, since it writes to views found there. A null or empty title
     * or message keeps the layout's own text, while the listener is replaced on every call,
     * including with null.
     */
    public void initXXNameCertificateDialog(String title, String message2, DialogEventClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message2)) {
            tvMessage2.setText(message2);
        }
        this.listener = listener;

    }

    public interface DialogEventClickListener{
        void onSubmit();
        void onCancel();
    }
}
