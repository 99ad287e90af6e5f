/*
 * Holds one constant naming the event that carries the selected image paths.
 */
package com.zenbefen.android.factory.images;

/**
 * 选图：选好的图片以事件（action imageSelectedAction，内容为图片路径的列表）发出
 */
public class Bimp {
    public static final String imageSelectedAction = "image_selected_action";
}
