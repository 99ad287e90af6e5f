/*
 * Interface an indicator implements: it receives the container of title views and the pager's
 * scroll, selection and scroll-state callbacks.
 */
package com.zenbefen.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/**
 * 标题下的指示器：按标题的位置画出当前页
 */
public interface IPagerIndicator {

    /** 标题所在的容器，第i个子View即第i页的标题 */
    void setTitleContainer(ViewGroup titleContainer);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
