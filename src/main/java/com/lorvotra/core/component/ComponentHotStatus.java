/*
 * Fetches the first page of content entries from the API and parameters in the component config,
 * and lays them out as a fixed grid of child components. Each tile's component is picked through
 * XingXiuController from its entry's type. The grid is built only once, sized by the first
 * non-empty result; later results reuse the same tiles and only hide or fill them. Shared state
 * ties the parts together: the position of a tile in items, the tag on its view and the index of
 * its entry in hotStatusData are the same number, and onClick relies on that. Tapping the
 * component opens ContentListActivity with the config, and tapping a tile opens that tile's entry.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.activity.ContentListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门状态
 */

public class ComponentHotStatus extends ComponentBase implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ll_parent;
    private ContentsRestEngine contentsRestEngine;

    /**
     * Kept in the order received, so index i is the entry shown by the tile tagged i.
     */
    private List<ContentBean> hotStatusData;
    /**
     * Holds the tiles in tag order: the big tile, then the two beside it, then each row line of
     * three.
     */
    public List<ComponentBase> items;
    /**
     * Set once the grid has been built; from then on initItemsWidget adds no more tiles.
     */
    private boolean isInit = false;

    private int page_number = 1; //请求页码

    public ComponentHotStatus(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_hotstatus;
    }

    @Override
    protected void initView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_title = (TextView) findViewById(R.id.tv_title);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // The component stays hidden until a fetch returns at least one entry.
        setAllChildGone();
        items = new ArrayList<>();
        hotStatusData = new ArrayList<>();

    }

    @Override
    protected void initListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContentsActivity();
            }
        });
    }

    @Override
    protected void initOther() {
    }

    /**
     * 进入内容列表界面
     */
    private void startContentsActivity() {
        if (mConfigComponent != null) {
            Intent startContentsIntent = new Intent(mContext, ContentListActivity.class);
            Bundle contentsBundle = new Bundle();
            // ContentListActivity must read the config back under this exact key.
            contentsBundle.putSerializable("*->com.lorvotra.core.ui.activity.ContentListActivity", mConfigComponent);
            startContentsIntent.putExtras(contentsBundle);
            ActivityManager.get().startActivity(mContext, startContentsIntent);
        }
    }

    public void setTitle(String componentTitle) {
        // An empty title leaves the existing title text in place.
        if (!TextUtils.isEmpty(componentTitle)) {
            tv_title.setText(componentTitle);
        }
    }

    @Override
    public void setComponentConfig(ConfigComponent bean) {
        super.setComponentConfig(bean);
        // Every new config starts a fresh fetch.
        getHotStatus();

    }


    public void getHotStatus() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                setTitle(String.valueOf(mConfigComponent.getTitle()));
                // page_number is never changed in this class, so every fetch asks for the first
                // page.
                contentsRestEngine.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        if (!((Activity) mContext).isFinishing()) {
                            // A null or empty result changes nothing: the old tiles, data and
                            // visibility remain.
                            if (t != null && t.size() > 0) {
                                setAllChildVisibility();
                                hotStatusData.clear();
                                hotStatusData.addAll(t);
                                setData(hotStatusData);
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!((Activity) mContext).isFinishing()) {
                            // Errors are only logged, and the component keeps its current state.
                            DeBugLog.i("ComponentHotStatus------netCode:" + netCode.toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void refresh() {
        getHotStatus();
    }

    /**
     * Tiles beyond the end of contentBeans are made invisible until an entry fills them again.
     */
    public void setData(List<ContentBean> contentBeans) {
        // Builds the grid on the first call only. For example, if the first result has 4 entries,
        // 6 tiles are made; a later result of 9 entries still fills only those 6.
        initItemsWidget(contentBeans);
        for (int i = 0; i < items.size(); i++) {
            boolean hasData = i < contentBeans.size();
            items.get(i).getView().setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
            if (hasData) {
                items.get(i).setData(contentBeans.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the tile's index in initItemsWidget, so it selects the matching entry
        // in hotStatusData.
        int index = (Integer) v.getTag();
        XingXiuController.goToStatus(mContext, hotStatusData.get(index));
    }


    /**
     * 创建孩子
     */
    public void initItemsWidget(List<ContentBean> hotStatusItems) {
        // Layout: one big tile with a column of two small tiles beside it, then row lines of three
        // small tiles. Tiles used = 3 + 3*row, with row = max(1, (n-3)/3). For n=10 that gives row
        // 2 and 9 tiles, so the tenth entry is ignored. For n below 6 the tiles without an entry
        // take the last entry's type and stay invisible until data fills them.
        if (!isInit) {
            // The flag is set before any building starts, so later calls skip all of the layout
            // work.
            isInit = true;
            int row = (hotStatusItems.size() - 3) / 3;
            // Java integer division truncates toward zero, so with 2 entries (2-3)/3 gives 0; that
            // is then raised to 1 so at least one row line exists.
            if (row == 0 && hotStatusItems.size() > 0) {
                row = 1;
            }
            int sidePadding = UIManager.dpToPx(8.0F); //组件左边距
            int margin = UIManager.dpToPx(7.0F); //内部间隔
            int width = UIManager.getScreenWidth() - sidePadding; //组件宽度
            // Example, if dpToPx gives 24 for 8 dp and 21 for 7 dp on a 1080 px screen: width =
            // 1056, width_big = 352*2-21 = 683, width_normal = (683-21)/2 = 331. A full row line
            // then takes 3*331+2*21 = 1035 px.
            int width_big = width / 3 * 2 - margin; //大图宽度
            int width_normal = (width_big - margin) / 2; //小图宽度
            // The left padding sets the whole grid in from the screen edge. The bottom padding
            // adds space under the last row line, and no padding is added at the top or right.
            ll_parent.setPadding(sidePadding, 0, 0, sidePadding);
            // The height is the big tile plus, for each row line, one small tile and two margins.
            // With the numbers above and one row line, that is 683 + 331 + 42 = 1056 px.
            LinearLayout.LayoutParams params_parent = new LinearLayout.LayoutParams(width, (margin * 2 + width_normal) * row + width_big);
            ll_parent.setLayoutParams(params_parent);
            ll_parent.setOrientation(LinearLayout.VERTICAL);

            // The top line holds the big tile on the left and a vertical column with the two small
            // tiles on the right.
            LinearLayout ll_1 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(width, width_big);
            ll_1.setLayoutParams(params_1);
            ll_1.setOrientation(LinearLayout.HORIZONTAL);
            ll_parent.addView(ll_1);

            LinearLayout.LayoutParams params_children_big = new LinearLayout.LayoutParams(width_big, width_big);

            LinearLayout.LayoutParams params_children_normal = new LinearLayout.LayoutParams(width_normal, width_normal);
            // These are separate objects because each one carries different margins: none, top
            // only, or left only.
            LinearLayout.LayoutParams params_children_normal_margintop = new LinearLayout.LayoutParams(width_normal, width_normal);
            LinearLayout.LayoutParams params_children_normal_marginleft = new LinearLayout.LayoutParams(width_normal, width_normal);

            params_children_normal_margintop.setMargins(0, margin, 0, 0);
            params_children_normal_marginleft.setMargins(margin, 0, 0, 0);


            // Index 0 is always the big tile, so its type comes from the first entry.
            ComponentBase componentBase1 = getHotStatusItemByType(typeAt(hotStatusItems, 0));
            componentBase1.getView().setLayoutParams(params_children_big);
            componentBase1.setLayoutWidth(width_big);
            componentBase1.setLinearLayoutParameter(params_children_big);
            ll_1.addView(componentBase1.getView());

            LinearLayout ll_1_children = new LinearLayout(mContext);
            LinearLayout.LayoutParams ll_1_children_lp = new LinearLayout.LayoutParams(width_normal, width_big);
            // The left margin is the gap between the big tile and the column of two small tiles.
            ll_1_children_lp.setMargins(margin, 0, 0, 0);
            ll_1_children.setLayoutParams(ll_1_children_lp);
            ll_1_children.setOrientation(LinearLayout.VERTICAL);
            ll_1.addView(ll_1_children);

            ComponentBase componentBase2 = getHotStatusItemByType(typeAt(hotStatusItems, 1));
            componentBase2.getView().setLayoutParams(params_children_normal);
            componentBase2.setLayoutWidth(width_normal);
            componentBase2.setLinearLayoutParameter(params_children_normal);
            ll_1_children.addView(componentBase2.getView());

            ComponentBase componentBase3 = getHotStatusItemByType(typeAt(hotStatusItems, 2));
            componentBase3.getView().setLayoutParams(params_children_normal_margintop);
            componentBase3.setLayoutWidth(width_normal);
            componentBase3.setLinearLayoutParameter(params_children_normal);
            ll_1_children.addView(componentBase3.getView());


            // Each tag equals the tile's index in items and in hotStatusData, and onClick reads it
            // back.
            componentBase1.getView().setTag(0);
            componentBase2.getView().setTag(1);
            componentBase3.getView().setTag(2);

            componentBase1.getView().setOnClickListener(this);
            componentBase2.getView().setOnClickListener(this);
            componentBase3.getView().setOnClickListener(this);

            items.add(componentBase1);
            items.add(componentBase2);
            items.add(componentBase3);

            // 有第二行
            if (row > 0) {
                // Row line i holds tiles 3(i+1) to 3(i+1)+2; for example, the first row line holds
                // tiles 3, 4 and 5.
                for (int i = 0; i < row; i++) {
                    LinearLayout ll_2 = new LinearLayout(mContext);
                    ll_2.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(width, width_normal);
                    params_2.setMargins(0, margin, 0, 0);
                    ll_2.setLayoutParams(params_2);

                    ComponentBase componentBase4 = getHotStatusItemByType(typeAt(hotStatusItems, 3 * (i + 1)));
                    componentBase4.getView().setLayoutParams(params_children_normal);
                    componentBase4.setLinearLayoutParameter(params_children_normal);
                    componentBase4.setLayoutWidth(width_normal);
                    ll_2.addView(componentBase4.getView());

                    ComponentBase componentBase5 = getHotStatusItemByType(typeAt(hotStatusItems, 3 * (i + 1) + 1));
                    // The second and third tiles of a row line get a left margin, while the first
                    // sits flush with the padding.
                    componentBase5.getView().setLayoutParams(params_children_normal_marginleft);
                    componentBase5.setLinearLayoutParameter(params_children_normal);
                    componentBase5.setLayoutWidth(width_normal);
                    ll_2.addView(componentBase5.getView());


                    ComponentBase componentBase6 = getHotStatusItemByType(typeAt(hotStatusItems, 3 * (i + 1) + 2));
                    componentBase6.getView().setLayoutParams(params_children_normal_marginleft);
                    componentBase6.setLinearLayoutParameter(params_children_normal);
                    componentBase6.setLayoutWidth(width_normal);
                    ll_2.addView(componentBase6.getView());

                    componentBase4.getView().setTag(3 * (i + 1));
                    componentBase5.getView().setTag(3 * (i + 1) + 1);
                    componentBase6.getView().setTag(3 * (i + 1) + 2);

                    componentBase4.getView().setOnClickListener(this);
                    componentBase5.getView().setOnClickListener(this);
                    componentBase6.getView().setOnClickListener(this);

                    items.add(componentBase4);
                    items.add(componentBase5);
                    items.add(componentBase6);

                    // 加入第二排
                    ll_parent.addView(ll_2);
                }
            }
        }
    }

    private String typeAt(List<ContentBean> list, int index) {
        // The index is clamped to the last entry, so with 4 entries index 5 reads entry 3. This
        // needs a non-empty list, since an empty one would give index -1.
        return list.get(Math.min(index, list.size() - 1)).getType();
    }

    public ComponentBase getHotStatusItemByType(String type) {
        // The type and the fixed component key decide which small component the controller
        // returns; mContext must be an Activity for the cast.
        return XingXiuController.getSmallComponentByType((Activity) mContext, "component_hot_status", type);
    }

}
