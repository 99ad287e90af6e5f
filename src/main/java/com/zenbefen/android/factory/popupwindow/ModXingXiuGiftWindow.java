/*
 * Bottom-anchored popup that pages gifts through a ViewPager with a circle page indicator, shows
 * the user's currency balance, and hands a chosen gift plus a quantity to an OnSendGiftListener.
 * Gift data comes from XXUtil.getAllGift, which can return a list directly and can also report a
 * JSON string through a callback. Both results are appended to the one list the adapter was built
 * from. show(View) refreshes the balance before displaying, and dismiss() resets the adapter's
 * selection so the next opening starts from a reset state.
 */
package com.zenbefen.android.factory.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModXingXiuGiftAdapter;
import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnSendGiftListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.viewpagerindicator.CirclePageIndicator;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

import java.util.ArrayList;
import java.util.List;

public class ModXingXiuGiftWindow extends ModXXBasePopupWindow implements View.OnClickListener {

    private ViewPager mViewPager;

    private ImageView niv_gift_money_icon;

    private TextView tv_gold_balance;

    private Button btn_gift_recharge;

    private TextView tv_send;

    private ModXingXiuGiftAdapter mGiftAdapter;

    private List<XXGiftBean> mGiftListItems;

    private CirclePageIndicator mCirclePageIndicator;

    private OnSendGiftListener mOnSendGiftListener;

    /**
     * Quantity sent with every gift; it starts at 1 and changes only through setNum.
     */
    private int num = 1;

    /**
     * 最近一次获取到的礼物列表数据
     */
    private String lastDBResponse;


    public ModXingXiuGiftWindow(Context context) {
        super(context);
        init();
    }

    @Override
    protected void initFirst() {
        // Sets a background drawable that wraps no bitmap, so it draws nothing; the flags below
        // also make the window touchable, focusable and closable by outside touches.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomBounce);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_view_present, null);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        niv_gift_money_icon = (ImageView) findViewById(R.id.niv_gift_money_icon);
        tv_gold_balance = (TextView) findViewById(R.id.tv_gold_balance);
        btn_gift_recharge = (Button) findViewById(R.id.btn_gift_recharge);
        tv_send = (TextView) findViewById(R.id.tv_send);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.pageindicator);
        // The send view starts non-clickable; setTvSend is the public switch for it.
        setTvSend(false);
    }

    @Override
    protected void initData() {
        ImageLoaderUtil.loadingImg(mContext, Variable.MOD_XX_CURRENCY_ICON,
                niv_gift_money_icon, R.mipmap.xx_icon_mine_gold, Util.dip2px(22), Util.dip2px(10));
        // getGiftList appends to this list and then calls notifyDataSetChanged on the adapter
        // created from it.
        mGiftListItems = new ArrayList<>();
        mGiftAdapter = new ModXingXiuGiftAdapter(mContext, mGiftListItems);
        mViewPager.setAdapter(mGiftAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);
        // Loading starts only after the adapter and pager are set up, because both result paths in
        // getGiftList call methods on mGiftAdapter and mViewPager.
        getGiftList();

    }

    @Override
    protected void initListener() {
        mGiftAdapter.setOnItemSelectedListener(new OnSelectedListener());
        tv_send.setOnClickListener(this);
        btn_gift_recharge.setOnClickListener(this);

    }

    @Override
    protected void initOther() {
    }

    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        mOnSendGiftListener = onSendGiftListener;
    }

    public void setTvSend(boolean isEnable) {
        tv_send.setClickable(isEnable);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields, not by resource id.
        if (view == tv_send) {
            onClickSendGift();
        } else if (view == btn_gift_recharge) {
            XXUtil.showRechargeDialogForResult(mContext, "");
        }
    }

    /**
     * A tap does nothing unless a listener is set and the adapter reports a current gift. The
     * window stays open after a send.
     */
    private void onClickSendGift() {
        if (mOnSendGiftListener != null) {
            XXGiftBean xxGiftBean = mGiftAdapter.getCurrentGift();
            if (xxGiftBean != null) {
                mOnSendGiftListener.onSendGift(xxGiftBean, this.num);
            }
        }
    }


    private class OnSelectedListener implements ModXingXiuGiftAdapter.OnSelectedListener {

        @Override
        public void onSelect(int curItem) {

        }
    }

    @Override
    public void dismiss() {
        // The adapter is reset after the base dismiss runs, and the null check covers the case
        // where no adapter has been created.
        super.dismiss();
        // 弹框消失时重置选中状态
        if (mGiftAdapter != null) {
            mGiftAdapter.reset();
        }
    }

    public void show(View view) {
        // The balance is re-read on every show, so a change made while the window was hidden, such
        // as after a recharge, is displayed.
        this.updateBalance();
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 请求礼物列表
     */
    private void getGiftList() {
        // The direct return value and the callback can each supply gifts, and each one appends to
        // mGiftListItems.
        List<XXGiftBean> list = XXUtil.getAllGift(mContext, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw string is saved before parsing, so getLastDBResponse returns it even
                // when parsing yields null.
                lastDBResponse = result;
                List<XXGiftBean> lists = JsonUtil.getJsonList(result, XXGiftBean.class);
                if (lists != null) {
                    mGiftListItems.addAll(lists);
                    mGiftAdapter.notifyDataSetChanged();
                    // Setting the offscreen limit to the page count keeps every gift page alive;
                    // with 3 pages the limit is 3, so none is destroyed while swiping.
                    mViewPager.setOffscreenPageLimit(mGiftAdapter.getCount());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        // A non-null direct result is shown at once, and lastDBResponse is then taken from the
        // value read under the key gift_list instead of from the callback.
        if (list != null) {
            mGiftListItems.addAll(list);
            mGiftAdapter.notifyDataSetChanged();
            mViewPager.setOffscreenPageLimit(mGiftAdapter.getCount());
            lastDBResponse = XXUtil.getDataFromSp(mContext, "gift_list");
        }
    }

    /**
     * Package-private, so only classes in this package can change the quantity.
     */
    void setNum(int num) {
        this.num = num;
    }

    /**
     * 更新余额
     */
    public void updateBalance() {
        // The amount string is looked up by currency type. When it is empty, the previous balance
        // text is left unchanged.
        String type = XXUtil.getCurrenyType(mContext, null);
        if (!Util.isEmpty(XXUtil.getCurrenyByType(type))) {
            int currency = Integer.parseInt(XXUtil.getCurrenyByType(type));
            // Negative amounts are clamped to zero: "-20" displays as 0 followed by
            // MOD_XX_CURRENCY_NAME, and "150" displays as 150 followed by the name.
            if (currency < 0) {
                currency = 0;
            }
            tv_gold_balance.setText((currency + Variable.MOD_XX_CURRENCY_NAME));
        }
    }

    /**
     * Returns the last raw gift-list string stored, from either the callback or the gift_list
     * value, or null before either has arrived.
     */
    public String getLastDBResponse() {
        return lastDBResponse;
    }
}
