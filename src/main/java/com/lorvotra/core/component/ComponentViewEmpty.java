/*
 * Empty-state component that fills the screen height with an image and a message supplied by the
 * caller. It loads nothing itself: refresh and the other lifecycle hooks do nothing, and callers
 * set its content through setImage and setText.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.UIManager;

/**
 * 空视图组件
 *
 */
public class ComponentViewEmpty extends ComponentBase {

    private ImageView iv_image;
    private TextView tv_text;

    public ComponentViewEmpty(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_empty;
    }

    @Override
    protected void initView() {
        LinearLayout ll_empty_root = (LinearLayout) findViewById(R.id.ll_empty_root);
        ViewGroup.LayoutParams layoutParams = ll_empty_root.getLayoutParams();
        // Setting the root to the screen height makes the empty state fill a whole screen no
        // matter how little content it holds.
        layoutParams.height = UIManager.getScreenHeight() ;
        ll_empty_root.setLayoutParams(layoutParams);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_text = (TextView) findViewById(R.id.tv_text);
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

    @Override
    public void refresh() {

    }

    public void setImage(String url) {
        // Loads asynchronously through ImageUtil and sets the view in the response callback; a
        // failed load leaves the current image unchanged because onErrorResponse is empty.
        ImageUtil.get(mContext).getImageBitmap(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 设置image
                iv_image.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Sets the bitmap directly, for callers that already hold one.
     */
    public void setImage(Bitmap bitmap) {
        iv_image.setImageBitmap(bitmap);
    }

    public void setText(String msg) {
        tv_text.setText(msg);
    }
}
