/*
 * Drives the comment flow against the test server. It goes from an article's comment button to the
 * comment list. A first write attempt is routed to the login screen because the token is empty.
 * After a login, a second write succeeds, and the new comment shows in a relaunched list. A second
 * test checks that the comment-count processor reports its count through a Handler message. The
 * private write helper serves both write attempts and waits on the toast counter rather than on a
 * screen.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.news.NewsDetailActivity;
import com.zenbefen.android.main.user.NewLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends ContentTestBase {

    @Test
    public void articleCommentsListAndAWriterWhoLogsInFirst() throws Exception {
        // Cleared first so that the first write finds no user and is sent to the login screen
        // instead of posting.
        Variable.SETTING_USER_TOKEN = "";
        NewsDetailActivity article = openHeadline();
        findImage(article.getWindow().getDecorView(), R.drawable.navbar_icon_comment2x).performClick();
        Intent listIntent = nextStarted(article, 500);
        assertEquals(CommentListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = launch(listIntent);
        ListView comments = (ListView) list.findViewById(R.id.comment_list);
        waitFor(() -> hasText(comments, "地铁开通太方便了！"), 20000);
        assertTrue(hasText(comments, "地铁开通太方便了！"));
        assertTrue(hasText(comments, "无线常州Android用户"));

        Activity write = write(list, "二号线票价多少？");
        Intent login = nextStarted(write, 500);
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginScreen = launch(login);
        ((EditText) loginScreen.findViewById(R.id.login_name_et)).setText("demo");
        ((EditText) loginScreen.findViewById(R.id.login_pwd_et)).setText("123456");
        loginScreen.findViewById(R.id.login_btn).performClick();
        waitFor(loginScreen::isFinishing, 20000);
        assertTrue(loginScreen.isFinishing());

        // Reuses the same list screen; the token is now set by the login, so this attempt posts
        // and raises the success toast.
        write(list, "二号线票价多少？");
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.create_comment_success)));
        // A fresh launch of the same list intent, so the list is fetched again from the server and
        // shows the new comment under the member's name.
        ListView reloaded = (ListView) launch(listIntent).findViewById(R.id.comment_list);
        waitFor(() -> hasText(reloaded, "二号线票价多少？"), 20000);
        assertTrue(hasText(reloaded, "二号线票价多少？"));
        assertTrue(hasText(reloaded, "常州网友"));
    }

    @Test
    public void commentCountComesToTheHandler() throws Exception {
        // An array so that the anonymous Handler can write to it; -1 means no message yet and -2
        // means a message with another what code, so the wait ends on either.
        final int[] count = {-1};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                count[0] = msg.what == 2000 ? msg.arg1 : -2;
            }
        };
        new CommentCountProcessor().getCommentCount(RuntimeEnvironment.getApplication(), "1", handler);
        waitFor(() -> count[0] != -1, 20000);
        assertEquals(2, count[0]);
    }

    /** From the comment list: the writer, with text typed and sent. */
    private static Activity write(Activity list, String text) throws Exception {
        list.findViewById(R.id.comment_img).performClick();
        Intent intent = nextStarted(list, 500);
        assertEquals(CreateCommentActivity.class.getName(), intent.getComponent().getClassName());
        Activity write = launch(intent);
        ((EditText) write.findViewById(R.id.comment_edit_input)).setText(text);
        // Counted before the tap, so only a toast raised by this submit ends the wait.
        int toasts = ShadowToast.shownToastCount();
        write.findViewById(R.id.navbar_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts, 20000); // sent, or told to log in first
        return write;
    }
}
