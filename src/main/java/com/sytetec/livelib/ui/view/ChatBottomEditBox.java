/*
 * Sends the trimmed text to the listener when the send button is pressed, then clears the box.
 */
package com.sytetec.livelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.live.R;

/**
 * 直播间底部的聊天输入框：发送时把文字交给监听者并清空
 */
public class ChatBottomEditBox extends LinearLayout implements View.OnClickListener {

    public interface ChatMessageSendListener {
        void sendMessage(String msg);
    }

    private EditText et_chat;
    private View btn_chat_send;
    private ChatMessageSendListener listener;

    /**
     * Only this constructor exists, so the box is built with attributes, as when inflated from
     * XML.
     */
    public ChatBottomEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xx_live_view_chat_edit_box, this, true);
        et_chat = (EditText) findViewById(R.id.et_chat);
        btn_chat_send = findViewById(R.id.btn_chat_send);
        btn_chat_send.setOnClickListener(this);
    }

    public void setListener(ChatMessageSendListener listener) {
        this.listener = listener;
    }

    public void requestEditFocus() {
        et_chat.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard opens for this field.
        imm.showSoftInput(et_chat, 0);
    }

    /** 回复某人：输入框里先填好"@昵称/ " */
    public void setResponseContent(String content) {
        et_chat.setText(content);
        // Moves the cursor past the filled-in text so typing continues after it.
        et_chat.setSelection(et_chat.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Trimmed text is sent even when empty, so the listener must handle an empty message.
        String text = et_chat.getText().toString().trim();
        if (listener != null) {
            listener.sendMessage(text);
        }
        // The box is cleared even when no listener is set.
        et_chat.setText("");
    }
}
