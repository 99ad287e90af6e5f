/*
 * Tests the vote module: its category cells, the vote list, a vote's detail, casting a vote, the
 * percentage results, and a vote that needs login first. openVote goes from a category cell to the
 * list to the detail and returns the detail once its content is visible. result waits for a result
 * row to show an expected percentage, and option reads a vote option from the server's store, so
 * counts can be checked after a vote. One test changes the default locale while voting and
 * restores it in a finally block.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.vote.VoteDetailActivity;
import com.zenbefen.android.main.vote.VoteListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class VoteTest extends InteractTestBase {

    /** From the vote module: the category's list, the vote, and the results. */
    private Activity openVote(String category, int row) throws Exception {
        Activity module = openInteract("投票");
        ListView categories = (ListView) module.findViewById(R.id.listView);
        waitFor(() -> categories.getAdapter() != null, 20000);
        // The category cells sit in adapter row 3, up to three to a row.
        View cells = categories.getAdapter().getView(3, null, categories);
        for (int i : new int[] {R.id.vote_sort_layout_1, R.id.vote_sort_layout_2, R.id.vote_sort_layout_3}) {
            // Each cell whose text contains the category is clicked.
            if (MainScreenTest.hasText(cells.findViewById(i), category)) {
                cells.findViewById(i).performClick();
            }
        }
        Activity list = follow(module);
        assertTrue(list instanceof VoteListActivity);
        ListView votes = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> votes.getAdapter() != null, 20000);
        // Vote rows start at adapter position 2, so row 0 is the first vote.
        votes.getAdapter().getView(2 + row, null, votes).performClick();
        Activity detail = follow(list);
        waitFor(() -> detail.findViewById(R.id.vote_content_layout).getVisibility() == View.VISIBLE, 20000);
        return detail;
    }

    private JSONObject option(String vote, int index) throws Exception {
        // Finds the vote's record in the store by id and returns its option at the given index
        // from "option_title".
        return server.getStore().find("vote_detail", "id", vote).getJSONArray("option_title").getJSONObject(index);
    }

    /** The percentage text of result row i once its bar has grown, or null. */
    private static String result(Activity detail, int i, String expected) {
        ViewGroup results = (ViewGroup) detail.findViewById(R.id.vote_detail_result_layout);
        waitFor(() -> results.getChildCount() > i && expected.equals(text(results.getChildAt(i), R.id.progressTxt)), 20000);
        // The text is read again after the wait, so the caller's assert reports what the row
        // actually shows.
        return results.getChildCount() > i ? text(results.getChildAt(i), R.id.progressTxt) : null;
    }

    @Test
    public void singleChoiceVoteCountsAndShowsTheShares() throws Exception {
        Activity detail = openVote("民生调查", 0);
        assertEquals("您最关心的民生问题", text(detail, R.id.vote_detail_title));
        assertEquals("单选", text(detail, R.id.vote_detail_type));
        RadioGroup choices = (RadioGroup) ((ViewGroup) detail.findViewById(R.id.vote_detail_option_layout)).getChildAt(0);
        choices.getChildAt(2).performClick();
        Locale locale = Locale.getDefault();
        // The expected "39.02%" keeps a decimal point while the default locale uses a comma, so
        // the share must not be formatted with the default locale.
        Locale.setDefault(Locale.GERMANY); // a phone whose decimal mark is a comma
        try {
            detail.findViewById(R.id.vote_detail_vote_btn).performClick();
            // 16 of 41 votes, as the checks below assert, is 0.3902…, shown as "39.02%".
            assertEquals("39.02%", result(detail, 2, "39.02%"));
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(16, option("601", 2).getInt("ini_single"));
        // Once the vote is cast, the vote button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.vote_detail_vote_btn).getVisibility());
        assertEquals("41人已投票", text(detail, R.id.vote_detail_total));
    }

    @Test
    public void finishedVoteWithoutTotalSharesBySum() throws Exception {
        Activity detail = openVote("民生调查", 1);
        // A finished vote shows no vote button, only its results.
        assertEquals(View.GONE, detail.findViewById(R.id.vote_detail_vote_btn).getVisibility());
        assertEquals("60.0%", result(detail, 0, "60.0%"));
        assertEquals("10.0%", result(detail, 2, "10.0%"));
    }

    @Test
    public void voteNeedingLoginOpensAfterLoginAndKeepsTheOptionLimit() throws Exception {
        Activity module = openInteract("投票");
        ListView categories = (ListView) module.findViewById(R.id.listView);
        waitFor(() -> categories.getAdapter() != null, 20000);
        // Cell 2 of the category row opens the list whose first vote needs login, so its click
        // starts the login screen, not the detail.
        categories.getAdapter().getView(3, null, categories).findViewById(R.id.vote_sort_layout_2).performClick();
        Activity list = follow(module);
        ListView votes = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> votes.getAdapter() != null, 20000);
        votes.getAdapter().getView(2, null, votes).performClick();
        Activity login = follow(list);
        assertTrue(login instanceof NewLoginActivity);
        type(login, R.id.login_name_et, "demo");
        type(login, R.id.login_pwd_et, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // After 1.5 s of looper time, the list starts the detail screen that the login was for.
        settle(1500);
        Activity detail = follow(list);
        assertTrue(detail instanceof VoteDetailActivity);
        waitFor(() -> detail.findViewById(R.id.vote_content_layout).getVisibility() == View.VISIBLE, 20000);

        ViewGroup options = (ViewGroup) detail.findViewById(R.id.vote_detail_option_layout);
        for (int i = 0; i < 3; i++) {
            ((CheckBox) options.getChildAt(i).findViewById(R.id.check_box)).setChecked(true);
        }
        detail.findViewById(R.id.vote_detail_vote_btn).performClick();
        // With three options checked against a limit of two, the vote is refused with this toast.
        assertEquals("至多选择2项", toast());
        ((CheckBox) options.getChildAt(1).findViewById(R.id.check_box)).setChecked(false);
        // Unchecking option 1 leaves options 0 and 2, within the limit.
        detail.findViewById(R.id.vote_detail_vote_btn).performClick();
        waitFor(() -> detail.findViewById(R.id.vote_detail_vote_btn).getVisibility() == View.GONE, 20000); // the results
        // The score toast uses a custom view, so its text is read from R.id.score_toast_text.
        assertEquals("参与投票，金币+2", text(ShadowToast.getLatestToast().getView(), R.id.score_toast_text));
        // Options 0 and 2 were sent and option 1 was not; the stored counts are checked after the
        // vote.
        assertEquals(9, option("602", 0).getInt("ini_single"));
        assertEquals(6, option("602", 1).getInt("ini_single"));
        assertEquals(7, option("602", 2).getInt("ini_single"));
    }
}
