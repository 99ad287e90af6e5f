/*
 * The app's main screen, built from the configuration that ConfigInit holds. initFirst reads the
 * main config and the page map, and initView then sets up the bottom tab bar through TabBarConfig
 * and a ViewPager with one page per configured module. The tab bar puts an extra "add" button at
 * the middle index, so tab indices at or after it are one higher than their module indices.
 * Selecting a tab stops shared media playback, switches the toolbar between a title and a tab
 * layout, or opens publishing. Pressing back twice within two seconds closes every activity and
 * ends the process.
 */
package cn.zenbefen.xingxiu.main.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.base.common.Res;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;
import cn.zenbefen.xingxiu.main.adapter.MainPagerAdapter;
import cn.zenbefen.xingxiu.main.ui.popupwindow.MainPublishPopupWindow;
import cn.zenbefen.xingxiu.main.ui.view.CustomTabWidget;
import cn.zenbefen.xingxiu.main.ui.view.NoScrollViewPager;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigMain;
import com.lorvotra.core.config.ConfigPublish;
import com.lorvotra.core.config.ModulesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UIManager;

import java.util.HashMap;
import java.util.List;

/**
 * @description APP主界面
 */
public class MainActivity extends BaseActivity {
    private NoScrollViewPager nsvp_main_content;
    private CustomTabWidget ctw_main_tab;
    //上次按返回键的时间
    private long lastExitTime;
    private ConfigMain mConfigMain;
    private HashMap<String, ConfigComponent> mConfigPageMap;
    private TabBarConfig mTabBarConfig;

    @Override
    protected int setContentView() {
        return R.layout.xx_ui_main_activity_main2;
    }

    @Override
    protected void initFirst() {
        // Both values must be loaded before initView, which reads them to build the tabs and
        // pages.
        mConfigMain = ConfigInit.getmConfigMain();
        mConfigPageMap = ConfigInit.getmConfigPageMap();
    }

    @Override
    protected void initView() {
        setToolBar();
        findViewById();
        // ctw_main_tab is assigned only inside TabBarConfig's initView, so the helper must be set
        // up before initMainViewPager binds the tab bar to the pager.
        inithelper();
        initMainViewPager();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {
    }

    public void setRemindCount(@NonNull String page, int count) {
        // Does nothing if called before initView has created the helper.
        if (mTabBarConfig != null) {
            mTabBarConfig.setRemindCount(page, count);
        }
    }

    /**
     * super is not called, so the activity's default view and fragment state is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // lastExitTime starts at 0, so the first press always shows the toast. With a press at t,
        // a second press at t+1500 ms exits, while one at t+2500 ms shows the toast again and
        // restarts the window.
        if (currentTime - lastExitTime < 2000) {
            //两次按键时间间隔小于2秒则退出
            BaseApplication.getInstance().exitActivitys();
            // The process is ended after all tracked activities are closed.
            System.exit(0);
        } else {
            CustomToast.makeText(this, R.string.app_exit_tips, Toast.LENGTH_SHORT).show();
            //将系统当前的时间赋值给lastExitTime
            this.lastExitTime = currentTime;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void setToolBar() {

    }

    private void findViewById() {
        nsvp_main_content = (NoScrollViewPager) findViewById(R.id.nsvp_main_content);
    }

    private void initMainViewPager() {
        MainPagerAdapter mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, mConfigMain
                .getModules());
        nsvp_main_content.setAdapter(mMainPagerAdapter);
        // The limit equals the module count, so every page stays alive instead of being rebuilt
        // when the user switches tabs.
        nsvp_main_content.setOffscreenPageLimit(mConfigMain.getModules().size());
        ctw_main_tab.setViewPager(nsvp_main_content);
    }

    private void inithelper() {
        mTabBarConfig = new TabBarConfig();
        mTabBarConfig.init();
    }

    /**
     * Builds and runs the bottom tab bar. Each module gets a tab whose tag is its page name, and
     * setRemindCount uses that tag to find the tab later. The add button sits at index_half, which
     * handleTabChanged uses to tell the add button apart from module tabs and to shift tab indices
     * back to module indices.
     */
    private class TabBarConfig extends BaseHelper implements CustomTabWidget.OnTabSelectionChanged {

        protected List<ModulesBean> moduleList;

        /**
         * Half the module count, rounded down; with 4 modules it is 2, so the tab children are
         * module 0, module 1, add, module 2, module 3.
         */
        protected int index_half;

        View item_tabwidget_add;
        private MainPublishPopupWindow mMainPublishPopupWindow;

        /**
         * select_index holds the selected module index after the shift, and last_index holds the
         * raw tab index. Both start at -1 so the first selection always counts as a change.
         */
        private int select_index = -1;
        private ModulesBean modulesBean;
        private int last_index = -1;


        @Override
        protected void initFirst() {
            moduleList = mConfigMain.getModules();
            index_half = moduleList.size() / 2;
        }

        @Override
        protected void initView() {
            ctw_main_tab = (CustomTabWidget) findViewById(R.id.ctw_main_tab);
            ctw_main_tab.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            parseAddTabView();
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {
            ctw_main_tab.setOnTabSelectionChanged(this);
        }

        @Override
        protected void initOther() {
        }


        private void parseAddTabView() {
            for (int i = 0; i < moduleList.size(); i++) {
                // The add button goes in just before module index_half; with one module it comes
                // first, and with no modules it is not created.
                if (i == index_half) {
                    item_tabwidget_add = View.inflate(ctx, R.layout.xx_ui_item_tabwidget_add, null);
                    ctw_main_tab.addView(item_tabwidget_add);
                }
                ModulesBean modulesBean = moduleList.get(i);
                View item_view = View.inflate(ctx, R.layout.xx_ui_item_tabwidget, null);
                ItemViewViewHolder mItemViewViewHolder = new ItemViewViewHolder(item_view);
                // Builds the normal/selected icon pair; a missing icon throws rather than leaving
                // the tab blank.
                mItemViewViewHolder.setImageViewStatusListDrawable(modulesBean.getIcon().getNormal(), modulesBean
                        .getIcon().getSelect());
                // Arguments are text, selected color, normal color: green when selected or
                // pressed, grey otherwise.
                mItemViewViewHolder.setTextView(modulesBean.getTitle(), "#3cd3ad", "#d0d0d0");
                // The page name tag lets setRemindCount find this tab; the add button has no tag
                // and is always skipped there.
                item_view.setTag(modulesBean.getPage());
                ctw_main_tab.addView(item_view);
            }
            handleTabWidthHeight();
        }


        /**
         * Does nothing when there is no add button. The tab width is fixed at a fifth of the
         * screen whatever the module count, and both heights keep their image's aspect ratio.
         * Example: a 1080 px screen gives 216; a 150x120 bottom image then gives a tab height of
         * 120*216/150 = 172 with integer division.
         */
        public void handleTabWidthHeight() {
            if (item_tabwidget_add != null) {
                BitmapFactory.Options ops = new BitmapFactory.Options();
                // Only the bounds are decoded, so the sizes are read without loading pixels; ops
                // is reused for the second image.
                ops.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.xx_ui_icon_tab_produce, ops);
                int add_bottom_width = ops.outWidth;
                int add_bottom_height = ops.outHeight;

                BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.xx_ui_icon_tab_produce_top, ops);
                int add_top_width = ops.outWidth;
                int add_top_height = ops.outHeight;

                int tab_item_width = UIManager.getScreenWidth() / 5;
                int tab_height = add_bottom_height * tab_item_width / add_bottom_width;
                int add_top_height_new = add_top_height * tab_item_width / add_top_width;
                UIManager.setViewHeight(ctw_main_tab, tab_height);
                // The add image is looked up through the whole tab bar, and the top image through
                // the add button view.
                UIManager.setViewLength(ctw_main_tab.findViewById(R.id.iv_add_produce), tab_item_width, tab_height);
                UIManager.setViewLength(item_tabwidget_add.findViewById(R.id.iv_add_top), tab_item_width,
                        add_top_height_new);
            }
        }

        public void setRemindCount(@NonNull String page, int count) {
            if (ctw_main_tab != null) {
                // Every tab carrying the page's tag is updated, not only the first.
                for (int child_index = 0; child_index < ctw_main_tab.getChildCount(); child_index++) {
                    Object tag = ctw_main_tab.getChildAt(child_index).getTag();
                    if (tag != null && TextUtils.equals(page, ((CharSequence) tag))) {
                        TextView tv_tabwidget_number = (TextView) ctw_main_tab.getChildAt(child_index)
                                .findViewById(R.id.tv_tabwidget_number);
                        if (tv_tabwidget_number != null) {
                            // Counts over 99 show as 99; zero or negative counts hide the badge,
                            // although the text is still set.
                            if (count > 99) {
                                count = 99;
                            }
                            tv_tabwidget_number.setText(String.valueOf(count));
                            tv_tabwidget_number.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        public void onTabSelectionChanged(int tabIndex, View selectView) {
            handleTabChanged(tabIndex);
        }

        private void handleTabChanged(int tabIndex) {

            // Playback stops on any change of tab index, including a tap on the add button, but
            // not on a repeat tap of the same tab.
            if (last_index != tabIndex) {
                XXMediaPlayerEngine.get().stop();
                XXMediaPlayerEngine.get().release();
                last_index = tabIndex;
            }

            // The add button leaves select_index unchanged, so the current selection and toolbar
            // stay as they are.
            if (tabIndex == index_half) {
                handleAddButtonClick();
            } else {
                // Removes the add button's slot; with index_half 2, tab 3 maps to module 2.
                if (tabIndex >= index_half) {
                    tabIndex += -1;
                }
                if (select_index != tabIndex) {
                    select_index = tabIndex;
                    modulesBean = mConfigMain.getModules().get(tabIndex);
                    String page = modulesBean.getPage();
                    // A tab layout is shown only for pages of type "tab_container" that have at
                    // least 2 components; any other page shows the module's trimmed title.
                    if (mConfigPageMap.containsKey(page) && TextUtils.equals("tab_container", mConfigPageMap
                            .get(page).getType())&&2<=mConfigPageMap.get(page).getComponents().size()) {
                        setToolbarTabLayout(null);
                    } else {
                        setToolbarTitle(moduleList.get(tabIndex).getTitle().toString().trim());
                    }
                }
            }

        }

        private void handleAddButtonClick() {
            List<ConfigPublish> configPublishs = ConfigInit.getmConfigPublishs();
            // A null list does nothing; exactly one entry opens its target directly; any other
            // size, including zero, shows the popup.
            if (configPublishs != null) {
                if (configPublishs.size() == 1) {
                    XingXiuController.gotoPublish(ctx, configPublishs.get(0).getTarget());
                } else {
                    if (mMainPublishPopupWindow == null) {
                        mMainPublishPopupWindow = new MainPublishPopupWindow(ctx);
                    }
                    // The popup is built once and reused; it gets a fresh screenshot each time and
                    // is offset downward by the status bar height.
                    mMainPublishPopupWindow.showAtLocation(getScreenBitmap(), ctw_main_tab, Gravity.START |
                            Gravity.TOP, 0, getStatusBarHeight());
                }
            }
        }

        private Bitmap getScreenBitmap() {
            View decorView = MainActivity.this.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            // The cache bitmap is copied before the cache is disabled, because disabling it
            // discards the cached bitmap.
            Bitmap screenBitmap = decorView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            decorView.setDrawingCacheEnabled(false);
            return screenBitmap;
        }


        private class ItemViewViewHolder {
            private ImageView iv_tabwidget_icon;
            private TextView tv_tabwidget_title;

            public ItemViewViewHolder(View item_view) {
                iv_tabwidget_icon = (ImageView) item_view.findViewById(R.id.iv_tabwidget_icon);
                tv_tabwidget_title = (TextView) item_view.findViewById(R.id.tv_tabwidget_title);
            }

            private void setImageViewStatusListDrawable(String normal, String select) {
                if (iv_tabwidget_icon != null) {
                    Drawable da_select = ctx.getResources().getDrawable(Res.get().getMipmapId(select));
                    Drawable da_normal = ctx.getResources().getDrawable(Res.get().getMipmapId(normal));
                    if (da_select != null && da_normal != null) {
                        StateListDrawable mStateListDrawable = new StateListDrawable();
                        // A StateListDrawable uses the first state that matches, so the empty
                        // fallback state must come last; pressed uses the selected image.
                        mStateListDrawable.addState(new int[]{android.R.attr.state_selected}, da_select);
                        mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, da_select);
                        mStateListDrawable.addState(new int[]{}, da_normal);
                        iv_tabwidget_icon.setBackgroundDrawable(mStateListDrawable);
                    } else {
                        throw new RuntimeException("兄弟，首页下面那排按钮的背景图片获取不到。你看看怎么回事？本类：" + getClass()
                                .getName() + "\nnormal:" + normal + "\nselect:" + select);
                    }
                }
            }

            private void setTextView(String text, String select, String normal) {
                if (tv_tabwidget_title != null) {
                    tv_tabwidget_title.setText(text);
                    if (!TextUtils.isEmpty(select) && !TextUtils.isEmpty(normal)) {
                        try {
                            // A color string that fails to parse is caught and logged, and the
                            // title keeps its default color.
                            int color_select = Color.parseColor(select);
                            int color_normal = Color.parseColor(normal);

                            // Colors line up index by index with states: selected, pressed, then
                            // any other state.
                            int[] colors = new int[]{color_select, color_select, color_normal};
                            int[][] states = new int[3][];
                            states[0] = new int[]{android.R.attr.state_selected};
                            states[1] = new int[]{android.R.attr.state_pressed};
                            states[2] = new int[]{};
                            ColorStateList mColorStateList = new ColorStateList(states, colors);
                            tv_tabwidget_title.setTextColor(mColorStateList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

}
