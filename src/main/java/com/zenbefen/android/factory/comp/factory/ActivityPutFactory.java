/*
 * Fetches promotion entries for a scene and places them inside a RelativeLayout supplied by the
 * caller. request checks its inputs and builds the query URL. On a valid response it parses a JSON
 * array of ActivityPutInfo and splits it into floating entries and all other entries. All floating
 * entries share one FloatImageStyleView, which holds one image per entry. Each other entry gets
 * its own full-size view from getViewByEntryShowType. Every view added to the parent gets a close
 * listener that removes it from that same parent.
 */
package com.zenbefen.android.factory.comp.factory;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.comp.constrant.Api;
import com.zenbefen.android.factory.comp.constrant.Constrants;
import com.zenbefen.android.factory.comp.interfaces.OnCloseListener;
import com.zenbefen.android.factory.comp.model.ActivityPutInfo;
import com.zenbefen.android.factory.comp.view.DialogStyleView;
import com.zenbefen.android.factory.comp.view.FloatImageStyleView;
import com.zenbefen.android.factory.comp.view.HGActivityPutView;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ContextUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;

public class ActivityPutFactory {

    private static final String TAG = "ActivityPutFactory";

    /**
     * 此方法为各个接入功能的实际调用的入口
     *
     * @param context      当前使用的context对象
     * @param url          请求的url
     * @param contentId    传入的直播id或新闻id
     * @param scene        请求的类型，根据枚举类SCENE确定
     * @param viewGroup    用于添加的activity布局，注意view必须为RelativeLayout
     */
    public static void request(final Context context, String url, String contentId,String scene
                               , final RelativeLayout viewGroup) {
        if(TextUtils.isEmpty(scene)){
            LogUtil.e(TAG, "scene is empty");
            return;
        }
        // isInstance returns false for null, so a null viewGroup is also rejected here.
        if(!RelativeLayout.class.isInstance(viewGroup)){
            LogUtil.e(TAG, "HGActivityPutView add failed , parent must be RelativeLayout");
            return;
        }
        if(TextUtils.isEmpty(url)){
            LogUtil.e(TAG, "url is empty");
            return;
        }
        String request_url = ConfigureUtils.getUrl(url);
        // Parameters are appended with a leading '&', so the configured URL must already carry a
        // query. For example, scene "news" with contentId "42" appends
        // "&scene=news&content_id=42".
        String paramScene = "&"+Api.KEY_SCENE +"="+scene;
        request_url+= paramScene;
        if(!TextUtils.isEmpty(contentId)){
            String paramContendId = "&"+Api.KEY_CONTENT_ID +"="+contentId;
            request_url+=paramContendId;
        }
        DataRequestUtil.getInstance(ContextUtils.getApplicationContext()).request(request_url,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (!ValidateHelper.isValidData(context, response)) {
                            LogUtil.e(TAG, "response is inValid");
                            return;
                        }
                        ArrayList<ActivityPutInfo> datas = JSON.parseObject(response, new TypeReference<ArrayList<ActivityPutInfo>>() {
                        });
                        // When the list is empty, nothing is added to the parent.
                        if(ListUtils.isEmpty(datas)){
                            return;
                        }
                        ArrayList<ActivityPutInfo> floatImage = new ArrayList<ActivityPutInfo>();
                        ArrayList<ActivityPutInfo> dialog = new ArrayList<ActivityPutInfo>();
                        for(ActivityPutInfo putInfo : datas){
                            // Only the suspension type goes to the floating group. In-screen,
                            // unknown and null types all fall into the dialog group and are sorted
                            // out below.
                            if(Constrants.ENTRY_SHOW_TYPE_SUSPENSION.equals(putInfo.getEntryShowType())){
                                floatImage.add(putInfo);
                            }else{
                                dialog.add(putInfo);
                            }
                        }

                        // 注:浮窗式广告时，只需要添加一次
                        HGActivityPutView putView = null;
                        for(ActivityPutInfo putInfo : floatImage){
                            // The shared view is created on the first floating entry, whether or
                            // not that entry has an image. Entries without an image add no child
                            // to it.
                            if(putView == null){
                                putView = getViewByEntryShowType(context , putInfo.getEntryShowType());
                            }
                            ActivityPutInfo.ImgInfo imgInfo = putInfo.getImage();
                            if(imgInfo!=null){
                                putView.showContent(putInfo);
                            }
                        }
                        // The view is positioned only after all images are added, because
                        // setLocation derives the top margin from the child count and
                        // getPutLayoutParams reads the margins it sets. If no entry had an image,
                        // the view is still added, with no children and a top margin of 0.
                        if(putView!=null){
                            putView.setLocation();
                            final HGActivityPutView finalPutView = putView;
                            viewGroup.addView(putView, putView.getPutLayoutParams());
                            putView.setOnCloseListener(new OnCloseListener() {
                                @Override
                                public void onClose() {
                                    viewGroup.removeView(finalPutView);
                                }
                            });
                        }
                        for(ActivityPutInfo putInfo : dialog){
                            // The null check is needed because a switch on a null string throws
                            // NullPointerException. Unknown types get null from the factory method
                            // and are skipped by the next check.
                            final HGActivityPutView view = putInfo.getEntryShowType() == null ? null
                                    : getViewByEntryShowType(context , putInfo.getEntryShowType());
                            if(view == null){
                                continue;
                            }
                            ActivityPutInfo.ImgInfo imgInfo = putInfo.getImage();
                            if(imgInfo!=null){
                                view.showContent(putInfo);
                            }
                            // Each dialog view fills the parent and is added after the floating
                            // view, so it comes later in the parent's child order.
                            viewGroup.addView(view , view.getPutLayoutParams());
                            // Tapping the close icon hides the view and then removes it here.
                            // Tapping the image only hides the view, so it stays in the parent.
                            view.setOnCloseListener(new OnCloseListener() {
                                @Override
                                public void onClose() {
                                    viewGroup.removeView(view);
                                }
                            });
                        }
                        LogUtil.i(TAG, "request success");

                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        LogUtil.e(TAG, "request error and error is " + error);
                    }
                });
    }

    /**
     * 根据展示类型，获取对应的展示view
     *
     * @param context
     * @param entryShowType
     * @return
     */
    private static HGActivityPutView getViewByEntryShowType(Context context, String entryShowType) {
        HGActivityPutView putView = null;
        // Callers must not pass null, since a string switch on null throws NullPointerException.
        // Any value other than the two known types returns null.
        switch (entryShowType) {
            case Constrants.ENTRY_SHOW_TYPE_SUSPENSION:
                putView = new FloatImageStyleView(context);
                break;
            case Constrants.ENTRY_SHOW_TYPE_INSCREEN:
                putView = new DialogStyleView(context);
                break;
        }
        return putView;
    }

}
