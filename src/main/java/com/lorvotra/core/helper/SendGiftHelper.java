/*
 * Sends a paid gift to a user and puts the gift image on a dialog once the server accepts it.
 * sendPresent checks the locally cached balance and calls the user REST engine. On success it
 * deducts the cost locally, updates the dialog through giftAnim and, when the recipient is not the
 * current user, also sends the gift over private IM. A single shared instance holds the engine,
 * the last Context seen and that Context's dialog.
 */
package com.lorvotra.core.helper;

import android.content.Context;
import android.widget.Toast;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXPrivateIMEngine;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.view.SendGiftDialog;

import org.json.JSONObject;

public class SendGiftHelper {
    private Context mContext;
    private UserRestEngine userRestEngine;
    /**
     * Created lazily by get(); the same instance, and therefore the same dialog and Context, is
     * reused by every caller.
     */
    public static SendGiftHelper helper;
    /**
     * Built in giftAnim and rebuilt only when a different Context arrives, so one Context keeps
     * one dialog.
     */
    public SendGiftDialog sendGiftDialog;

    private SendGiftHelper() {
        if (userRestEngine == null) {
            userRestEngine = new UserRest();
        }
    }

    public static SendGiftHelper get() {
        if (helper == null) {
            helper = new SendGiftHelper();
        }

        return helper;
    }

    public void giftAnim(Context context, GiftBean giftBean) {
        // Contexts are compared by reference: a new Activity replaces the dialog, while repeated
        // calls with the same one reuse it.
        if (mContext != context) {
            mContext = context;
            sendGiftDialog = new SendGiftDialog(context);
        }
        if (giftBean != null) {
            String pic = giftBean.getMedium_image();
            // The bitmap is loaded through the image loader; only a non-null bitmap is placed on
            // the dialog, and load errors are ignored.
            ImageUtil.get(context).getImageBitmap(pic, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null
                            && response.getBitmap() != null) {
                        sendGiftDialog.setImage(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    public void sendPresent(final Context context, final UserBean userBean,
                            final GiftBean giftBean, final int count) {
        int money = UserManager.get().getMyMoney();
        // The cost is the unit value times the count. For example, a gift worth 10 sent 3 times
        // costs 30, so with a balance of 25 no request is made and a toast is shown instead.
        final int moneyPay = giftBean.getValue() * count;

        /*金币是否足够*/
        if (money >= moneyPay) {
            // The IM user is built first so that one id serves the REST call, the self check and
            // the IM message.
            final XXUserInfo xxUserInfo = new XXUserInfo();
            xxUserInfo.setId(userBean.getId());
            xxUserInfo.setName(userBean.getNick_name());
            xxUserInfo.setPortrait(userBean.getAvatar());
            userRestEngine.sendPresent(xxUserInfo.getId(), giftBean.getId(),
                    count, new ObjectRCB<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            /* 消费完钱后，扣除本地的金币钱数 */
                            UserManager.get().payMoney(moneyPay);
                            SendGiftHelper.get().giftAnim(context, giftBean);
                            // A gift sent to oneself is still charged and shown, but no IM message
                            // goes out.
                            if (!UserManager.get().isUserSelf(xxUserInfo.getId())) {
                                XXPrivateIMEngine.get().sendPresent(
                                        giftBean.getId(), count, xxUserInfo,
                                        new XXCallback() {

                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError(XXException exception) {

                                            }
                                        });

                            }

                        }

                        // A failed request leaves the local balance untouched and shows nothing to
                        // the user.
                        @Override
                        public void onError(NetCode err) {
                        }
                    });
        } else {
            Toast.makeText(context, context.getString(R.string.core_text_no_money), Toast.LENGTH_SHORT).show();
        }
    }

}
