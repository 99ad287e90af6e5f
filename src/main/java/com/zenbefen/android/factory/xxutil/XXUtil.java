/*
 * Static helpers for the live-streaming module: camera and audio permission checks, login routing,
 * user-info storage, cached lookups of gifts, score, currency, form rules and comment settings,
 * view sizing, time formatting, bitmap helpers and launching the play screen. Global user and
 * balance state lives in Variable fields, which saveXXUserInfo and updateCostByType write and the
 * login and currency helpers read. The cached getters share one pattern. Each reads a JSON string
 * from shared preferences through getDataFromSp. If the string is there, it parses it and, in most
 * getters, asks XXApiUtil to refresh it with no callback; if not, it starts a network request that
 * reports through the caller's callback. The upload manager is created lazily once and is given a
 * token-fetching upload implementation when it has none.
 */
package com.zenbefen.android.factory.xxutil;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXExtraRuleBean;
import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.bean.XXGlobalScoreBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.compqiniustorages.QiniuStorageManager;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadImpl;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadListener;
import com.zenbefen.xxqiniusdklibrary.rs.PutExtra;
import com.zenbefen.android.factory.constants.ModXXConstant;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.dialog.XXSendGiftNoMoneyDialog;
import com.zenbefen.android.factory.encrypt.MD5;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.ui.views.blur.FastBlurUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XXUtil {
    /**
     * Request code used when the recharge screen is opened for a result; a caller's
     * onActivityResult must match this value.
     */
    private static final int REQCODE_BALANCE_RECHARGE = 4133;
    /**
     * Shared-preferences handle, fetched again on every putDataIntoSp and getDataFromSp call.
     */
    private static SharedPreferenceService sp;

    /**
     * 判断有没有相机权限
     */
    public static boolean isHavePermission(Context context) {
        // Starts true, so on API M and above the result is always true. The camera permission is
        // queried only below M, and an exception also leaves the result true.
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                int cameraPermission = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Upload implementation read back from the manager on each getQiniuStorageManager call.
     */
    private static QiNiuUploadImpl impl;
    /**
     * Created on the first call with the user id current at that moment; setUSER_ID is not called
     * again, so a later change to MOD_XX_USER_ID does not reach this manager.
     */
    private static QiniuStorageManager qiniuStorageManager;

    public static QiniuStorageManager getQiniuStorageManager(final Context mContext) {
        if (qiniuStorageManager == null) {
            qiniuStorageManager = QiniuStorageManager.get(mContext);
            qiniuStorageManager.setUSER_ID(Variable.MOD_XX_USER_ID);
        }
        impl = qiniuStorageManager.getImpl();
        // Installs the implementation only when the manager has none, so repeated calls keep the
        // first one.
        if (impl == null) {
            qiniuStorageManager.setQiNiuUploadImpl(new QiNiuUploadImpl() {
                @Override
                public void putFile(Context context, String bucket, final String name, final Uri uri, final QiNiuUploadListener listener, final QiniuStorageManager manager) {
                    // The bucket name is appended to the token endpoint. The response must be JSON
                    // with a "token" field; otherwise the JSONException below reports the error to
                    // the listener.
                    String urlQiNiuToken = ModXingXiuApi.API_QINIU + bucket;
                    DataRequestUtil.getInstance(mContext).xxrequest(urlQiNiuToken, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String jsonStr) {
                            try {
                                JSONObject jsonObject = null;
                                jsonObject = new JSONObject(jsonStr);
                                String token = jsonObject.getString("token");
                                PutExtra extra = new PutExtra();
                                // Hands the token to the manager for a resumable upload with
                                // default PutExtra; progress and the result then go to the
                                // listener.
                                manager.doResumableUpload(token, name, uri, extra, listener);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure and a network failure (below) both report code
                                // -1, so a listener cannot tell them apart by code.
                                listener.onError(-1, e.getMessage());
                            }

                        }
                    }, new HGLNet.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String errorMsg) {
                            listener.onError(-1, errorMsg);
                        }
                    });
                }
            });
        }
        return qiniuStorageManager;
    }

    /**
     * 6.0动态获取权限
     */
    public static boolean checkPermission(Activity mContext) {
        boolean isHavePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            int audioPermission = mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR is 0 only when both
            // are granted; for example, 0 | -1 = -1 triggers the request. The request is
            // asynchronous and this call still returns false, so the caller must handle request
            // code 100 in onRequestPermissionsResult.
            if ((cameraPermission | audioPermission) != PackageManager.PERMISSION_GRANTED) {//权限没有通过
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, 100);
            } else {
                isHavePermission = true;
            }
        } else {
            isHavePermission = true;
        }
        return isHavePermission;
    }

    /**
     * Chooses one of three paths. With no app user id it goes to the factory login; with an app
     * user but no live-module user id it calls loginM2o; with both ids set it reports "logined" at
     * once. Only the last branch is guarded against a null callback here.
     */
    public static void loginAction(final Context mContext, String sign, final ResultCallback<String> resultCallback) {
        if (Util.isEmpty(Variable.SETTING_USER_ID)) {//没有登录
            XXApiUtil.getInstance(mContext).goToFactoryLogin(sign, resultCallback);
        } else {
            if (Util.isEmpty(Variable.MOD_XX_USER_ID)) {//登录过没有登录直播，获取m2o
                XXApiUtil.getInstance(mContext).loginM2o(resultCallback);
            } else {//登录了
                if (resultCallback != null) {
                    resultCallback.onSuccess("logined");
                }
            }
        }
    }

    /**
     * 保存用户信息
     *
     * @param bean
     */
    public static void saveXXUserInfo(XXUserBean bean) {
        // A null bean, or one whose id is -1, counts as logged out, and every global field below
        // is reset to an empty string, 0 or false.
        boolean isEmpty = (bean == null || bean.getId() == -1) ? true : false;

        //存放为了方便全局统一使用
        Variable.MOD_XX_USER_ID = isEmpty ? "" : bean.getId() + "";
        Variable.MOD_XX_USER_NAME = isEmpty ? "" : bean.getNick_name();
        Variable.MOD_XX_USER_SEX = isEmpty ? 0 : bean.getSex();
        Variable.MOD_XX_USER_RECEIVE = isEmpty ? 0 : bean.getBalance();
        Variable.MOD_XX_USER_MOBILE = isEmpty ? "" : bean.getMobile();
        Variable.MOD_XX_USER_AVATAR = isEmpty ? "" : bean.getAvatar();
        // The IM token is taken from any non-null bean, including one with id -1.
        Variable.MOD_XX_IM_TOKEN = bean == null ? "" : bean.getIm_token();
        Variable.MOD_XX_IS_LOGIN = isEmpty ? false : true;
        Variable.MOD_XX_SECRET = isEmpty ? "" : bean.getSecret();
        Variable.MOD_XX_SALT = isEmpty ? "" : bean.getSalt();
        // A non-null bean replaces the stored user. deleteByWhere with a null condition clears the
        // table first, so the table keeps a single row.
        if (bean != null) {
            Util.getFinalDb().deleteByWhere(XXUserBean.class, null);
            Util.getFinalDb().save(bean);
        }
    }

    /**
     * 存放id,name,portrait
     */
    public static boolean saveUserInfo(XXUserInfo bean) {
        try {
            if (null != bean) {
                // Rows are keyed by xxuserid. The stored value is a JSON string holding id, name
                // and portrait under the KEY_ constants.
                String dbWhere = "xxuserid=" + bean.getId();
                JSONObject object = new JSONObject();
                object.put(KEY_ID, bean.getId());
                object.put(KEY_NAME, bean.getName());
                object.put(KEY_PORTRAIT, bean.getPortrait());

                XXUserInfo xxCache = Util.find(Util.getFinalDb(), XXUserInfo.class, dbWhere);
                if (xxCache != null) {
                    Util.save(Util.getFinalDb(), XXUserInfo.class, object.toString(), dbWhere);
                } else {
                    Util.save(Util.getFinalDb(), DBListBean.class, object.toString(), dbWhere);
                }
                // Returns true after saving; false means a null bean or a JSON error.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static XXUserInfo getUserInfoById(String user_id) {
        String dbWhere = "xxuserid=" + user_id;
        // Uses the same xxuserid key that saveUserInfo writes; the result for a missing row is
        // whatever Util.find returns.
        return Util.find(Util.getFinalDb(), XXUserInfo.class, dbWhere);
    }

    /**
     * 打开充值界面
     */
    public static void showRechargeDialogForResult(Context mContext, String sign) {
        Go2Util.startDetailActivityForResult(mContext, sign, "ModUserCenterRechargeDialog", null, null, REQCODE_BALANCE_RECHARGE);
    }


    /**
     * 设置控件宽高
     */
    public static void setViewLength(View v, int width, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // A view not yet added to a parent can have no layout params, so plain
        // ViewGroup.LayoutParams are created for it.
        if (params == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    /**
     * 设置view位置
     */
    public static void setViewMargin(View v, int left, int top) {
        ViewGroup.LayoutParams lays = v.getLayoutParams();
        // Applies only when the parent's params support margins; otherwise the call does nothing.
        // Right and bottom margins are left as they were.
        if (lays instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lays).topMargin = top;
            ((ViewGroup.MarginLayoutParams) lays).leftMargin = left;
            v.setLayoutParams(lays);
        }
    }


    public static void showPlayBg(final Activity mActivity, final ImageView view, String cover) {
        // An empty cover URL leaves the image view unchanged.
        if (Util.isEmpty(cover)) {
            return;
        }
        ImageLoaderUtil.loadingImg(mActivity, cover, new LoadingImageListener() {
            @Override
            public <T> void onResourceReady(final T t) {
                // The cast assumes the image loader delivers a Bitmap.
                final Bitmap bitmap = (Bitmap) t;
                // Blurs with radius 2 on a worker thread, then posts the result to the UI thread,
                // because the ImageView may only be touched there.
                ThreadPoolUtil.executeCachedThread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap blurBitmap = FastBlurUtil.toBlur(bitmap, 2);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(blurBitmap);
                            }
                        });
                    }
                });

            }

            @Override
            public void onLoadFailed() {
                //do nothing
            }
        });
    }

    public static XXSendGiftNoMoneyDialog getXXSendGiftNoMoneyDialog(final Context mContext) {
        // Click handlers and strings are set in the show listener, so they are set again each time
        // the dialog is shown. The dialog is returned without being shown.
        final XXSendGiftNoMoneyDialog mXXSendGiftNoMoneyDialog = new XXSendGiftNoMoneyDialog(mContext, R.style.ObjectInformationActivityDialog);
        mXXSendGiftNoMoneyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                String title = ResourceUtils.getString(mContext, R.string.xx_live_sendift_nomoeny_title);
                String msg = ResourceUtils.getString(mContext, R.string.xx_live_sendift_nomoeny_message);
                mXXSendGiftNoMoneyDialog.initXXSendGiftNoMoneyDialog(title, msg, new XXSendGiftNoMoneyDialog.DialogEventClickListener() {
                    @Override
                    public void onSubmit() {
                        //打开充值界面
                        showRechargeDialogForResult(mContext, "");
                        mXXSendGiftNoMoneyDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mXXSendGiftNoMoneyDialog.dismiss();
                    }
                });
            }
        });
        return mXXSendGiftNoMoneyDialog;
    }

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PORTRAIT = "portrait";

    /**
     * 将信息存放到sp里面
     */
    public static void putDataIntoSp(Context context, String key, String json) {
        sp = SharedPreferenceService.getInstance(context);
        sp.put(key, json);
    }

    /***
     * 将信息从sp里面取出来
     */
    public static String getDataFromSp(Context context, String key) {
        sp = SharedPreferenceService.getInstance(context);
        return sp.get(key, "");
    }

    /**
     * 获取礼物
     * 1。如果sp里面有礼物，优先从sp里面获取。
     * 2。如果sp里面没有礼物，就从网络直接获取
     */
    public static ArrayList<XXGiftBean> getAllGift(Context mContext, ResultCallback<String> mResultCallback) {
        ArrayList<XXGiftBean> beanList = null;
        String cacheData = XXUtil.getDataFromSp(mContext, "gift_list");
        if (!Util.isEmpty(cacheData)) {//有缓存
            // When a cached list exists, it is returned at once and a refresh runs with no
            // callback. Otherwise null is returned, and the callback fires after the network
            // fetch, so the caller must read the gifts again then.
            XXApiUtil.getInstance(mContext).initGiftList(null);
            beanList = JsonUtil.getJsonList(cacheData, XXGiftBean.class);
        } else {
            XXApiUtil.getInstance(mContext).initGiftList(mResultCallback);
        }
        return beanList;
    }

    /**
     * 根据id查找礼物
     */
    public static XXGiftBean getGiftById(Context mContext, String id) {
        // Passes no callback, so with an empty cache this returns null even though a fetch has
        // started. Ids are compared as strings, for example a bean id 12 matches "12".
        List<XXGiftBean> gifts = getAllGift(mContext, null);
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                XXGiftBean bean = gifts.get(i);
                if (TextUtils.equals(String.valueOf(bean.getId()), id)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static XXGlobalScoreBean getGlobalScoreBean(Context mContext, ResultCallback<String> mResultCallback) {
        XXGlobalScoreBean globalScoreBean = null;
        // Same cache-then-refresh pattern under "global_score"; the result is null when nothing is
        // cached.
        String cacheData = XXUtil.getDataFromSp(mContext, "global_score");
        if (!Util.isEmpty(cacheData)) {//有缓存
            XXApiUtil.getInstance(mContext).initGlobalScore(null);
            globalScoreBean = JsonUtil.getJsonBean(cacheData, XXGlobalScoreBean.class);
        } else {
            XXApiUtil.getInstance(mContext).initGlobalScore(mResultCallback);
        }
        return globalScoreBean;
    }

    /**
     * 获取当前的货币种类
     */
    public static String getCurrenyType(Context mContext, ResultCallback<String> mResultCallback) {
        String currenyType = "";
        String cacheData = XXUtil.getDataFromSp(mContext, "currency_type");
        if (!Util.isEmpty(cacheData)) {//有缓存
            // The cached value is a JSON object whose "currency_type" field holds the type. A
            // missing field or an empty cache yields "".
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(cacheData);
            if (jsonObject != null && jsonObject.containsKey("currency_type")) {
                currenyType = jsonObject.getString("currency_type");
            }
            XXApiUtil.getInstance(mContext).initCurrenyType(null);
        } else {
            XXApiUtil.getInstance(mContext).initCurrenyType(mResultCallback);
        }
        return currenyType;
    }

    /**
     * 获取自定义表单规则
     */
    public static XXExtraRuleBean getExtraSetRule(Context mContext, ResultCallback<String> mResultCallback) {
        // With no cache, a new empty bean is returned while the fetch runs with the caller's
        // callback.
        XXExtraRuleBean extraRuleBean = new XXExtraRuleBean();
        String jsonStr = XXUtil.getDataFromSp(mContext, "extra_set");
        if (!Util.isEmpty(jsonStr)) {//有缓存
            extraRuleBean = JsonUtil.getJsonBean(jsonStr, XXExtraRuleBean.class);
            XXApiUtil.getInstance(mContext).initExtraSetRule(null);
        } else {
            XXApiUtil.getInstance(mContext).initExtraSetRule(mResultCallback);
        }
        return extraRuleBean;
    }

    /**
     * 获取评论开启设置
     */
    public static boolean isCommentOpen(Context mContext, ResultCallback<String> mResultCallback) {
        // Defaults to open. A cached "forbid_comment" of true makes it closed. Unlike the other
        // getters, no refresh is started when a cache exists.
        boolean isOpen = true;
        String cacheData = XXUtil.getDataFromSp(mContext, "comment_set");
        if (!Util.isEmpty(cacheData)) {//有缓存
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(cacheData);
            if (jsonObject != null && jsonObject.containsKey("forbid_comment")) {
                isOpen = !jsonObject.getBooleanValue("forbid_comment");
            }
        } else {
            XXApiUtil.getInstance(mContext).initCommentSet(mResultCallback);
        }
        return isOpen;
    }

    public static String getCurrenyByType(String currencyType) {
        // The gold type maps to the member gold balance; any other type maps to GOLD_OR_JIFEN.
        // currencyType must not be null.
        return currencyType.equals(ModXXConstant.CURRENCY_TYPE.gold.name()) ? Variable.MEMBER_GOLD : Variable.GOLD_OR_JIFEN;
    }

    public static void updateCostByType(String currencyType, int costFee) {
        // Deducts locally from the balance held as a string; for example, "100" with a cost of 30
        // becomes "70". Nothing stops the result from going below zero.
        if (currencyType.equals(ModXXConstant.CURRENCY_TYPE.gold.name())) {
            int gold = ConvertUtils.toInt(Variable.MEMBER_GOLD);
            Variable.MEMBER_GOLD = (gold - costFee) + "";
        } else {
            int goldOrJifen = ConvertUtils.toInt(Variable.GOLD_OR_JIFEN);
            Variable.GOLD_OR_JIFEN = (goldOrJifen - costFee) + "";
        }
    }

    public static String fromISOTimeOne(String time) {
        DateFormat df2 = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        // Parses from the start of the text, so trailing text after the seconds is ignored. Input
        // that cannot be parsed is returned unchanged.
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = df1.parse(time);
            time = df2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String fromISOTimeOne2(String time) {
        // Same as fromISOTimeOne, but the output date uses dashes instead of dots.
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = df1.parse(time);
            time = df2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 将秒数格式化为 HH:mm:ss
     */
    public static String formattedTime(long second) {
        // For example, 3725 seconds gives h = 1, m = 125 / 60 = 2 and s = 5, so the result is
        // "01:02:05".
        long h = second / 3600;
        long m = second % 3600 / 60;
        long s = second % 3600 % 60;
        String hs;
        // Pads only values below 10, so 100 or more hours print three or more digits.
        if (h < 10) {
            hs = "0" + h;
        } else {
            hs = "" + h;
        }

        String ms;
        if (m < 10) {
            ms = "0" + m;
        } else {
            ms = "" + m;
        }
        String ss;
        if (s < 10) {
            ss = "0" + s;
        } else {
            ss = "" + s;
        }
        return hs + ":" + ms + ":" + ss;
    }


    public static String getTimeFormat(Context context, String time) {
        String timeText;
        // Empty input and unparseable input (below) both fall back to the "recent" string
        // resource.
        if (TextUtils.isEmpty(time)) {
            timeText = context.getString(R.string.time_format_recent);
        } else {
            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                Date date = df.parse(time);
                // Converts the parsed time to milliseconds and lets DataConvertUtil build the
                // relative text, passing "MM-dd" as its pattern argument.
                timeText = DataConvertUtil.getRefrshTime(date.getTime(), "MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
                timeText = context.getString(R.string.time_format_recent);
            }

        }
        return timeText;
    }

    public static void showViewSoftkeyborad(Activity context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles the keyboard, so calling it while the keyboard is shown can
            // hide it.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideViewSoftkeyboard(Activity context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = context.getCurrentFocus();
            // Needs a focused view for its window token; without one, nothing is hidden.
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    public static void saveGoAuthorBtnLocation(Context mContext, int left, int top, int right, int bottom) {
        // Stored as "left,top,right,bottom", which getGoAuthorBtnLocation splits in the same
        // order.
        StringBuffer result = new StringBuffer();
        result.append(left).append(",");
        result.append(top).append(",");
        result.append(right).append(",");
        result.append(bottom);
        XXUtil.putDataIntoSp(mContext, "go_btn_location", result.toString());
    }

    public static ArrayList<Integer> getGoAuthorBtnLocation(Context mContext) {
        ArrayList<Integer> result = new ArrayList<>();
        String temp = XXUtil.getDataFromSp(mContext, "go_btn_location");
        // Returns an empty list when nothing is saved. Integer.parseInt throws on a malformed
        // entry.
        if (!Util.isEmpty(temp)) {
            String[] tempArr = temp.split(",");
            for (int i = 0; i < tempArr.length; i++) {
                result.add(Integer.parseInt(tempArr[i]));
            }
        }
        return result;
    }

    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and above, the overload with a header map is used, here an empty map.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // getFrameAtTime with no argument returns a representative frame. Any runtime failure
            // leaves the bitmap null, and the retriever is released in every case by the finally
            // block.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        // Reads the density of the resource's folder and sets it as the target density. Decoding
        // then keeps the source density and is not scaled to the screen's density.
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }


    public static void goToWatchPlay(final Context context, final String sign, String videoType, final XXNoticesBean mNoticesBean, final XXContentBean contentBean, final boolean isHost, final ResultCallback callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("live_type", videoType);
        // A notice opens the play screen at once. Live content first waits for initCommentSet to
        // finish, then opens the screen on success and on error alike. Either way the callback
        // receives "finish".
        if (mNoticesBean != null) {
            bundle.putSerializable("notice_content", mNoticesBean);
            bundle.putBoolean("notice_host", isHost);
            Go2Util.startDetailActivity(context, sign, "ModXingXiuLivePlay", null, bundle);
            if (callback != null) {
                callback.onSuccess("finish");
            }
        } else {
            if (contentBean != null) {
                bundle.putSerializable("live_content", contentBean);
            }

            // The bundle is final so the callbacks can still add it to the launch after this
            // method returns.
            XXApiUtil.getInstance(context).initCommentSet(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Go2Util.startDetailActivity(context, sign, "ModXingXiuLivePlay", null, bundle);
                    if (callback != null) {
                        callback.onSuccess("finish");
                    }
                }

                @Override
                public void onError(String s) {
                    Go2Util.startDetailActivity(context, sign, "ModXingXiuLivePlay", null, bundle);
                    if (callback != null) {
                        callback.onSuccess("finish");
                    }
                }
            });
        }

    }

    public static boolean isAppOnForeground(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getApplicationContext().getPackageName();
        // A null process list counts as not foreground. Only the process named after the package
        // is checked, with IMPORTANCE_FOREGROUND importance.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    public static String getShareUrl(String room_id, String push_url) {
        // Builds SHOW_LIVE + room_id + "?appid=" + API_KEY + "&push_md5=" + the MD5 of push_url.
        // The parts are appended without URL encoding.
        StringBuffer sb = new StringBuffer();
        sb.append(ModXingXiuApi.SHOW_LIVE);
        sb.append(room_id);
        sb.append("?");
        sb.append("appid=" + Variable.API_KEY);
        sb.append("&");
        sb.append("push_md5=" + MD5.getStringMD5(push_url));
        return sb.toString();
    }

    public static String getNoticeTime(String start_time) {
        String times = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            Date date = format.parse(start_time);

            // Truncates to whole seconds.
            long time = (date.getTime() / 1000) * 1000;
            // 创建Date的时候，创建的毫秒数

            if (time == 0) { // 若date创建时没有指定毫秒数，表示错误
                times = ResourceUtils.getString(R.string.xx_item_status_time_tv0);
            }
            long cur_time = System.currentTimeMillis();
            // Positive for a start in the future and negative once the start has passed.
            long ol_time = time - cur_time; // 距开始的毫秒数:参数mills减去current

            long s_tamp = 1000;// 每秒钟时间戳基数
            long m_tamp = s_tamp * 60;// 每分钟的时间戳大小
            long h_tamp = m_tamp * 60;// 每小时的时间戳大小
            long d_tamp = h_tamp * 24;// 每天的时间戳大小

            // Thresholds are applied in order. Under one minute, including any past start, gives
            // tv0; under 60 minutes gives minutes plus tv1; under 24 hours gives hours plus tv2;
            // anything longer gives days plus tv3. For example, 90 minutes ahead fails the first
            // test and gives "1" plus tv2.
            if (ol_time / m_tamp < 60) {
                if (ol_time / m_tamp < 1) {
                    times = ResourceUtils.getString(R.string.xx_item_status_time_tv0);
                } else {
                    times = ol_time / m_tamp + ResourceUtils.getString(R.string.xx_item_status_time_tv1);
                }
            } else if (ol_time / h_tamp < 24) {
                times = ol_time / h_tamp + ResourceUtils.getString(R.string.xx_item_status_time_tv2);
            } else {
                times = ol_time / d_tamp + ResourceUtils.getString(R.string.xx_item_status_time_tv3);
            }

            return times;
        } catch (ParseException e) {
            // A start time that cannot be parsed returns an empty string.
            e.printStackTrace();
        }
        return times;
    }
}
