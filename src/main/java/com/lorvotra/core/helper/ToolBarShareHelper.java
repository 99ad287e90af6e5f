/*
 * Prepares the title, text, url and image for sharing a user page, a content item or a live room
 * to one of four platforms, and relays share results to a registered listener. The shareUser,
 * shareContent and shareLiving methods fill the fields from a bean and string resources, then call
 * share, which logs them and blanks the text for WeChat Moments and Qzone. The fields persist on
 * the shared instance between calls, so any field a method does not set keeps what the previous
 * share left there.
 */
package com.lorvotra.core.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.ContentDetailBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.listener.ToolBarShareListener;
import com.lorvotra.core.ui.popupwindos.ShareWindow;

public class ToolBarShareHelper {

    static ToolBarShareHelper instance;

    /**
     * Written by the shareUser, shareContent and shareLiving methods and read by share; they are
     * shared by all shares made through the instance.
     */
    private String text, url, title;
    private Bitmap bitmap;
    private ToolBarShareListener listener;
    /**
     * Codes passed as the int platform argument; any other value takes the default branches.
     */
    static final int PLATFORM_WEIBO = 0,
            PLATFORM_WECHAT = 1,
            PLATFORM_WECHATMOMENTS = 2,
            PLATFORM_QZONE = 3;

    private ToolBarShareHelper() {

    }


    public static ToolBarShareHelper get() {
        if (instance == null) {
            instance = new ToolBarShareHelper();
        }
        return instance;
    }

    /**
     * Stores the share listener and hands onShareListener back unchanged.
     */
    public ShareWindow.OnShareListener setToolBarShareListener(ShareWindow.OnShareListener onShareListener, ToolBarShareListener listener) {
        this.listener = listener;
        return onShareListener;
    }


    public void shareUser(Context context, int platform, Bitmap cover, UserBean userBean) {
        String textFormat = context.getString(R.string.core_text_share_home_page_description);
        // The nick name fills the home page description format from resources.
        text = String.format(textFormat, userBean.getNick_name());
        url = "http://share.example/user/" + userBean.getId();
        title = context.getString(R.string.core_text_share_home_page_title);
        bitmap = cover;
        share(platform);
    }


    /**
     * Every content type shares the content url; on Weibo the text is built from title and url.
     */
    public void shareContent(Context context, int platform, Bitmap cover, ContentDetailBean contentBean) {
        String contentType = contentBean.getType();
        String shareText;
        // Weibo gets the status-content format filled with the title and then the url. For
        // example, an item with id 42 gets a url built from 42, and both the title and that url go
        // into the text.
        if (platform == PLATFORM_WEIBO) {
            shareText = context.getString(R.string.core_text_share_status_content);
            if (TextUtils.equals(contentType, "video")) {
                url = "http://share.example/content/" + contentBean.getId();
                text = String.format(shareText, contentBean.getTitle(), url);
            } else if (TextUtils.equals(contentType, "audio")) {
                url = "http://share.example/content/" + contentBean.getId();
                text = String.format(shareText, contentBean.getTitle(), url);
            } else {
                url = "http://share.example/content/" + contentBean.getId();
                text = String.format(shareText, contentBean.getTitle(), url);
            }


        } else {
            // Other platforms get the fixed description string, unformatted; the url is built the
            // same way as for Weibo.
            shareText = context.getString(R.string.core_text_share_status_description);
            text = shareText;
            if (TextUtils.equals(contentType, "video")) {
                url = "http://share.example/content/" + contentBean.getId();
            } else if (TextUtils.equals(contentType, "audio")) {
                url = "http://share.example/content/" + contentBean.getId();
            } else {
                url = "http://share.example/content/" + contentBean.getId();
            }
        }
        title = contentBean.getTitle();
        bitmap = cover;
        DeBugLog.i("------this.bitmap:", "" + bitmap);
        share(platform);
    }

    public void shareLiving(Context context, int platform, Bitmap cover, ContentBean contentBean, String liveUrl) {
        // A null or empty title falls back to a resource title, which Moments and Qzone then
        // overwrite below.
        if (TextUtils.isEmpty(contentBean.getTitle())) {
            title = context.getString(R.string.core_text_share_living_qq_title);
        } else {
            title = contentBean.getTitle();
        }
        switch (platform) {
            case PLATFORM_WECHATMOMENTS:
                String wechatmomentsTitleFormat = context.getString(R.string.core_text_share_zone_living_content);
                title = String.format(wechatmomentsTitleFormat, contentBean.getUser().getNick_name());
                break;
            case PLATFORM_QZONE:
                String qzoneTitleFormat = context.getString(R.string.core_text_share_zone_living_content);
                title = String.format(qzoneTitleFormat, contentBean.getUser().getNick_name());
                break;
            // Weibo and WeChat land here: the title stays as chosen above and the text is built
            // from the nick name. Moments and Qzone leave the text unset because share replaces
            // it.
            default:
                String qqWXTitleFormat = context.getString(R.string.core_text_share_living_qq_description);
                text = String.format(qqWXTitleFormat, contentBean.getUser().getNick_name());
                break;
        }
        url = "http://share.example/live/" + contentBean.getId();
        // A missing cover is replaced with the bundled live logo decoded from resources.
        if (cover == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.xx_core_logo_live);

        } else {
            bitmap = cover;
        }
        share(platform);
    }


    /**
     * Logging happens before the switch, so the logged text is the value the calling method
     * prepared, not the blank later used for Moments and Qzone.
     */
    public void share(int platform) {
        DeBugLog.i("------share------title:", title);
        DeBugLog.i("------share------text:", text);
        DeBugLog.i("------share------url:", url);
        // Moments and Qzone receive a single space as the text, overwriting whatever was prepared;
        // other platforms keep the prepared text.
        switch (platform) {
            case PLATFORM_WECHATMOMENTS:
                //微信朋友圈单独使用
                text = " ";
                break;
            case PLATFORM_QZONE:
                //分享到QQ空间单独使用
                text = " ";
                break;
            default:
        }
    }

    public void onSuccess(Object resp, Intent intent) {
        if (listener != null) {
            listener.onShareSuccess();
        }
    }

    /**
     * A cancelled share is reported through onShareError, so the listener cannot tell a cancel
     * from a failure.
     */
    public void onCancel(Object resp, Intent intent) {
        if (listener != null) {
            listener.onShareError();
        }
    }

    public void onError(String s) {
        if (listener != null) {
            listener.onShareError();
        }
    }


}
