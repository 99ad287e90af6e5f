/*
 * Lists the coin plans that can be bought in a RecyclerView, each row showing the price, the
 * amount of coins and a buy button. The plans start as AppDataManager's stored list and can be
 * replaced through setGoldPlan. Each bind formats the plan's cost as a two-decimal amount, builds
 * the texts from string resources and the global score name, and passes the plan to
 * XXChargeListener.onPay when the buy button is tapped. The constructor requires an Activity
 * context because it builds an XXPayMoneyWindow from it.
 */
package com.lorvotra.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.listener.XXChargeListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.PayManager;
import com.lorvotra.core.recyclerviewcomponent.XXChargeRVViewHolder;
import com.lorvotra.core.ui.popupwindos.XXPayMoneyWindow;

import java.text.DecimalFormat;
import java.util.List;

/**
 *        充值列表适配器
 */
public class XXChargeRVAdapter extends BaseRecyclerViewAdapter<XXChargeRVViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOT = 1;

    private List<GoldPlanBean> goldPlanBeen = AppDataManager.get().getPlanBeanList();
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private XXChargeListener mXXChargeListener;
    private XXPayMoneyWindow mPayMoneyWindow;

    public XXChargeRVAdapter(Context mContext) {
        super(mContext);
        mPayMoneyWindow = new XXPayMoneyWindow((Activity) mContext);
    }

    public void setGoldPlan(List<GoldPlanBean> goldPlanBeen) {
        this.goldPlanBeen = goldPlanBeen;
        notifyDataSetChanged();
    }

    public void setXXChargeListener(XXChargeListener chargeListener) {
        mXXChargeListener = chargeListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index one past the last plan is typed as a footer; every other index is a
        // normal row.
        if (position == goldPlanBeen.size()) {
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }

    @Override
    public XXChargeRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_charge_item_charge_money, null);
        view.setLayoutParams(params);
        return new XXChargeRVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(XXChargeRVViewHolder holder, int position) {
        // Rows are filled only for indexes inside a non-empty plan list.
        if (goldPlanBeen.size() != 0) {
            if (position < goldPlanBeen.size()) {
                final GoldPlanBean bean = goldPlanBeen.get(position);
                holder.tv_money.setText("");
                // The cost is divided by 100 and formatted with the pattern ".00", which gives two
                // decimals but no leading zero: 1999 becomes "19.99", while 50 becomes ".50",
                // which the check below turns into "0.50".
                float cost = bean.getCost() / 100.0f;
                DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                String tmpCost = decimalFormat.format(cost);//format 返回的是字符串
                if (tmpCost.startsWith(".")) {
                    tmpCost = "0" + tmpCost;
                }
                final String money = tmpCost;
                String coinType = "金币";
                // The coin name starts as a fixed label and is replaced by the global score name
                // when one is set and non-empty.
                GlobalScoreBean globalScoreBean = AppDataManager.get().getGlobalScoreBean();
                if (globalScoreBean != null) {
                    String scoreName = globalScoreBean.getName();
                    if (!TextUtils.isEmpty(scoreName)) {
                        coinType = scoreName;
                    }
                }

                String fontLeft = mContext.getString(R.string.xx_core_charge_list_item_description_left);
                String fontRight = mContext.getString(R.string.xx_core_charge_list_item_description_right);
                String buyTxt = mContext.getString(R.string.xx_core_charge_money_unit_rmb);
                String description_left = mContext.getString(R.string.xx_core_charge_list_item_description_left, money);
                String description_right = mContext.getString(R.string.xx_core_charge_list_item_description_right, bean.getValue(), coinType);
                // The full description is stored on the bean, so whoever receives it in onPay has
                // the same text the row shows.
                bean.setDescription(description_left + description_right);

                holder.tv_money.setText(String.format(fontLeft, money));
                holder.tv_description.setText(String.format(fontRight, bean.getValue(), coinType));
                holder.tv_buy.setText(buyTxt + money);
                // The listener is set again on each bind and captures this row's bean, so a
                // recycled row pays for the plan it currently shows.
                holder.tv_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mXXChargeListener != null) {
                            mXXChargeListener.onPay(bean);
                        }
                    }
                });
            }
        }
    }


    /**
     * Pay-window callback for one plan: it derives a discounted price from the plan's value, then
     * closes the shared pay window.
     */
    public class OnPayListener implements XXPayMoneyWindow.OnPayListener {
        GoldPlanBean item;
        Context context;

        public OnPayListener(Context context, GoldPlanBean item) {
            this.item = item;
            this.context = context;
        }

        @Override
        public void onPay(int platform) {
            item.getId();
            //获取到具体支付的金额
            String cost = String.valueOf(item.getCost());
            //获取到实际支付的金额
            double value = item.getValue();
            //计算折扣
            if (item.getDiscount() != 100) {
                // A discount of 100 leaves the value unchanged; otherwise the value is scaled by
                // (100 - discount) / 100. For example, discount 80 and value 1000 give 200, which
                // the division by 100 below turns into 2.0 and the rounding into 2.
                value = (100 - item.getDiscount()) * value / 100;
            }

            String price = String.valueOf(value / 100);

            StringBuilder pricesb = new StringBuilder();
            pricesb.append(Math.round(Double.parseDouble(price)))
                    .append("元获")
                    .append(cost)
                    .append("金币");
            DeBugLog.i("-----------cost-:" + cost);
            mPayMoneyWindow.dismiss();

        }

    }


    @Override
    public int getItemCount() {
        // A null plan list gives zero rows.
        return goldPlanBeen == null ? 0 : goldPlanBeen.size();
    }

    private void doAlipay(String plan_id, String cost, String price) {
    }

    private void doWechatPay(String plan_id, String cost, String price) {
        DeBugLog.i("--------doWechatPay111:" + cost);
        // The cost is stored on the shared PayManager first, and then pay starts the WeChat
        // payment for this plan id.
        PayManager.get().setCost(cost);
        DeBugLog.i("--------doWechatPay222:" + PayManager.get().getCost());
        PayManager.get().pay(mContext, plan_id, PayManager.TYPE_WECHAT_PAY);
    }
}
