/*
 * Turns two colour strings from theme.json into the colours and drawables used across the UI.
 * Every getter re-parses the strings through parse, so a missing or malformed value falls back to
 * AppConfigConstants.main_color for the main colour or to white for button text. Button
 * backgrounds are built fresh on each call as pressed/default StateListDrawables of rounded
 * GradientDrawables, so callers never share one drawable instance. toJson hands the whole object
 * to JsonUtil.
 */
package com.lorvotra.core.config;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.json.JsonUtil;

import java.io.Serializable;

/**
 * 主题：主色（color_main，未配置时用AppConfigConstants.main_color）和按钮文字色（color_button_text），
 * 各处的颜色、按钮背景由它们生成
 */
public class ConfigTheme implements Serializable {

    /**
     * Corner radius in pixels used by round(); getGiftSelectDrawable replaces it with 8 on its own
     * drawable.
     */
    private static final float CORNER_RADIUS = 100f;

    private String color_main;
    private String color_button_text;

    /**
     * Returns the fallback for null or empty text and for any text Color.parseColor rejects; for
     * example "#FF0000" parses to opaque red, while "red1" falls back.
     */
    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public int getColorMain() {
        return parse(color_main, AppConfigConstants.main_color);
    }

    private int getButtonTextColor() {
        return parse(color_button_text, Color.WHITE);
    }

    /** 按下时加深 */
    private int getColorPressed() {
        // Scales the HSV value (brightness) by 0.8 and keeps hue, saturation and the original
        // alpha; for example a value of 1.0 becomes 0.8.
        float[] hsv = new float[3];
        Color.colorToHSV(getColorMain(), hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(getColorMain()), hsv);
    }

    private static GradientDrawable round(int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(CORNER_RADIUS);
        drawable.setColor(fillColor);
        // A transparent stroke colour means no border is drawn; any other colour gets a 2 px
        // outline.
        if (strokeColor != Color.TRANSPARENT) {
            drawable.setStroke(2, strokeColor);
        }
        return drawable;
    }

    private StateListDrawable buttonDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and an empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, round(getColorPressed(), Color.TRANSPARENT));
        drawable.addState(new int[]{}, round(getColorMain(), Color.TRANSPARENT));
        return drawable;
    }

    private ColorStateList buttonColorList() {
        // Single-colour list, so button text looks the same in every state.
        return ColorStateList.valueOf(getButtonTextColor());
    }

    public int getMainPageSignBgColor() {
        return getColorMain();
    }

    public int getVerticalComponentTextColor() {
        return getColorMain();
    }

    public int getVerticalComponentIconBGColor() {
        return getColorMain();
    }

    public Drawable getGiftSelectDrawable() {
        // Outline-only frame in the main colour, with small 8 px corners instead of the pill
        // radius.
        GradientDrawable drawable = round(Color.TRANSPARENT, getColorMain());
        drawable.setCornerRadius(8f);
        return drawable;
    }

    public int getGiftTextSelectColor() {
        return getColorMain();
    }

    public StateListDrawable getStartLiveButtonDrawable() {
        return buttonDrawable();
    }

    public ColorStateList getStartLiveButtonColorList() {
        return buttonColorList();
    }

    public StateListDrawable getPublishLiveButtonDrawable() {
        return buttonDrawable();
    }

    public StateListDrawable getFollowAnchorButtonDrawable() {
        return buttonDrawable();
    }

    public ColorStateList getFollowAnchorButtonColorList() {
        return buttonColorList();
    }

    public StateListDrawable getReturnMainButtonDrawable() {
        return buttonDrawable();
    }

    public ColorStateList getReturnMainButtonColorList() {
        return buttonColorList();
    }

    public Drawable getPreviewItemTVBGDrawable() {
        return round(Color.TRANSPARENT, getColorMain());
    }

    public int getPreviewItemTVBGColor() {
        return getColorMain();
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
