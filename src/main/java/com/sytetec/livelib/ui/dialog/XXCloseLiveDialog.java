/*
 * A confirmation dialog whose title and message come from initCloseDialog. Either button reports
 * to the listener and closes the dialog.
 */
package com.sytetec.livelib.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.ui.dialog.BaseDialog;

import com.zenbefen.zbsq.live.R;

/**
 * 结束直播、退出直播间或回放时的确认框：标题、说明，确定和取消都会关闭它
 */
public class XXCloseLiveDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvTitle, tvMessage, btYes, btNo;
    private DialogEventClickListener listener;

    public XXCloseLiveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_dialog_close;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btYes = (TextView) findViewById(R.id.bt_yes);
        btNo = (TextView) findViewById(R.id.bt_no);
        btYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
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
        void onSubmit();

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == btYes) {
                listener.onSubmit();
            } else {
                listener.onCancel();
            }
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    /**
     * Uses the views found in initView, so call it after they exist. An empty or null title or
     * message keeps the layout's own text.
     */
    public void initCloseDialog(String title, String message, DialogEventClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        this.listener = listener;
    }
}
