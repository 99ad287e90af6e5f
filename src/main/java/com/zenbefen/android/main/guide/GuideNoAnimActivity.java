/*
 * Shows a swipeable introduction with one page per entry of guides and leaves it the same way as
 * GuideActivity, with the page count taken from the array length. setItems inflates guide_item for
 * each image, sets its bitmap through BaseUtil, and fills views and imgs in matching order.
 * Selecting a page plays the slide_null animation on that page's image. The guide is left by a
 * drag starting on the last page, by a tap on the skip image of any earlier page, or by a tap on
 * the last page's image. Each exit finishes the activity when isFromSettings was true and
 * otherwise calls go2Main.
 */
package com.zenbefen.android.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.live.MyPagerAdapter;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GuideNoAnimActivity.java
 * @Description: 引导页
 */
public class GuideNoAnimActivity extends FragmentActivity {
    /**
     * Page last reported by onPageScrolled, compared with guides.length - 1 when a drag starts.
     */
    private int last = 0;

    private List<View> views;
    private ViewPager mPager;
    private List<ImageView> imgs;
    private boolean isGuide = false;// 是否来自设置中的引导页点击
    /**
     * Holds the same string as GuideActivity.isFromSettings, so one extra key serves either guide.
     */
    public static final String isFromSettings = "GuideActivity.isFromSettings";

    /**
     * Three pages; the page count, the last-page checks and which listeners are set all derive
     * from this length, so adding an entry adds a page.
     */
    private int[] guides = {R.drawable.guide_1,
            R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        isGuide = getIntent().getBooleanExtra(isFromSettings, false);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setAnimation(position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                last = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With three images the last index is 2; a drag that begins while last is 2 ends
                // the guide, because the state change arrives before new scroll offsets.
                if (last == guides.length - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (isGuide) {
                        GuideNoAnimActivity.this.finish();
                    } else {
                        go2Main();
                    }
                }
            }
        });
        setItems();
    }

    private void setItems() {
        views = new ArrayList<>();
        imgs = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < guides.length; i++) {
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.guide_item, null);
            ImageView item = (ImageView) view.findViewById(R.id.guide_img);
            // Every page has a skip view, but only pages before the last get a click handler for
            // it.
            ImageView skip = (ImageView) view.findViewById(R.id.guide_skip);
            //设置指引图片
            item.setImageBitmap(BaseUtil.getBackgroundResouceBitMap(this, guides[i]));
            views.add(view);
            imgs.add(item);
            //设置跳过按钮点击事件
            if (i < guides.length - 1) {
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGuide) {
                            GuideNoAnimActivity.this.finish();
                        } else {
                            go2Main();
                        }
                    }
                });
            }
            // On the last page, for example page 2 of 3, the image itself is the exit.
            if (i == guides.length - 1) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGuide) {
                            GuideNoAnimActivity.this.finish();
                        } else {
                            go2Main();
                        }
                    }
                });
            }
        }
        mPager.setAdapter(new MyPagerAdapter(views));
        // One second after setup, the main-thread Handler sets the pager to page 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(0);
            }
        }, 1000);
    }

    /**
     * position indexes imgs, whose order matches the pages; slide_null is loaded fresh on each
     * selection.
     */
    private void setAnimation(int position) {
        ImageView img = imgs.get(position);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_null);
        img.startAnimation(slideUp);
    }

    /**
     * Returns false for every key without calling super.onKeyDown, so default key handling is
     * skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getAction();
            return false;
        } else
            return false;
    }

    /**
     * Clears the first-open flag, opens MainActivity and finishes this guide.
     */
    private void go2Main() {
        try {
            if (Variable.IS_FIRST_OPEN) {
                Variable.IS_FIRST_OPEN = false;
            }
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }
}
