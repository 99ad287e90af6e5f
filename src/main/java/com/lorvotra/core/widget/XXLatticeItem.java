/*
 * A grid cell that always shows the user small component from the component_choice group, sized to
 * fit a row of two or three cells. init takes parentType from the constructor or from the
 * parent_type XML attribute and derives the cell width from the screen width. It passes that width
 * to the component and adds the component's view, and setData later forwards a ContentBean to it.
 */
package com.lorvotra.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;

/**
 * 点格上用的格子的item
 */
public class XXLatticeItem extends LinearLayout {
    private Context context;
    private String parentType;//父布局类型
    private static final String TYPE = XingXiuController.SMALL_COMPONENT_TYPE_USER;//小组件类型 用户


    private ComponentBase componentBase;

    private View rootView;//children view

    private int imageViewWidth = 0;


    public XXLatticeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public XXLatticeItem(Context context, String parent_type) {
        super(context);
        this.context = context;
        this.parentType = parent_type;
        init(null);
    }


    public XXLatticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecommendationItem);
            parentType = typedArray.getString(R.styleable.RecommendationItem_parent_type);
            typedArray.recycle();
        }
        this.setOrientation(LinearLayout.VERTICAL);
        int sidePadding = UIManager.dpToPx(8);
        int itemPadding = UIManager.dpToPx(7);
        int width = UIManager.getScreenWidth();
        // The usable row width is the screen less an 8 dp margin on each side.
        int allWidth  = width -  sidePadding * 2;
        // TextUtils.equals treats a null parentType as no match, so items without a parent type
        // fall back to two columns.
        if (TextUtils.equals("hot", parentType)) {
            // Three cells share the row with two 7 dp gaps. If 8 dp is 24 px and 7 dp is 21 px on
            // a 1080 px screen, the row is 1032 px and each cell is (1032 - 42) / 3 = 330 px,
            // while the two-column branch gives (1032 - 21) / 2 = 505 px after integer division.
            imageViewWidth = ( allWidth - itemPadding * 2) / 3;
        } else {
            //默认是分两列
            imageViewWidth = (allWidth  - itemPadding) / 2;
        }

        componentBase = this.getComponentBase();
        if (componentBase != null) {
            componentBase.setLayoutWidth(imageViewWidth);
            rootView = componentBase.getView();
            this.addView(rootView);
        }

    }

    /**
     * 获取当前view
     *
     * @return View
     */
    public View getView() {
        return this;
    }

    /**
     * 设置数据
     *
     * @param obj 内容对象
     */
    public void setData(ContentBean obj) {
        if (componentBase != null) componentBase.setData(obj);
    }


    public ComponentBase getComponentBase() {
        return XingXiuController.getSmallComponentByType((Activity) context, "component_choice", TYPE);
    }
}
