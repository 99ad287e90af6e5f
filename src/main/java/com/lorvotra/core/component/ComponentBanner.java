/*
 * Shows a paged image carousel of ads fetched from the API in the component's config, and hides
 * itself when there is nothing to show or the request fails. getAds runs when a config is set or
 * refresh is called. Its cached and network results both go through result, which refills the list
 * shared with ImageSlideAdapter, rebuilds the pages and starts the timeTask loop. That loop
 * advances one page every TIME_DELAYED milliseconds on the base class's main-thread handler. The
 * page-change callbacks keep currentIndex in step and pause the loop while a page is dragged or
 * settling.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.manager.UIManager;

import com.zenbefen.xxvolleylibrary.toolbox.NetworkImageView;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.AdsBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告模块
 */
public class ComponentBanner extends ComponentBase implements ViewPager.OnPageChangeListener {
    /**
     * Delay in milliseconds between automatic page advances, and also the wait after scrolling
     * goes idle.
     */
    private static final long TIME_DELAYED = 3 * 1000;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private ImageSlideAdapter mImageSlideAdapter;
    private ContentsRestEngine contentsRestEngine;
    /**
     * This is the same list object the adapter holds, so result clears and refills it in place
     * instead of replacing it.
     */
    private List<AdsBean> items;
    /**
     * Index of the page last selected, by timeTask or by the user; timeTask advances it from here.
     */
    private int currentIndex = 0;

    public ComponentBanner(Context context) {
        super(context);
    }


    @Override
    public void refresh() {
        getAds();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_view_pager_style;
    }


    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.pageindicator);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        items = new ArrayList<AdsBean>();
        // The adapter starts with the empty list, and pages appear only after result fills it and
        // calls notifyDataSetChanged.
        mImageSlideAdapter = new ImageSlideAdapter(mContext, items);
        mViewPager.setAdapter(mImageSlideAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);
        // Starts hidden, so the host shows no empty banner until an API result with at least one
        // ad arrives.
        setAllChildGone();
    }

    @Override
    protected void initListener() {
        mCirclePageIndicator.setOnPageChangeListener(this);
    }

    @Override
    protected void initOther() {

    }


    /**
     * Builds one page per AdsBean from the shared list, each from a fresh ViewHolder. Pages are
     * not recycled: destroyItem just removes the view, and the object instantiateItem returns is
     * the view itself, which isViewFromObject relies on.
     */
    private class ImageSlideAdapter extends PagerAdapter {
        Context mContext;
        List<AdsBean> items;

        public ImageSlideAdapter(Context context, List<AdsBean> dataList) {
            super();
            this.mContext = context;
            this.items = dataList;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder vh = new ViewHolder();
            vh.init(position);
            container.addView(vh.view_parent);
            return vh.view_parent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 缓存的广告之后到的新数据要重建每一页
            return POSITION_NONE;
        }

        private class ViewHolder implements View.OnClickListener {
            /**
             * Inflated without a parent and attached by instantiateItem; mContext and items here
             * resolve to the adapter's fields.
             */
            private View view_parent = LayoutInflater.from(mContext).inflate(R.layout.xx_core_item_image, null);
            private NetworkImageView iv_image = (NetworkImageView) view_parent.findViewById(R.id.iv_image);

            public ViewHolder() {
                iv_image.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Gives each page image the same scaled length of 316 that result applies to the
                // pager.
                UIManager.get().setViewScaleLength(iv_image, -1, 316);
            }

            public void init(int position) {
                final AdsBean mAdsBean = items.get(position);
                initData(mAdsBean);
                initListener();
            }


            private void initData(final AdsBean adsBean) {
                String cover = adsBean.getImage();
                // A null or empty image URL leaves the image blank, but the bean is still tagged,
                // so the page stays clickable.
                if (!TextUtils.isEmpty(cover)) {
                    iv_image.setImageUrl(cover, ImageUtil.get(mContext).getImageLoader());
                }
                iv_image.setTag(adsBean);
            }

            private void initListener() {
                iv_image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v == iv_image) {
                    onClickViewParent(v);
                }
            }

            private void onClickViewParent(View v) {
                if (v != null) {
                    Object tag = v.getTag();
                    if (tag instanceof AdsBean) {
                        String url = ((AdsBean) tag).getUrl();
                        // Ads with no URL ignore taps; any other URL opens through
                        // XingXiuController.goToBrowser.
                        if (!TextUtils.isEmpty(url)) {
                            XingXiuController.goToBrowser(v.getContext(), url);
                        }
                    }
                }
            }
        }

    }


    /**
     * This field is assigned only after the base constructor and its init hooks have run. Each run
     * drops any pending copy of itself, and with ads present moves to the next page and
     * reschedules. For example, with 3 ads and currentIndex 2, the index wraps to (2 + 1) % 3 = 0.
     * With no ads it does not repost, so the loop stops until result or an idle scroll posts it
     * again.
     */
    private Runnable timeTask = new Runnable() {
        public void run() {
            mHandler.removeCallbacks(this);
            if (mImageSlideAdapter.getCount() > 0) {
                currentIndex = (currentIndex + 1) % mImageSlideAdapter.getCount();
                mViewPager.setCurrentItem(currentIndex);
                mHandler.postDelayed(this, TIME_DELAYED);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any drag or settle cancels the pending advance, and going idle restarts the full delay.
        // So a page the user lands on stays for TIME_DELAYED before the carousel moves on.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mHandler.removeCallbacks(timeTask);
            mHandler.postDelayed(timeTask, TIME_DELAYED);
        } else {
            mHandler.removeCallbacks(timeTask);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the landed page so the next timeTask run advances from it rather than from an
        // older index.
        currentIndex = position;
    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        getAds();
    }

    private void getAds() {
        // Without a config there is no API to call, so nothing happens and the banner stays as it
        // was.
        if (mConfigComponent != null) {
            contentsRestEngine.advertisements(mConfigComponent.getApi(), new ArrayRCB<AdsBean>() {
                @Override
                public void onSuccess(ArrayList<AdsBean> t) {
                    result(t);
                }


                @Override
                public void onError(NetCode netCode) {
                    // mContext must be an Activity; once it is finishing, the error is dropped
                    // without touching views or showing a toast.
                    if (!((Activity) mContext).isFinishing()) {
                        setAllChildGone();
                        DeBugLog.e(ComponentBanner.this.getClass().getSimpleName() + ":" + netCode.msg);
                        CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCache(ArrayList<AdsBean> t) {
                    // Cached ads take the same path as fresh ones, so a later onSuccess replaces
                    // them and rebuilds every page.
                    result(t);
                }

                public void result(ArrayList<AdsBean> t) {
                    if (!((Activity) mContext).isFinishing()) {
                        // A null or empty list hides the banner and collapses the pager's scaled
                        // length to 0. Otherwise the pager gets length 316, the auto-advance is
                        // scheduled and the root view is attached.
                        if (t != null && t.size() > 0) {
                            items.clear();
                            items.addAll(t);
                            mImageSlideAdapter.notifyDataSetChanged();
                            UIManager.get().setViewScaleLength(mViewPager, -1, 316);
                            mHandler.postDelayed(timeTask, TIME_DELAYED);
                            setAllChildVisibility();
                        } else {
                            setAllChildGone();
                            UIManager.get().setViewScaleLength(mViewPager, -1, 0);
                        }
                    }
                }
            });
        }
    }
}
