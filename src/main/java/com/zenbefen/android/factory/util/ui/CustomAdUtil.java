/*
 * Loads a JSON ad configuration from a URL and builds a CustomAdBean for one ad slot (launch,
 * popup, float or plus), which it passes to a DoNextListener. It also shows a popup ad dialog
 * sized to its image. getAdBean saves each valid response in the local database under its URL. It
 * reads that saved copy only after one network fetch in this process has succeeded, and the static
 * getAdSuccess flag tracks that. Otherwise it requests the URL, then validates, saves and parses
 * the result. showPopupAd makes the dialog visible only once the image has loaded.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.interfaces.DoNextListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdUtil {

    /**
     * Process-wide and shared by all callers and types. While it is false, getAdBean ignores any
     * saved row, even one left from an earlier run, and fetches again.
     */
    public static boolean getAdSuccess = false;

    /**
     * These codes choose which top-level JSON key praiseAdBean reads: "launch", "popup", "float"
     * or "plus".
     */
    public static final int TYPE_LAUNCH = 1;//开屏
    public static final int TYPE_POPUP = 2;//弹窗
    public static final int TYPE_FLOAT = 3;//浮层
    public static final int TYPE_PLUS = 4;//加号

    /**
     * On the cache path the listener runs at once, before this method returns. On the network path
     * it runs later, from the response callback. If the response is invalid or the request fails,
     * no error listener is passed and doNext is never called.
     */
    public static void getAdBean(final String url, final int type, final DoNextListener doNextListener) {
        DBDetailBean dbDetailBean = (DBDetailBean) Util.find(Util.getFinalDb(), DBDetailBean.class, url);
        if (dbDetailBean != null && getAdSuccess) {
            if (doNextListener != null) doNextListener.doNext(praiseAdBean(dbDetailBean.getData(), type));
        } else {
            DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // An invalid response saves nothing, leaves getAdSuccess unchanged and skips
                    // the listener.
                    if (ValidateHelper.isValidData(BaseApplication.getInstance(), result)) {
                        // The row is saved with the URL as its key, so the Util.find lookup above
                        // finds it on the next call.
                        Util.save(Util.getFinalDb(), DBDetailBean.class, result, url);
                        getAdSuccess = true;
                        if (doNextListener != null) doNextListener.doNext(praiseAdBean(result, type));
                    }
                }
            }, null);
        }

    }

    /**
     * Always returns a non-null bean. An unknown type, a missing slot key or unparsable JSON gives
     * a bean with no fields set.
     */
    private static CustomAdBean praiseAdBean(String result, int type) {
        CustomAdBean customAdBean = new CustomAdBean();
        try {
            JSONObject customObj = new JSONObject(result);
            JSONObject itemObj = null;
            switch (type) {
                case TYPE_LAUNCH:
                    itemObj = customObj.optJSONObject("launch");
                    break;
                case TYPE_POPUP:
                    itemObj = customObj.optJSONObject("popup");
                    break;
                case TYPE_FLOAT:
                    itemObj = customObj.optJSONObject("float");
                    break;
                case TYPE_PLUS:
                    itemObj = customObj.optJSONObject("plus");
                    break;
            }
            if (itemObj != null) {
                customAdBean.setAd_title(JsonUtil.parseJsonBykey(itemObj, "title"));
                customAdBean.setAd_outlink(JsonUtil.parseJsonBykey(itemObj, "link"));
                customAdBean.setMtype(JsonUtil.parseJsonBykey(itemObj, "mtype"));
                // optJSONObject returns null when "material" is absent, and that null goes
                // straight to JsonUtil.getIndexPic.
                customAdBean.setAd_material(JsonUtil.getIndexPic(itemObj.optJSONObject("material")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customAdBean;
    }

    /**
     * Returns silently for a null or finishing activity. The dialog ignores Back and outside
     * touches, so only the close button or a tap on the image removes it.
     */
    public static void showPopupAd(final Activity context, final String adImg, final String link) {
        if (context == null || context.isFinishing()) return;
        View view = LayoutInflater.from(context).inflate(R.layout.ad_popup_layout, null);
        final ImageView mAdImg = (ImageView) view.findViewById(R.id.ad_img);
        ImageView mCloseImg = (ImageView) view.findViewById(R.id.ad_close);
        final Dialog mCusDialog = new Dialog(context);
        mCusDialog.setContentView(view);
        mCusDialog.setCanceledOnTouchOutside(false);
        mCusDialog.setCancelable(false);
        Window mWindow = mCusDialog.getWindow();
        mWindow.setWindowAnimations(R.style.DialogSignInCenterAnim);
        mWindow.setBackgroundDrawableResource(R.color.transparent);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = Variable.WIDTH;
        lp.height = Variable.HEIGHT;
        mWindow.setAttributes(lp);
        mWindow.setGravity(Gravity.CENTER);
        // The requested image width is the screen width minus Util.toDip(20). The dialog is shown
        // only in onResourceReady, so a failed load shows nothing.
        ImageLoaderUtil.loadingImg(context, Util.getImageUrlByWidthHeight(adImg, Variable.WIDTH - Util.toDip(20)), new LoadingImageListener() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public <T> void onResourceReady(T resource) {
                Bitmap bitmap = (Bitmap) resource;
                // A portrait image gets a fixed height, and its width is scaled to keep the aspect
                // ratio. With HEIGHT 1920 and toDip(152) = 456, the height is 1464. A 600x1200
                // bitmap gets scale 1.22 and width 732.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    float scale = (Variable.HEIGHT - Util.toDip(152)) * 1.0f / bitmap.getHeight();
                    int bitWidth = bitmap.getWidth();
                    mAdImg.getLayoutParams().width = (int) (bitWidth * scale);
                    mAdImg.getLayoutParams().height = (Variable.HEIGHT - Util.toDip(152));
                } else {
                    float scale = (Variable.WIDTH - Util.toDip(70)) * 1.0f / bitmap.getWidth();
                    int bitHeight = bitmap.getHeight();
                    mAdImg.getLayoutParams().width = (Variable.WIDTH - Util.toDip(70));
                    mAdImg.getLayoutParams().height = (int) (bitHeight * scale);
                }
                mAdImg.setImageBitmap(bitmap);
                mCusDialog.show();
            }
        });
        mAdImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The dialog is dismissed before navigating to the link, so it does not stay over
                // the activity.
                mCusDialog.dismiss();
                Go2Util.goTo(context, null, link, "", null);
            }
        });
        mCloseImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                mCusDialog.cancel();
            }
        });
    }
}
