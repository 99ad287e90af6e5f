/*
 * Shows the user's avatar, name and membership status above a list of paid packages, and lets the
 * user pay for the selected one. With no "id" extra the page lists membership plans in a grid;
 * with one it lists purchase options for that video in a single column. onCreate binds the views,
 * fixes the mode and requests the list, and setDataToView then fills the header and preselects the
 * first package. The pay button makes sure the user is logged in, creates an order for the
 * selected package, then closes this page and opens the pay screen with the order number.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.adapter.TollVodStyle1BuyAdapter;
import com.zenbefen.android.factory.adapter.TollVodStyle1VipAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.TollVodBean;
import com.zenbefen.android.factory.bean.TollVodOrderBean;
import com.zenbefen.android.factory.bean.TollVodVipBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.TollVodUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.SpaceItemDecoration;
import com.zenbefen.android.factroy.comptollvodstyle1.R;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 付费点播vip列表选择页
 */
public class TollVodStyle1VipActivity extends BaseSimpleActivity {
    private LinearLayout toll_vod1_vip_contain_ll;
    private CircleImageView toll_vod1_vip_avatar_civ;
    private TextView toll_vod1_vip_name_tv;
    private TextView toll_vod1_vip_status_tv;
    private TextView toll_vod1_vip_title_tv;
    private RecyclerView toll_vod1_vip_rv;
    private Button toll_vod1_vip_pay_now_btn;

    /**
     * The configured app name, used as the format argument of the status strings and as the prefix
     * of the plan title in membership mode.
     */
    private String appName;
    private ProgressDialog mDialog;
    /**
     * Resolved once in initView and handed to the pay screen as ORDER_PAY_URL.
     */
    private String payUrl;
    private String vodId;
    /**
     * The currently selected package; it stays null until a non-empty list arrives, and while it
     * is null the pay button does nothing.
     */
    private TollVodBean tollVodBean;
    //    false:购买点播 true:vip列表
    private boolean isVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.registerBeeCloud(null);
        setContentView(R.layout.toll_vod1_vip_layout);
        // Views must be bound before getStyle sets the layout manager on the list, and getStyle
        // must run before the request, because the request reads vodId and its response is parsed
        // with isVip.
        initView();
        initBaseViews();
        getStyle();
        setListener();
        getVipListRequest();
    }

    private void initView() {
        payUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/bcPayType");
        toll_vod1_vip_contain_ll = (LinearLayout) findViewById(R.id.toll_vod1_vip_contain_ll);
        toll_vod1_vip_avatar_civ = (CircleImageView) findViewById(R.id.toll_vod1_vip_avatar_civ);
        toll_vod1_vip_name_tv = (TextView) findViewById(R.id.toll_vod1_vip_name_tv);
        toll_vod1_vip_status_tv = (TextView) findViewById(R.id.toll_vod1_vip_status_tv);
        toll_vod1_vip_title_tv = (TextView) findViewById(R.id.toll_vod1_vip_title_tv);
        toll_vod1_vip_rv = (RecyclerView) findViewById(R.id.toll_vod1_vip_rv);
        toll_vod1_vip_pay_now_btn = (Button) findViewById(R.id.toll_vod1_vip_pay_now_btn);
    }

    private void getStyle() {
        appName = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "app_name", "");
        actionBar.setTitle(appName);
        vodId = bundle.getString("id", "");
        // An empty id means membership mode, with a two-column grid and 10dp spacing; any other
        // value means buying a single video, shown as a one-column list.
        if (Util.isEmpty(vodId)) {
            isVip = true;
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(SizeUtils.dp2px(10.0F));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            toll_vod1_vip_rv.setLayoutManager(gridLayoutManager);
            toll_vod1_vip_rv.addItemDecoration(spaceItemDecoration);
        } else {
            isVip = false;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            toll_vod1_vip_rv.setLayoutManager(linearLayoutManager);
        }
    }

    private void setListener() {
        toll_vod1_vip_pay_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token is treated as logged out; the order is then created only from the
                // login success callback.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            getTollVodOrderNo();
                        }
                    });
                } else {
                    getTollVodOrderNo();
                }
            }
        });

    }

    /**
     * Nulling the field after cancelling makes repeated calls harmless, which matters because
     * every outcome of the order request calls this.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    private void getTollVodOrderNo() {
        // 尚未选中任何套餐时无法下单
        if (tollVodBean == null) {
            return;
        }
        mDialog = MMProgress.showProgressDlg(mContext, null, ResourceUtils.getString(R.string.toll_vod_get_order), true, false, null);
        Map<String, String> params = new HashMap<>();
        if (isVip) {
            // The server id joins the package id with a mode suffix, so package "12" becomes
            // "12*member_svod" for a membership or "12*vod" for a video.
            params.put("id", tollVodBean.getId() + "*member_svod");
            params.put("app_uniqueid", "member_svod");
        } else {
            params.put("id", tollVodBean.getId() + "*vod");
            params.put("app_uniqueid", "livmedia");
        }
        params.put("num", "1");
        params.put("third_party", "0");
        // In membership mode vodId is the empty string read from the extras, so an empty vod_id is
        // sent.
        params.put("vod_id", vodId);
        // The parameters are added to the configured create-order address to form the request URL.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/create_order", params);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    dismissDialog();
                } else {
                    TollVodOrderBean bean = JsonUtil.getJsonBean(response, TollVodOrderBean.class);
                    // A response with no order closes the progress dialog but stays on the page,
                    // so the user can try again.
                    if (bean == null || bean.getOrder() == null) {
                        dismissDialog();
                        return;
                    }
                    dismissDialog();
                    // This page is finished before the pay screen is started, so going back from
                    // payment does not return to the package list.
                    finish();
                    goPayOrder(bean);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                dismissDialog();
                showToast(ResourceUtils.getString(R.string.toll_vod_order_fail));
            }
        });
    }

    /**
     * 跳转到支付页面进行支付
     *
     * @param bean 下单接口返回的订单信息
     */
    public void goPayOrder(TollVodOrderBean bean) {
        // A new local bundle, separate from the extras this page was opened with, carrying the
        // selected package's title, fee, validity period and id together with the trade number
        // from the order response.
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_PAY_TITLE", ResourceUtils.getString(R.string.toll_vod_pay_order));
        bundle.putString("ORDER_INFO", tollVodBean.getTitle());
        bundle.putString("ORDER_PRICE", tollVodBean.getFee());
        bundle.putString("ORDER_NUMBER", bean.getOrder().getTrade_number());
        bundle.putString("ORDER_PAY_URL", payUrl);
        bundle.putSerializable("ORDER_PAY_TYPE_LIST", null);

        // The record type and module sent to the pay screen follow the same membership or video
        // split as the order parameters.
        if (isVip) {
            bundle.putString("bundle_id", "members");
            bundle.putString("module_id", "member_svod");
            bundle.putString("mark", "my_pay_record");
        } else {
            bundle.putString("bundle_id", "livmedia");
            bundle.putString("module_id", "vod");
            bundle.putString("mark", "my_buy_record");
        }
        bundle.putString("validity_period", tollVodBean.getValidity_period());
        bundle.putString("id", tollVodBean.getId());
        bundle.putString(Constants.Type, "3");

        // Opens the "GoPay" screen with request code 1001.
        Go2Util.startDetailActivityForResult(mContext, null, sign, "GoPay", null, bundle, 1001);
    }

    private void getVipListRequest() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/m_member_svod");
        // The id is joined with "&", so the configured list URL is expected to already carry a
        // query string; in membership mode no id is added.
        if (!Util.isEmpty(vodId)) {
            url += "&id=" + vodId;
        }
        // The container shows a loading state until the request ends, then either the content or a
        // failure view.
        showProgressView(false, toll_vod1_vip_contain_ll);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    showLoadingFailureContainer(false, toll_vod1_vip_contain_ll);
                } else {
                    // The same response is parsed differently depending on isVip, so the mode must
                    // be fixed before this callback runs.
                    TollVodVipBean tollVodVipBean = TollVodUtil.getTollVodVipBean(response, isVip);
                    setDataToView(tollVodVipBean);
                    showContentView(false, toll_vod1_vip_contain_ll);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showLoadingFailureContainer(false, toll_vod1_vip_contain_ll);
            }
        });
    }

    private void setDataToView(TollVodVipBean tollVodVipBean) {
        // A null result leaves every view unchanged, yet the caller still switches to the content
        // view.
        if (tollVodVipBean != null) {
            ImageLoaderUtil.loadingImg(mContext, tollVodVipBean.getAvatar(), toll_vod1_vip_avatar_civ, R.drawable.toll_vod_default_avatar, SizeUtils.dp2px(60.0F), SizeUtils.dp2px(60.0F));
            Util.setText(toll_vod1_vip_name_tv, tollVodVipBean.getMember_name());
            // Status "1" means active, "-1" means expired, and "0" or any unknown value is shown
            // as not opened; an empty status leaves the text as it was.
            if (!Util.isEmpty(tollVodVipBean.getVip())) {
                switch (tollVodVipBean.getVip()) {
                    case "0":
                        toll_vod1_vip_status_tv.setText(getResources().getString(R.string.toll_vod_vip_no_open_status, appName));
                        break;
                    case "1":
                        toll_vod1_vip_status_tv.setText(getResources().getString(R.string.toll_vod_vip_open_status, appName));
                        break;
                    case "-1":
                        toll_vod1_vip_status_tv.setText(getResources().getString(R.string.toll_vod_vip_expired_status, appName));
                        break;
                    default:
                        toll_vod1_vip_status_tv.setText(getResources().getString(R.string.toll_vod_vip_no_open_status, appName));
                        break;
                }
            }
            final ArrayList<TollVodBean> tollVodBeanList = tollVodVipBean.getTollVodBeanList();
            // With no packages the method returns before tollVodBean is set, so pressing pay does
            // nothing.
            if (tollVodBeanList == null || tollVodBeanList.size() == 0) {
                return;
            }

            // The first package is preselected, and the button shows its fee through
            // toll_vod_pay_now; a fee of "30" is formatted into that string.
            tollVodBean = tollVodBeanList.get(0);
            toll_vod1_vip_pay_now_btn.setText(getResources().getString(R.string.toll_vod_pay_now, tollVodBean.getFee()));
            if (isVip) {
                final TollVodStyle1VipAdapter vipAdapter = new TollVodStyle1VipAdapter(mContext, tollVodBeanList);
                toll_vod1_vip_rv.setAdapter(vipAdapter);
                Util.setText(toll_vod1_vip_title_tv, appName + tollVodBeanList.get(0).getTitle());
                vipAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void setOnItemClickListener(int position) {
                        // Only an in-range position changes the selection, price and title, but
                        // the adapter's highlight is moved either way.
                        if (position < tollVodBeanList.size()) {
                            tollVodBean = tollVodBeanList.get(position);
                            toll_vod1_vip_pay_now_btn.setText(getResources().getString(R.string.toll_vod_pay_now, tollVodBean.getFee()));
                            Util.setText(toll_vod1_vip_title_tv, appName + tollVodBean.getTitle());
                        }
                        vipAdapter.setSelectPos(position);
                    }
                });
            } else {
                // The purchase list registers no click listener, so the first option stays the one
                // that is ordered.
                final TollVodStyle1BuyAdapter buyAdapter = new TollVodStyle1BuyAdapter(mContext, tollVodBeanList);
                toll_vod1_vip_rv.setAdapter(buyAdapter);
                Util.setText(toll_vod1_vip_title_tv, tollVodBeanList.get(0).getTitle());
            }

        }
    }

}
