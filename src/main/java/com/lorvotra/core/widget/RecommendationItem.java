/*
 * Wraps one small component, picked by a type string, in a vertical LinearLayout so it can sit in
 * a list as a single view. The type comes from the constructor arguments or from the parent_type
 * and live_type XML attributes. init resolves it through XingXiuController under the
 * component_choice group, sizes the component to the full screen width and adds its view as the
 * only child. setData then forwards content to that component.
 */
package com.lorvotra.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;

public class RecommendationItem extends LinearLayout {
    private Context context;
    private String parentType;//父布局类型
    private String type;//小组件类型
    private int size=0;

    private ComponentBase componentBase;

    private View rootView;//children view

    private int imageViewWidth = 0;


    public RecommendationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Fields must be assigned before init(null), since init reads type to choose the component.
     */
    public RecommendationItem(Context context, int size, String parent_type, String live_type) {
        super(context);
        this.context = context;
        this.parentType = parent_type;
        this.type = live_type;
        this.size = size;
        init(null);
    }

    public RecommendationItem(Context context, String parent_type, String live_type) {
        super(context);
        this.context = context;
        this.parentType = parent_type;
        this.type = live_type;
        init(null);
    }

    public RecommendationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            // A missing attribute yields null from getString, and that null is then used as the
            // type.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecommendationItem);
            parentType = typedArray.getString(R.styleable.RecommendationItem_parent_type);
            type = typedArray.getString(R.styleable.RecommendationItem_live_type);
            // The TypedArray is recycled right after reading, so it must not be touched later.
            typedArray.recycle();
        }
        this.setOrientation(LinearLayout.VERTICAL);
        UIManager.dpToPx(10);
        int width = UIManager.getScreenWidth();
        imageViewWidth = width;

        // If the controller finds no component for this type, the item stays empty and setData
        // does nothing.
        componentBase = this.getComponentBaseByType(type);
        if (componentBase != null) {
            componentBase.setLayoutWidth(imageViewWidth);
            rootView = componentBase.getView();
            if (rootView != null)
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
    public void setData(Object obj) {
        if (componentBase != null) componentBase.setData(obj);
    }

    /**
     * 根据小组件类型，获取组件对象
     *
     * @param type 小组件类型
     * @return ComponentBase 小组件
     */
    public ComponentBase getComponentBaseByType(String type) {
        // The context is cast to Activity, so building this item from a non-Activity context
        // throws ClassCastException.
        return XingXiuController.getSmallComponentByType((Activity) context, "component_choice", type);
    }
}
