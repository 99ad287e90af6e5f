/*
 * Fills an exchange screen titled "兑换" from shared app state. It reads the global score bean from
 * AppDataManager to label the currency unit and load its icon, and shows the current user's money
 * from UserManager. The views are found in initView and must exist before initData writes to them.
 */
package com.lorvotra.core.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;

public class XXNoRechargeActivity extends BaseActivity {

    private ImageView xxhddImg;
    private TextView xxhddGoldUnit;
    private TextView xxhhddGold;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_xxhdd;
    }

    @Override
    protected void initView() {
        xxhddImg = (ImageView) findViewById(R.id.xxhdd_img);
        xxhddGoldUnit = (TextView) findViewById(R.id.xxhdd_gold_unit);
        xxhhddGold = (TextView) findViewById(R.id.xxhhdd_gold);

        setToolbarBackEnabled(true);
        setToolbarTitle("兑换");
    }

    @Override
    protected void initData() {
        GlobalScoreBean bean = AppDataManager.get().getGlobalScoreBean();
        // The bean's name is formatted into the xx_money_exchange string to build the unit label.
        xxhddGoldUnit.setText(getString(R.string.xx_money_exchange, bean.getName()));
        // The icon loads asynchronously and the image view is set only in onResponse; on error the
        // image view keeps whatever it had.
        ImageUtil.get(this).getImageBitmap(bean.getIcon(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                xxhddImg.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The money value is shown as its plain String.valueOf form, with no extra formatting.
        xxhhddGold.setText(String.valueOf(UserManager.get().getMyMoney()));

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

}
