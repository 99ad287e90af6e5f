/*
 * Checks how DDShareActivity turns the error code in its starting intent into a toast, a finish
 * and, on success, an EventBean posted on the default EventBus. The test registers itself as a
 * subscriber before each test and unregisters after it. The event field therefore holds only what
 * the activity under test posted, and it stays null when nothing was posted.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.garriza.android.changzhou.ddshare.DDShareActivity;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** DingTalk hands the share result to DDShareActivity, which DingTalk starts by its class name. */
@RunWith(RobolectricTestRunner.class)
public class DDShareTest {
    private EventBean event;

    @Subscribe
    public void onEvent(EventBean bean) {
        event = bean;
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private Activity shareResult(int code) {
        // Only the error code extra is set; setup runs the activity through resume, so the result
        // is already handled when the activity is returned.
        Intent result = new Intent().putExtra(DDShareApiFactory.EXTRA_ERR_CODE, code);
        return Robolectric.buildActivity(DDShareActivity.class, result).setup().get();
    }

    @Test
    public void sharedShowsSuccessPostsTheEventAndCloses() {
        Activity screen = shareResult(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("dingtalk", event.sign);
        assertEquals("dingtalk_share_action", event.action);
    }

    @Test
    public void cancelledOrFailedShareShowsSoAndPostsNothing() {
        // The cancel code and the failure code each show their own toast, and neither posts an
        // event, so event is still null after both.
        assertTrue(shareResult(-2).isFinishing());
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        shareResult(-1);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(event);
    }
}
