/*
 * Shows a four-page swipeable introduction and leaves it in one of two ways, depending on how it
 * was launched. onCreate reads the isFromSettings extra into isGuide, wires the pager listener and
 * then calls setItems. setItems builds each page from the same index of guide_bgs and guide_infos
 * and records that page's foreground image in imgs. Selecting a page plays a scale animation on
 * its image. A drag that begins on the last page, or a tap on a page's jump image, finishes the
 * activity when isGuide is true and otherwise goes through go2Main to MainActivity.
 */
package com.zenbefen.android.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.live.MyPagerAdapter;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GuideActivity.java
 * @Description: 引导页
 */
public class GuideActivity extends FragmentActivity {
    /**
     * Page index last reported by onPageScrolled; onPageScrollStateChanged reads it to tell
     * whether a new drag starts from the last page, index 3.
     */
    private int last = 0;

    /**
     * Page root views in pager order, handed to MyPagerAdapter.
     */
    private List<View> views;
    private ViewPager mPager;
    /**
     * Foreground image of each page, filled in the same loop and order as views, so
     * imgs.get(position) is the image of the page at that position.
     */
    private List<ImageView> imgs;
    /**
     * When true, leaving the guide only finishes this activity instead of opening MainActivity.
     */
    private boolean isGuide = false;// 是否来自设置中的引导页点击
    /**
     * Intent extra key read in onCreate; a caller passes true to get the finish-only exit.
     */
    public static final String isFromSettings = "GuideActivity.isFromSettings";

    /**
     * Background drawable per page, indexed by page position; setItems indexes it with 0 to 3, so
     * it must keep four entries in step with guide_infos.
     */
    private int[] guide_bgs = {
            R.drawable.guide_1_bg,
            R.drawable.guide_2_bg, R.drawable.guide_3_bg, R.drawable.guide_4_bg};

    /**
     * Foreground drawable per page, matched to guide_bgs by index.
     */
    private int[] guide_infos = {
            R.drawable.guide_1_info,
            R.drawable.guide_2_info, R.drawable.guide_3_info,R.drawable.guide_4_info};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        // Defaults to false, so a launch without the extra takes the go2Main path.
        isGuide = getIntent().getBooleanExtra(isFromSettings, false);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setAnimation(position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // position is the first page in view during a scroll; keeping it lets the next
                // drag start be checked against the page the user is on.
                last = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The drag state arrives before any new scroll offsets, so last still holds the
                // page the drag began on; once settled on page 3, any drag leaves the guide.
                if (last == 3 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (isGuide) {
                        GuideActivity.this.finish();
                    } else {
                        go2Main();
                    }
                }
            }
        });
        // Must follow the lookup of mPager, since setItems sets the pager's adapter.
        setItems();
    }

    private void setItems() {
        // Both lists start empty here so that page views and page images stay aligned by index.
        views = new ArrayList<>();
        imgs = new ArrayList<>();

        LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(
                Variable.WIDTH, (int) (Variable.HEIGHT * 0.176056338028169));
        lls.topMargin = (int) (Variable.HEIGHT * 0.0352112676056338);
        RelativeLayout.LayoutParams rls = new RelativeLayout.LayoutParams(
                Variable.WIDTH, (int) (Variable.HEIGHT * 0.0598591549295775));
        rls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rls.bottomMargin = (int) (Variable.HEIGHT * 0.1434859154929577);
        RelativeLayout.LayoutParams rls1 = new RelativeLayout.LayoutParams(
                Variable.WIDTH, (int) (Variable.HEIGHT * 0.0176056338028169));
        rls1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rls1.bottomMargin = (int) (Variable.HEIGHT * 0.0985915492957746);

        List<LinearLayout.LayoutParams> lpses = new ArrayList<>();// layout params集合
        // Each page image is full width and 0.875 of the width tall; for a WIDTH of 1080 that is
        // 1080 by 945 pixels. Four equal instances are made, and the loop picks one per page by
        // index.
        LinearLayout.LayoutParams lpparams2 = new LinearLayout.LayoutParams( Variable.WIDTH, (int)(Variable.WIDTH * 0.875));//引导图大小
        lpses.add(lpparams2);

        LinearLayout.LayoutParams lpparams22 = new LinearLayout.LayoutParams( Variable.WIDTH, (int)(Variable.WIDTH * 0.875));//引导图大小
        lpses.add(lpparams22);
        LinearLayout.LayoutParams lpparams23 = new LinearLayout.LayoutParams( Variable.WIDTH, (int)(Variable.WIDTH * 0.875));//引导图大小
        lpses.add(lpparams23);
        LinearLayout.LayoutParams lpparams24 = new LinearLayout.LayoutParams( Variable.WIDTH, (int)(Variable.WIDTH * 0.875));//引导图大小
        lpses.add(lpparams24);
        // Fixed at four pages to match the two drawable arrays.
        for (int i = 0; i < 4; i++) {
            View v = getLayoutInflater().inflate(R.layout.guide_pager_item,
                    null);
            RelativeLayout item_layout = (RelativeLayout) v.findViewById(R.id.item_layout);
            ImageView item_1 = (ImageView) v.findViewById(R.id.item_1);
            ImageView mJump = (ImageView) v.findViewById(R.id.guid_jumpin);

            item_1.setLayoutParams(lpses.get(i));
            item_layout.setBackgroundResource(guide_bgs[i]);
            item_1.setImageResource(guide_infos[i]);

            imgs.add(item_1);

            // The last page hides its jump image with INVISIBLE, which keeps its space in the
            // layout; from there the guide is left by dragging.
            if (i == 3) {
                mJump.setVisibility(View.INVISIBLE);
            } else {
                mJump.setVisibility(View.VISIBLE);
            }

            // Same exit rule as a drag off the last page: finish when opened from settings,
            // otherwise go2Main.
            mJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGuide) {
                        GuideActivity.this.finish();
                    } else {
                        go2Main();
                    }
                }
            });
            views.add(v);
        }
        mPager.setAdapter(new MyPagerAdapter(views));
        // The Handler is created on the main thread in onCreate; one second after setup it sets
        // the pager to page 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(0);
            }
        }, 1000);
    }

    /**
     * Called from onPageSelected; position indexes imgs, which has one entry per page, and
     * guide_scale is loaded anew on each selection.
     */
    private void setAnimation(int position) {
        ImageView img = imgs.get(position);
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.guide_scale);
        img.startAnimation(scale);
    }

    /**
     * Both branches return false without calling super.onKeyDown, so the activity's default key
     * handling does not run for the back key or any other key.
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
     * Clears the first-open flag held in Variable, starts MainActivity, then finishes so this
     * guide does not stay on the back stack.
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
