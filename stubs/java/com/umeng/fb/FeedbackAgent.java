// Stand-in for the Umeng feedback SDK: the feedback screen is a dialog with a text field whose text goes to the app's own server (umeng_feedback), which keeps it; sync fetches no replies.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbefen.android.base.variable.Variable;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {
    }

    /** Opens the feedback dialog; 提交 sends the text and toasts the server's answer. */
    public void startFeedbackActivity() {
        final EditText text = new EditText(context);
        text.setHint("请输入您的意见或建议");
        new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", (dialog, which) -> send(text.getText().toString()))
                .show();
    }

    private void send(final String content) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(Variable.API_HOST + "umeng_feedback").openConnection();
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                answer = new JSONObject(reply).optString("ErrorText", "感谢您的反馈");
            } catch (Exception e) {
                answer = "反馈发送失败";
            }
            final String shown = answer;
            main.post(() -> Toast.makeText(context, shown, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
