/*
 * Chat input bar with a send button and a bullet-comment toggle. Typing enables send only while
 * the text holds non-blank content; pressing send hands the trimmed text to the registered
 * ChatMessageSendListener and clears the field. The toggle flips its selected state and swaps the
 * hint text. A helper field passes focus on to the content field after 400 ms, and
 * requestEditFocus starts that chain.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.util.CustomToast;

public class ModXingXiuChatEditBox extends ModXingXiuBaseView {
    private ImageButton btn_danmu;
    private Button btn_send;
    private EditText et_assist;
    private EditText et_content;
    private boolean isDanMu = false;

    private ChatMessageSendListener listener;

    public ModXingXiuChatEditBox(Context context) {
        super(context);
        init();
    }

    /**
     * Unlike the Context constructor, these two do not call init(), so the views are not inflated
     * or bound until init runs.
     */
    public ModXingXiuChatEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuChatEditBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_view_chat_message_edit;
    }

    @Override
    protected void initView() {
        btn_danmu = (ImageButton) root_view.findViewById(R.id.btn_danmu);
        btn_send = (Button) root_view.findViewById(R.id.btn_send);
        et_assist = (EditText) root_view.findViewById(R.id.et_assist);
        et_content = (EditText) root_view.findViewById(R.id.et_content);
        // Both fields stay focusable so requestEditFocus can focus the helper and the delayed
        // hand-off can reach the content field.
        et_assist.setFocusable(true);
        et_content.setFocusable(true);
    }

    @Override
    protected void initData() {
        // The field starts empty, so send begins disabled with white text.
        setSendOff();

    }

    @Override
    protected void initListener() {
        btn_danmu.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Whitespace-only text such as three spaces has length 3 but trims to empty, so
                // send stays disabled.
                if (et_content.getText().length() > 0 && !et_content.getText().toString().trim().equals("")) {
                    setSendOn();
                } else {
                    setSendOff();
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // focusing the helper field hands the focus on to the content field after a short delay
        et_assist.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_content.requestFocus();
                        }
                    }, 400);
                }
            }
        });
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on both buttons do nothing, including the toggle.
        if (listener != null) {
            if (v.getId() == btn_send.getId()) {
                String str = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    listener.sendMessage(str);
                    et_content.setText("");
                } else {
                    // Reached only if send is clicked while the trimmed text is empty; the text
                    // watcher normally keeps the button disabled in that case.
                    CustomToast.showToast(mContext, R.string.content_connot_empty, Toast.LENGTH_SHORT);
                }
            } else if (v.getId() == btn_danmu.getId()) {
                // The toggle's on or off state is kept in the button's selected flag.
                if (btn_danmu.isSelected()) {
                    btn_danmu.setSelected(false);
                    et_content.setHint(R.string.xx_commont_edit_text1);
                } else {
                    btn_danmu.setSelected(true);
                    et_content.setHint(R.string.xx_commont_edit_text2);
                }
            }
        }
    }

    private void setSendOn() {
        btn_send.setEnabled(true);
        btn_send.setTextColor(Color.parseColor("#1D1D1D"));
    }

    private void setSendOff() {
        btn_send.setEnabled(false);
        btn_send.setTextColor(Color.parseColor("#ffffff"));
    }

    public void requestEditFocus() {
        et_assist.requestFocus();
    }

    /**
     * Moves the cursor to the end of the inserted text; content must not be null, since its length
     * is read.
     */
    public void setResponseContent(String content) {
        et_content.setText(content);
        et_content.setSelection(content.length());
    }
    public void setChatMessageSendListener(ChatMessageSendListener listener) {
        this.listener = listener;
    }
    public interface ChatMessageSendListener {
        void sendMessage(String content);
    }
}
