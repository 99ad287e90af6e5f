/*
 * Shows the recharge screen: a list of gold plans fetched from the server, the user's balance with
 * the score icon and name, and a title in the theme's main color. Picking a plan in the adapter
 * comes back through onPay, which starts a payment with PayManager.aliPay. This fragment registers
 * itself with PayManager for the payment callbacks. On a reported success it rereads the balance
 * and posts an EventBean on the default EventBus, which it also listens to between onStart and
 * onStop.
 */
package com.lorvotra.core.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.fragment.BaseFragment;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.XXChargeRVAdapter;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.XXChargeListener;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.PayManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ConfigRest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class XXChargeFragment extends BaseFragment implements PayManager.OnPayMoneyListener, XXChargeListener, XXOnPayListener {
    private RecyclerView rv_chareList;
    private XXChargeRVAdapter mXXChargeRVAdapter;
    private TextView xx_core_tv_balance;
    private TextView xx_core_tv_recharge_title;

    private String branchFormat;
    private String balance;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean bean) {
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_fragment_charge;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events reach this fragment only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        rv_chareList = (RecyclerView) findViewById(R.id.xx_core_rv_charge);
        xx_core_tv_balance = (TextView) findViewById(R.id.xx_core_tv_balance);
        xx_core_tv_recharge_title = (TextView) findViewById(R.id.xx_core_tv_recharge_title);

        intittheme();
    }

    private void intittheme() {
        ConfigTheme mConfigTheme = ConfigInit.getmConfigTheme();
        // ConfigInit.getmConfigTheme must already hold a theme, since the result is used without a
        // null check.
        xx_core_tv_recharge_title.setTextColor(mConfigTheme.getColorMain());
    }

    @Override
    protected void initData() {
        mXXChargeRVAdapter = new XXChargeRVAdapter(getActivity());

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_chareList.setLayoutManager(manager);
        rv_chareList.setItemAnimator(new DefaultItemAnimator());
        rv_chareList.setAdapter(mXXChargeRVAdapter);
        // 缓存里的方案先显示，服务器的到了再换上
        new ConfigRest().getChargePlans(new ArrayRCB<GoldPlanBean>() {
            @Override
            public void onSuccess(ArrayList<GoldPlanBean> plans) {
                // The response can arrive after the fragment has left its activity, and in that
                // case the adapter is not updated. A null list leaves the current plans in place.
                if (getActivity() != null && plans != null) {
                    mXXChargeRVAdapter.setGoldPlan(plans);
                }
            }

            @Override
            public void onError(NetCode netCode) {
            }
        });

        // Fills the balance from data already held by AppDataManager and UserManager, without
        // making a request of its own.
        updateBalance();
    }

    @Override
    protected void initListener() {
        // Needs initData to have run first, because mXXChargeRVAdapter is created there. These
        // calls point PayManager's pay callbacks and the adapter's plan clicks at this fragment.
        PayManager.get().setOnPayMoneyListener(this);
        PayManager.get().setOnPayListener(this);
        mXXChargeRVAdapter.setXXChargeListener(this);
    }

    @Override
    protected void initOther() {
    }


    @Override
    public void OnPaySuccess(String cost) {
        // The toast is queued through mHandle rather than shown directly inside the callback.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.xx_core_text_charge_success, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing when AppDataManager has no GlobalScoreBean. Otherwise it sets the icon, the
     * balance text and the title, in that order.
     */
    public void updateBalance() {
        GlobalScoreBean globalScoreBean = AppDataManager.get().getGlobalScoreBean();
        if (globalScoreBean != null) {
            updateIcon(globalScoreBean);
            updateBalance(globalScoreBean);
            updateBalanceTitle(globalScoreBean);
        }
    }

    private void updateBalanceTitle(GlobalScoreBean globalScoreBean) {
        xx_core_tv_recharge_title.setText(getString(R.string.xx_core_charge_list_title, globalScoreBean.getName()));
    }

    private void updateBalance(GlobalScoreBean globalScoreBean) {
        // The balance is String.valueOf the user's coin value. It is kept in balance and formatted
        // together with the score name into the page title string.
        balance = String.valueOf(UserManager.get().getUserBean().getCoin().getValue());
        xx_core_tv_balance.setText(getString(R.string.xx_core_charge_page_title, globalScoreBean.getName(), balance));
    }

    private void updateIcon(GlobalScoreBean globalScoreBean) {
        String icon = globalScoreBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // The icon is loaded only when a URL is present. A failed load leaves the balance text
            // without an icon.
            ImageUtil.get(getContext()).getImageBitmap(icon, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        Bitmap bitmapResult = response.getBitmap();
                        if (bitmapResult != null) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmapResult);
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // are set to its minimum size here. A drawable with empty bounds would
                            // draw nothing.
                            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
                            xx_core_tv_balance.setCompoundDrawables(bitmapDrawable, null, null, null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    @Override
    public void onPay(GoldPlanBean bean) {
        // Hands the chosen plan to PayManager. This fragment registered itself in initListener for
        // the payment result callbacks.
        PayManager.get().aliPay(getContext(), bean);
    }

    @Override
    public void onSuccess() {
        // Rereads the balance after a successful payment, then posts EventBean(1) for other
        // subscribers. This fragment's own handler takes no action on it.
        updateBalance();

        EventBus.getDefault().post(new EventBean(1));

    }

    @Override
    public void onWaitConfirm() {

    }

    @Override
    public void onNetError() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail() {

    }
}
