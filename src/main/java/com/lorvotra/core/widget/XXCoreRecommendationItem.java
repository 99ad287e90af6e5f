/*
 * Hosts the component_sdk_normal component inside a vertical LinearLayout as one recommendation
 * list item, whatever type it is given. init reads the parent and type values from XML when
 * present and picks a width from size. It hands that width to the component before adding the
 * component's view, and setData forwards a ContentBean to the component afterwards.
 */
package com.lorvotra.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;

/**
 * 推荐列表的item
 */
public class XXCoreRecommendationItem extends LinearLayout {
    private Context context;
    private String parentType;//父布局类型
    private String type;//小组件类型
    private int size = 0;

    private ComponentBase componentBase;

    private View rootView;//children view

    private int imageViewWidth = 0;


    public XXCoreRecommendationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Only this constructor sets size; values above 1 switch init to a two-column width, so size
     * must be set before init(null).
     */
    public XXCoreRecommendationItem(Context context, int size, String parent_type, String live_type) {
        super(context);
        this.context = context;
        this.parentType = parent_type;
        this.type = live_type;
        this.size = size;
        init(null);
    }

    public XXCoreRecommendationItem(Context context, String parent_type, String live_type) {
        super(context);
        this.context = context;
        this.parentType = parent_type;
        this.type = live_type;
        init(null);
    }

    public XXCoreRecommendationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecommendationItem);
            parentType = typedArray.getString(R.styleable.RecommendationItem_parent_type);
            type = typedArray.getString(R.styleable.RecommendationItem_live_type);
            typedArray.recycle();
        }
        this.setOrientation(LinearLayout.VERTICAL);
        int space = UIManager.dpToPx(10);
        int width = UIManager.getScreenWidth();
        // Above one item the width is half the screen less a 10 dp gap. For example, if 10 dp
        // comes to 30 px on a 1080 px screen, the width is (1080 - 30) / 2 = 525 px, and integer
        // division drops any odd pixel.
        if (size > 1) {
            imageViewWidth = (width - space) / 2;
        } else {
            imageViewWidth = width;
        }

        // The component is looked up by a fixed key, so type and parentType do not affect which
        // view is shown.
        componentBase = XingXiuController.getComponent((Activity) context, "component_sdk_normal");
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

    /**
     * 根据小组件类型，获取组件对象
     *
     * @param type 小组件类型
     * @return ComponentBase 小组件
     */
    public ComponentBase getComponentBaseByType(String type) {
        // Casts the context to Activity, so it throws ClassCastException for any other context.
        return XingXiuController.getSmallComponentByType((Activity) context, "component_choice", type);
    }
}
