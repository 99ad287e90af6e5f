/*
 * Checks the signed-in user's screens against the test server. Each test first logs the host user
 * in through the base class. It builds an SDK activity with Robolectric and polls the visible
 * texts, or the toast count, until the server's reply has been drawn. It then compares the screen,
 * the toast and the server's stored rows. Both nickname tests go through editNickname, which
 * returns once the edit screen finishes or shows a new toast.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.zenbefen.user.ui.activity.XXUserInfoEditActivity;

import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.ui.activity.XXIntimateListActivity;
import com.lorvotra.core.ui.activity.XXUserBalanceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user's wallet and lists. */
public class XingXiuUserTest extends XingXiuTestBase {

    @Test
    public void rechargePlanTopUpMakesAnOrderAndAlipayAnswersUnpaid() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        AppDataManager.get().init();
        waitFor(() -> AppDataManager.get().getGlobalScoreBean() != null, 20000); // the coin's name
        // The balance screen is built only after the score bean has loaded.
        Activity balance = Robolectric.buildActivity(XXUserBalanceActivity.class).setup().get();
        // texts joins every visible non-empty TextView with '|', so this matches a plan whose
        // amount and price are adjacent texts.
        waitFor(() -> texts(balance.getWindow().getDecorView()).contains("60.0金币|¥6.00"), 20000); // the plans
        String shown = texts(balance.getWindow().getDecorView());
        assertTrue(shown, shown.contains("60.0金币|¥6.00"));

        balance.findViewById(R.id.tv_buy).performClick();
        // The PayTask stub always answers with status 6001, so after the order is created the
        // payment ends in the cancelled toast.
        waitFor(() -> "支付已取消".equals(toastText()), 20000); // the order's reply, then the payment's answer
        assertEquals("支付已取消", toastText());
        // Each test gets a new server, so row 0 is the order this tap made.
        JSONObject order = server.getStore().rows("_xx_orders").getJSONObject(0);
        assertEquals(me, order.getString("user"));
        assertEquals("p1", order.getString("plan_id"));
        assertEquals("alipay", order.getString("platform"));
        // The order row is kept even though the payment came back unpaid.
        assertFalse(order.getBoolean("paid"));
    }

    @Test
    public void intimacyListRanksWhoSentTheAnchorGifts() throws Exception {
        login("cz_reader", "常州读者");
        // The list is read for user "1". The match needs a sender's name directly followed by 300.
        Intent intent = new Intent(app, XXIntimateListActivity.class).putExtra("userId", "1");
        Activity list = Robolectric.buildActivity(XXIntimateListActivity.class, intent).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("赵粉丝|300"), 20000);
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("赵粉丝|300"));
    }

    private Activity editNickname(String nickName) throws Exception {
        // The nick_name extra is the screen's starting nickname, and the new one is typed over it.
        Intent intent = new Intent(app, XXUserInfoEditActivity.class).putExtra("nick_name", "常州读者");
        Activity edit = Robolectric.buildActivity(XXUserInfoEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.xx_nickname_edit)).setText(nickName);
        // The toast count is taken before the tap, so earlier toasts do not end the wait. Callers
        // must check which of the two outcomes happened.
        int toasts = ShadowToast.shownToastCount();
        tapShown(edit.findViewById(R.id.tv_nickname_submit));
        waitFor(() -> edit.isFinishing() || ShadowToast.shownToastCount() > toasts, 20000); // saved, or refused
        return edit;
    }

    @Test
    public void nicknameEditIsSavedOnTheServer() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        Activity edit = editNickname("龙城读者");
        assertTrue(edit.isFinishing());
        // A saved edit must reach both the server's user row and UserManager's local user.
        assertEquals("龙城读者", server.getStore().find("_xx_users", "id", me).getString("nick_name"));
        assertEquals("龙城读者", com.lorvotra.core.manager.UserManager.get().getUserBean().getNick_name());
    }

    @Test
    public void nicknameOfAnotherUserIsRefused() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        Activity edit = editNickname("常州小王");
        assertFalse(edit.isFinishing());
        assertEquals("昵称不合规，请重新输入", toastText());
        // A refused name keeps the screen open and leaves the stored nickname unchanged.
        assertEquals("常州读者", server.getStore().find("_xx_users", "id", me).getString("nick_name"));
    }
}
