package com.zenbefen.android.main.shake.wheel;

/**
 * Wheel adapter Interface
 */
public interface WheelAdapter {
	//计算轮盘的长度
	int getMaximumLength();

	//获取数据的总个数
	int getItemsCount();

	//获取轮盘指定位置子项的信息
	String getItem(int itemIndex);
}
