/*
 * Renders one user cell with a nickname and a cover image loaded from the user's avatar URL.
 * setData binds a UserBean, fetches the image at the size given by the base class's params, and
 * then makes the cell's children visible.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.UserBean;

public class ComponentLatticeUserItem extends ComponentBase {

    private ImageView iv_lattice_item_cover;
    private TextView tv_lattice_item_title;
    /**
     * Makes the cover's layout params get applied only once, on the first setData call where
     * params is non-null.
     */
    private boolean initImage;

    public ComponentLatticeUserItem(Context context) {
        super(context);
        initImage = false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public View getView() {

        return rootView;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_lattice_user_item;
    }

    @Override
    protected void initView() {
        tv_lattice_item_title = (TextView) findViewById(R.id.tv_lattice_item_title);
        iv_lattice_item_cover = (ImageView) findViewById(R.id.iv_lattice_item_cover);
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
    public void setData(Object obj) {
        super.setData(obj);
        // Once params is applied the flag stays set, so later binds do not apply layout params to
        // the cover again.
        if (!initImage && params != null) {
            initImage = true;
            iv_lattice_item_cover.setLayoutParams(params);

        }
        // Anything other than a UserBean leaves the title, image and visibility untouched.
        if (obj instanceof UserBean) {
            UserBean mUserBean = (UserBean)obj;
            tv_lattice_item_title.setText(mUserBean.getNick_name());
            ImageUtil.get(mContext).getImageBitmap(mUserBean.getAvatar(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    iv_lattice_item_cover.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    DeBugLog.i("loading hot status image fail!");
                }
            }, params != null ? params.width : 0, params != null ? params.height : 0);
            // Children are shown only after a UserBean has been bound; the image may still arrive
            // later.
            setAllChildVisibility();
        }
    }
}
