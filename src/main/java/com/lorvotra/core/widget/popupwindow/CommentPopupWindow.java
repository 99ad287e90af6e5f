/*
 * Shows a full-width input bar for writing comments, with a send text and a gift icon, and
 * forwards user actions through CommentListener. The constructor builds everything in init.
 * showAtLocation focuses the input, and dismissing clears that focus. Sending and tapping the root
 * view also toggle the soft keyboard. Every edit reports the trimmed text to the listener. The
 * hint setters switch the prompt between a default text and a reply or comment prefix followed by
 * a user name.
 */
package com.lorvotra.core.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.UIManager;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private EditText et_content;
    private ImageView iv_gift;
    private TextView tv_comment;
    /**
     * May be null; each callback checks it first, so events that arrive before setListener are
     * dropped.
     */
    private CommentListener listener;
    private InputMethodManager imm;
    /**
     * Holds the height passed in; init rewrites it into the window height in pixels.
     */
    private int height;

    private View rootView;
    private String defaultHint;
    private String response;
    private String comment;


    public interface CommentListener {
        void onClickComment(String comment);

        void onClickGift(View view);

        void onTextChange(String comment);
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public CommentPopupWindow(Context context, int height) {
        super(context);
        this.height = height;
        mContext = context;
        init();
    }

    public void init() {
        defaultHint = mContext.getString(R.string.core_text_comment_pop_default_hint);
        response = mContext.getString(R.string.core_text_comment_pop_response);
        comment = mContext.getString(R.string.core_text_comment_pop_comment);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.xx_core_pop_comment, null);
        iv_gift = (ImageView) rootView.findViewById(R.id.iv_gift);
        et_content = (EditText) rootView.findViewById(R.id.et_content);
        tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(UIManager.getScreenWidth());
        // A value of 0 gives just the 55dp bar. Otherwise the bar height is added and the status
        // bar height subtracted, e.g. 600 + 110 - 50 = 660 px when 55dp is 110 px and the status
        // bar is 50 px.
        if (height == 0) {
            height = UIManager.dpToPx(55);
        } else {
            height += UIManager.dpToPx(55) - UIManager.getStatusBarHeight(mContext);
        }
        setHeight(height);


        setContentView(rootView);

        // A non-null background lets PopupWindow handle outside touches and back presses for
        // dismissal on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                et_content.clearFocus();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every edit, including the setText("") that follows a send in onClick,
                // so the listener then also receives an empty string.
                if (listener != null)
                    listener.onTextChange(et_content.getText().toString().trim());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Taps on the root outside the input controls close the window. toggleSoftInput flips the
        // keyboard's state rather than always hiding it.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Focus is requested only after the window is shown, so the EditText is already attached
        // to a window when it takes focus.
        et_content.requestFocus();

    }

    @Override
    public void dismiss() {
        // Also clears focus here, so every close path leaves the input unfocused, not only the
        // dismiss-listener path.
        super.dismiss();
        et_content.clearFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_gift) {
            if (listener != null) {
                listener.onClickGift(v);
            }
        } else if (id == R.id.tv_comment) {
            // Order: close the window and toggle the keyboard, hand the trimmed text to the
            // listener, then empty the field and restore the default hint for the next opening.
            dismiss();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (listener != null) {
                listener.onClickComment(et_content.getText().toString().trim());
            }
            et_content.setText("");
            et_content.setHint(defaultHint);
        }
    }

    public void setResponsePeopleHint(String userName) {
        // The hint is the prefix resource followed directly by the name, with no separator added.
        et_content.setHint(response + userName);
    }

    public void setCommentPeopleHint(String userName) {
        et_content.setHint(comment + userName);
    }

    public void setDefaultHint(){
        et_content.setHint(defaultHint);
    }

}
