/*
 * Binds a live-stream notice (NoticesBean) to a list item and handles its three clickable actions.
 * setData fills the texts, the streamer's round avatar and a square cover, then picks which
 * buttons show: a delete button when the notice is the viewer's own, otherwise a reserve toggle or
 * a live tag depending on whether the stream is on. The reserve button calls reserverLive or
 * cancelReserverLive and flips the bean's reserve flag on success. Tapping the item loads the
 * streamer's first page of live contents and opens the first one, and delete removes the notice.
 * setData relies on the views and engines created in initView and the labels loaded in initData.
 */
package com.sytetec.livelib.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.anim.AnimUtils;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ActionRest;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.rest.UserRest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComponentStatusLivePreviewItem extends ComponentBase implements View.OnClickListener {


    /**
     * Content type passed to getUserContents so that only the streamer's live contents are
     * requested.
     */
    private static final String TYPE = "live";
    private ImageView iv_image;

    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_bespeakLiving;
    private TextView tv_preview_living;
    private TextView tv_bespeakDel;
    /**
     * Never changed, so a root click only ever looks at the first page of the streamer's contents.
     */
    private int page_number = 1;
    private ImageView img_notice_header;
    private TextView tv_notice_name;
    private TextView tv_notice_num;

    private UserRestEngine userRestEngine;
    private ContentsRestEngine contentsRestEngine;
    private ActionRestEngine actionRestEngine;

    /**
     * Notice currently bound; each setData with a NoticesBean replaces it, which matters to
     * callbacks that outlive a rebind (see onReserveSuccess).
     */
    private NoticesBean noticesBean;

    private String bespeakOn;
    private String bespeakOff;
    private String bespeakError;
    private String cancelSespeakError;
    /**
     * Copy of noticesBean.isPerson() taken in setData; onClick uses it so root clicks do nothing
     * on the viewer's own notices and delete does nothing on others'.
     */
    private boolean isPerson=false;

    public ComponentStatusLivePreviewItem(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_component_status_live_preview_item;
    }

    @Override
    protected void initView() {
        iv_image = (ImageView) findViewById(R.id.iv_image);

        tv_name = (TextView) findViewById(R.id.tv_name);
         tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bespeakLiving = (TextView) findViewById(R.id.tv_bespeakLiving);
        tv_preview_living = (TextView) findViewById(R.id.tv_preview_living);
        tv_bespeakDel = (TextView) findViewById(R.id.tv_bespeakDel);
        img_notice_header = (ImageView) findViewById(R.id.img_notice_header);
        tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
        tv_notice_num = (TextView) findViewById(R.id.tv_notice_num);
        userRestEngine = new UserRest();
        contentsRestEngine = new ContentsRest();
        actionRestEngine = new ActionRest();

        // Cover is square at full screen width, e.g. a 1080 px wide screen gives a 1080×1080
        // image, stretched with FIT_XY.
        int width = UIManager.getScreenWidth();
        int height = width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_image.setLayoutParams(params);
        // Needs tv_bespeakLiving already found above, since the theme background and text colour
        // are set on it.
        initItemThemeValue();
    }

    @Override
    protected void initData() {
        bespeakOn = mContext.getString(R.string.xx_live_living_bespeak_bt_on);
        bespeakOff = mContext.getString(R.string.xx_live_living_bespeak_bt_off);
        bespeakError = mContext.getString(R.string.xx_live_living_bespeak_error_reserve);
        cancelSespeakError = mContext.getString(R.string.xx_live_living_bespeak_error_cancel_reserve);
        // Starts on the unreserved label; initReserveStatus replaces it once a notice is bound.
        tv_bespeakLiving.setText(bespeakOff);
    }

    @Override
    protected void initListener() {
        // All three views share this listener; onClick tells them apart by view id.
        rootView.setOnClickListener(this);
        tv_bespeakLiving.setOnClickListener(this);
        tv_bespeakDel.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        // Data of another type leaves the previous noticesBean in place, so the item redraws the
        // old notice.
        if (data instanceof NoticesBean)
            noticesBean = (NoticesBean) data;
        if (noticesBean != null) {
            String title = noticesBean.getTitle();
            String desc = noticesBean.getDescription();
            makeSureNotNullAndPutDataToTextView(title, tv_name);
            makeSureNotNullAndPutDataToTextView(desc,tv_title);
            makeSureNotNullAndPutDataToTextView(mContext.getString(R.string.xx_live_living_is_living) + "：" + TimeUtil.fromISOTimeOne(noticesBean.getTime()), tv_time);
            tv_notice_name.setText(noticesBean.getUser().getNick_name());

            int anchorSize = UIManager.dpToPx(35);

            ImageUtil.get(mContext).displayRoundImageViewByUrl(img_notice_header, noticesBean.getUser().getAvatar(),
                    anchorSize, anchorSize);
            tv_notice_num.setText(String.valueOf(noticesBean.getReservation()));
            // Label and selected state follow the bean's reserve flag before the visibility below
            // is decided.
            initReserveStatus();

            // Own notice: only the delete button shows, never reserve or the live tag.
            if (noticesBean.isPerson()){
                tv_bespeakLiving.setVisibility(View.GONE);
                tv_preview_living.setVisibility(View.GONE);
                tv_bespeakDel.setVisibility(View.VISIBLE);
            }else {
                tv_bespeakLiving.setVisibility(View.VISIBLE);
                tv_bespeakDel.setVisibility(View.GONE);

                isLiving();
            }
            isPerson = noticesBean.isPerson();



            final String cover = noticesBean.getCover();
            // Clearing the bitmap first keeps a recycled item from showing the previous notice's
            // cover while the new one loads.
            iv_image.setImageBitmap(null);
            // Holds the cover URL most recently requested; both callbacks compare against it and
            // drop results of older requests after the view has been rebound.
            iv_image.setTag(R.id.tag_image_loader, cover);
            ImageUtil.get(mContext).getImageBitmap(
                    cover, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!TextUtils.equals(cover, (String) iv_image.getTag(R.id.tag_image_loader))) {
                                return;
                            }
                            // 封面加载失败时改用主播头像
                            ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_image, noticesBean.getUser().getAvatar(),
                                    UIManager.getScreenWidth(), UIManager.getScreenWidth());
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null && cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                                iv_image.setImageBitmap(response.getBitmap());
                                // tag_image_url remembers the cover already faded in, so the 500
                                // ms alpha fade runs only the first time a given cover appears in
                                // this view, not on every rebind to the same notice.
                                if (!cover.equals(iv_image.getTag(R.id.tag_image_url))) {
                                    iv_image.setAnimation(AnimUtils.getShowAlphaAnimation(500));
                                    iv_image.setTag(R.id.tag_image_url, cover);
                                }
                            }
                        }
                    }, UIManager.getScreenWidth(), UIManager.getScreenWidth());

            setAllChildVisibility();
        }
    }

    /**
     * While the stream is on, the reserve button is hidden and the live tag shown; otherwise the
     * reverse.
     */
    private void isLiving() {
        boolean on_live = noticesBean.isOn_live();
        tv_bespeakLiving.setVisibility(on_live ? View.GONE : View.VISIBLE);
        tv_preview_living.setVisibility(on_live ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty text clears the view rather than leaving the text of a previously bound
     * notice.
     */
    public void makeSureNotNullAndPutDataToTextView(String object,TextView tv) {
        if (!TextUtils.isEmpty(object)) {
            tv.setText(object);
        }else {
            tv.setText("");
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == tv_bespeakLiving.getId()) {
            // Disabled until the request answers, blocking a second reserve or cancel while one is
            // in flight; both callbacks re-enable it.
            tv_bespeakLiving.setClickable(false);
            // Captures the bean at click time because the item may be rebound to another notice
            // before the response arrives.
            final NoticesBean bean = noticesBean;
            // Already reserved means this click cancels; the success path flips the flag either
            // way.
            if (noticesBean.isReserver()) {
                actionRestEngine.cancelReserverLive(noticesBean, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        onReserveSuccess(bean);
                    }

                    @Override
                    public void onError(NetCode code) {
                        tv_bespeakLiving.setClickable(true);
                        CustomToast.makeText(mContext, cancelSespeakError, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                actionRestEngine.reserverLive(noticesBean, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        onReserveSuccess(bean);
                    }

                    @Override
                    public void onError(NetCode code) {
                        tv_bespeakLiving.setClickable(true);
                        CustomToast.makeText(mContext, bespeakError, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (viewId == rootView.getId()) {
          // Own notices open nothing on click.
          if (!isPerson){
              onClickRootView();
          }
        } else if (viewId==R.id.tv_bespeakDel){
            // Delete only acts when the bound notice is the viewer's own.
            if (isPerson){
                delBooking();
            }
        }
    }


    private void onClickRootView() {
        if (noticesBean != null) {
            UserBean user = noticesBean.getUser();
            if (user != null) {
                String id = user.getId();
                getUserContent(id);
            }
        }
    }

    public void delBooking() {
        // The loading overlay needs an Activity; with any other context the request still runs
        // without it.
        if (mContext instanceof Activity) {
            ProgressHold.showLoading((Activity) mContext);
        }
        userRestEngine.delNotices(noticesBean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ProgressHold.hideLoading();
                // Hands the deleted notice on through notifyList after the server confirms
                // removal.
                notifyList(noticesBean);
                CustomToast.makeText("删除预告成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(NetCode code) {
                ProgressHold.hideLoading();
                CustomToast.makeText("删除预告失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserContent(String id) {
        if (mContext instanceof Activity)
            ProgressHold.showLoading((Activity) mContext, R.string.xx_live_living_bespeak_get_user_contents);
        contentsRestEngine.getUserContents(id, page_number, TYPE, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> contentBeans) {
                // Once the activity is finishing the response is dropped, so no live room is
                // opened and no toast shown on a closing screen.
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
                    return;
                ProgressHold.hideLoading();
                handlerGetUserContentSuccess(contentBeans);
            }

            @Override
            public void onError(NetCode netCode) {
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
                    return;
                ProgressHold.hideLoading();
                CustomToast.makeText(mContext.getString(R.string.xx_live_living_bespeak_error_get_user_contents), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handlerGetUserContentSuccess(ArrayList<ContentBean> contentBeenList) {
        // Null and empty lists both mean the streamer has no live content yet.
        if (contentBeenList != null && contentBeenList.size() > 0) {
            gotoLiveRoom(contentBeenList);
        } else {
            // 不存在就提示用户直播还未开始
            promptNotStarted();
        }
    }

    private void promptNotStarted() {
        CustomToast.makeText(mContext.getString(R.string.xx_live_tips_living_bespeak_live_not_started), Toast.LENGTH_SHORT).show();
    }


    private void gotoLiveRoom(ArrayList<ContentBean> contentBeenList) {
        // Only the first content of page 1 is opened.
        ContentBean mContentBean = contentBeenList.get(0);
        XingXiuController.goToLiveWatch(mContext, mContentBean);
    }

    /**
     * Runs after a reserve or cancel succeeds: flips the local flag to match the server, e.g.
     * false becomes true after reserverLive, re-enables the button and redraws its label.
     */
    public void autoUpdateReserveStatus() {
        noticesBean.setReserver(!noticesBean.isReserver());
        tv_bespeakLiving.setClickable(true);
        initReserveStatus();
    }

    private void onReserveSuccess(NoticesBean bean) {
        // Same object still bound: update the bean and the view together.
        if (bean == noticesBean) {
            autoUpdateReserveStatus();
            return;
        }
        // The item now shows another notice, so only the captured bean's flag is flipped and the
        // current notice's label is left alone; the button is still re-enabled.
        bean.setReserver(!bean.isReserver());
        tv_bespeakLiving.setClickable(true);
    }


    /**
     * A null notice falls to the unreserved label; the selected state lets a state-aware themed
     * background show the reserved look.
     */
    public void initReserveStatus() {
        if (noticesBean != null && noticesBean.isReserver()) {
            tv_bespeakLiving.setText(bespeakOn);
            tv_bespeakLiving.setSelected(true);
        } else {
            tv_bespeakLiving.setText(bespeakOff);
            tv_bespeakLiving.setSelected(false);
        }
    }


    /**
     * Reads ConfigTheme from ConfigInit so the reserve button follows the configured theme rather
     * than the layout's values.
     */
    public void initItemThemeValue(){
        ConfigTheme theme = ConfigInit.getmConfigTheme();
        tv_bespeakLiving.setBackgroundDrawable(theme.getPreviewItemTVBGDrawable());
        tv_bespeakLiving.setTextColor(theme.getPreviewItemTVBGColor());
    }

}
